/*
 * Opens the shared empty-list layout titled as the payer list. launch starts it with no extras and
 * expects no result, and the back arrow finishes it.
 */
package com.fl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.base.BaseActivity;

/**
 * Lists who paid for the user's contact; empty so far.
 */
public class PayerListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    /**
     * Plain startActivity, so nothing is returned to the caller, unlike the edit screens.
     */
    public static void launch(Activity mContext) {
        Intent mIntent = new Intent(mContext, PayerListActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recharge record and sales screens use this same layout, so only the title set in
        // initView tells them apart.
        setContentView(R.layout.activity_empty_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        iv_head_back.setOnClickListener(this);
        tv_head_title.setText("付费人列表");
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only registered view, so this is the single case.
        switch (v.getId()) {
            case R.id.iv_head_back:
                this.finish();
                break;
        }
    }
}
