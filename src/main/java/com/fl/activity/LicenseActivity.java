/*
 * Shows the licence layout under a title bar, and the back arrow only closes the screen.
 */
package com.fl.activity;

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
 * Shows the user licence; started with a plain intent from the login screen.
 */
public class LicenseActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The licence text comes from this layout; nothing in this class loads or changes it.
        setContentView(R.layout.activity_license);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        iv_head_back.setOnClickListener(this);
        tv_head_title.setText("用户协议");
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is given this listener, so no other id reaches the switch.
        switch (v.getId()) {
            case R.id.iv_head_back:
                this.finish();
                break;
        }
    }
}
