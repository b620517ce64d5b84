/*
 * Shows the user's coin balance from locally stored user info and sends each button tap to another
 * screen. onCreate binds the views and wires the clicks once. onResume reloads the stored user
 * entity every time the screen comes back to the foreground, so a balance that was changed and
 * saved elsewhere appears on return. All six wired views share this activity as their one click
 * handler.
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
import com.fl.entity.UserEntity;
import com.fl.helper.TokenHelper;

public class WalletActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.tv_vacancy)
    TextView tv_vacancy;
    @BindView(R.id.tv_to_recharge)
    TextView tv_to_recharge;
    @BindView(R.id.tv_contact)
    TextView tv_contact;
    @BindView(R.id.tv_sales)
    TextView tv_sales;
    @BindView(R.id.tv_to_withdraw)
    TextView tv_to_withdraw;
    @BindView(R.id.tv_head_right)
    TextView tv_head_right;

    UserEntity entity;

    /**
     * Starts this screen from the given activity with no extras, and nothing is returned to the
     * caller.
     */
    public static void launch(Activity mContext){
        Intent mIntent = new Intent(mContext , WalletActivity.class);
        mContext.startActivity(mIntent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        iv_head_back.setOnClickListener(this);
        tv_head_right.setOnClickListener(this);
        tv_to_recharge.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        tv_sales.setOnClickListener(this);
        tv_to_withdraw.setOnClickListener(this);
        tv_head_title.setText("钱包");
        tv_head_right.setText("记录");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Reads the cached user through TokenHelper rather than the network, so the balance is only as
     * fresh as the last save.
     */
    private void initData() {
        entity = TokenHelper.getUserInfo(this);
        setData(entity.getAll_money(), entity.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_contact:
                PayerListActivity.launch(this);
                break;
            case R.id.iv_head_back:
                finish();
                break;
            case R.id.tv_head_right:
                RechargeRecordActivity.launch(this);
                break;
            case R.id.tv_to_recharge:
                // Passes 1 as the second argument to the recharge screen; what it means is set by
                // RechargeActivity.
                RechargeActivity.launch(this , 1);
                break;
            case R.id.tv_to_withdraw:
                WithdrawalsAcitivity.launch(this);
                break;
            case R.id.tv_sales:
                SalesNumberActivity.launch(this);
                break;
        }
    }
    /**
     * Only the balance is shown, with the coin unit appended to the number: for example, an
     * all_money of 120 displays as 120 followed by the unit.
     */
    private void setData(int allMoney, int userId) {
        tv_vacancy.setText(allMoney + "金币");
    }
}
