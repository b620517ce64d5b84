/*
 * Lets the user edit a signature and hands the new text back to the launching screen. launch sends
 * the current text as extra "sign", initView fills the field from it, and saving returns the
 * trimmed text as "content" with RESULT_OK. Unlike the account screen, saving is allowed with an
 * empty field.
 */
package com.fl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.base.BaseActivity;
import com.fl.utils.StringUtils;

/**
 * Edits the signature and returns it as extra "content" under the caller's request code.
 */
public class EditSignActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.ed_sign)
    EditText ed_sign;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * sign may be empty, in which case the field starts blank, and code is the request code the
     * caller's onActivityResult will see.
     */
    public static void launch(Activity mContext, String sign, int code) {
        Intent mIntent = new Intent(mContext, EditSignActivity.class);
        mIntent.putExtra("sign", sign);
        mContext.startActivityForResult(mIntent, code);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sign);
        // Must follow setContentView so the bound fields resolve before initView uses them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        iv_head_back.setOnClickListener(this);
        tv_head_title.setText("个性签名");
        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        String sign = getIntent().getStringExtra("sign");
        // Fills the field only when the caller passed text, so the field stays blank otherwise.
        if (StringUtils.isNotEmpty(sign)) {
            ed_sign.setText(sign);
            // Puts the cursor after the last character so typing continues the old text.
            ed_sign.setSelection(sign.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                Intent mIntent = new Intent();
                // There is no emptiness check here, so a blank field returns "" as content
                // together with RESULT_OK.
                mIntent.putExtra("content", ed_sign.getText().toString().trim());
                setResult(RESULT_OK, mIntent);
                this.finish();
                break;
            // Cancel and back finish without a result.
            case R.id.tv_cancel:
            case R.id.iv_head_back:
                this.finish();
                break;
        }
    }
}
