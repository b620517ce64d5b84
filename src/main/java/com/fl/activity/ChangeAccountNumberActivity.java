/*
 * Collects an account name and hands it back to the screen that started it. launch starts the
 * screen for a result, onCreate inflates the layout and binds the views, and onClick either
 * returns the trimmed text with RESULT_OK or just finishes. The caller reads the reply in its
 * onActivityResult under the request code it passed to launch, and the reply carries no other
 * extra.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.base.BaseActivity;
import com.fl.utils.StringUtils;

/**
 * Edits the withdrawal (Alipay) account and returns it as extra "account" under the caller's
 * request code.
 */
public class ChangeAccountNumberActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.ed_account)
    EditText ed_account;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * Uses startActivityForResult, so it needs an Activity rather than a plain Context, and code
     * comes back unchanged to that Activity's onActivityResult.
     */
    public static void launch(Activity mContext, int code) {
        Intent mIntent = new Intent(mContext, ChangeAccountNumberActivity.class);
        mContext.startActivityForResult(mIntent, code);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account);
        // Binding must come after setContentView because the annotated fields are looked up in the
        // inflated layout, and initView would otherwise touch null views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        iv_head_back.setOnClickListener(this);
        tv_head_title.setText("设置取款账号");
        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                // Trimmed first, so input made only of spaces counts as empty in the check below.
                String account = ed_account.getText().toString().trim();
                // An empty account keeps the screen open.
                if (StringUtils.isEmpty(account)) {
                    Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("account", account);
                // The result is set before finish so the caller receives RESULT_OK with the extra;
                // finishing without it gives RESULT_CANCELED and no data.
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
