/*
 * Edits a contact phone number and a price for seeing it, and returns both to the caller as an
 * activity result. launch passes the current values under "price" and "phone" and starts the
 * screen for a result, and initData prefills the two fields from them. On save, the non-empty
 * trimmed values go back under the same keys with RESULT_OK. Cancel and back finish without
 * setting a result.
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
import com.fl.utils.RegUtils;
import com.fl.utils.StringUtils;

public class EditContactWayActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.ed_phone)
    EditText ed_phone;
    @BindView(R.id.ed_see_for_price)
    EditText ed_see_for_price;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * code is the request code the caller matches in its onActivityResult. EditInformationActivity
     * passes PHONE.
     */
    public static void launch(Activity mContext, String contact_price, String phone, int code) {
        Intent mIntent = new Intent(mContext, EditContactWayActivity.class);
        mIntent.putExtra("price", contact_price);
        mIntent.putExtra("phone", phone);
        mContext.startActivityForResult(mIntent, code);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact_way);
        ButterKnife.bind(this);
        initView();
        initData();
    }


    private void initView() {
        iv_head_back.setOnClickListener(this);
        tv_head_title.setText("设置联系方式");
        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }


    private void initData() {
        String phone = getIntent().getStringExtra("phone");
        if (StringUtils.isNotEmpty(phone)) {
            ed_phone.setText(phone);
            // Puts the cursor after the prefilled number.
            ed_phone.setSelection(phone.length());
        }
        String contact_price = getIntent().getStringExtra("price");
        // setText accepts null, so a missing price simply leaves the field empty.
        ed_see_for_price.setText(contact_price);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                Intent mIntent = new Intent();
                // An empty phone is allowed and adds no "phone" extra, so the caller keeps its old
                // value.
                if (StringUtils.isNotEmpty(ed_phone.getText().toString())) {
                    if (!RegUtils.isMobileNumber(ed_phone.getText().toString())) {
                        Toast.makeText(this, "请输入正确的手机好", Toast.LENGTH_SHORT).show();
                        // An invalid number shows a toast and breaks out before setResult, so the
                        // screen stays open with no result sent.
                        break;
                    } else {
                        mIntent.putExtra("phone", ed_phone.getText().toString().trim());
                    }
                }
                // An empty price is left out of the result in the same way as an empty phone.
                if (StringUtils.isNotEmpty(ed_see_for_price.getText().toString())) {
                    mIntent.putExtra("price", ed_see_for_price.getText().toString().trim());
                }
                setResult(RESULT_OK, mIntent);
                this.finish();
                break;
            case R.id.tv_cancel:
                this.finish();
                break;
            case R.id.iv_head_back:
                this.finish();
                break;
        }
    }
}
