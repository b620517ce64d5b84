/*
 * Lets the user request a withdrawal of their balance to a stored payout account. On creation it
 * fills the account label and two balance labels from the locally cached user entity, which it
 * keeps in the entity field for later updates. Either withdraw control checks that an account is
 * shown and that the app balance label holds a positive number, then sends a token-only request
 * through Retrofit. A successful reply sets both balances in the cached entity to zero and saves
 * it back. A changed account comes back through onActivityResult under the ACCOUNT request code.
 */
package com.fl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.api.RechargeApiService;
import com.fl.base.BaseActivity;
import com.fl.entity.UserEntity;
import com.fl.helper.RetrofitHelper;
import com.fl.helper.TokenHelper;
import com.fl.utils.StringUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawalsAcitivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.tv_head_right)
    TextView tv_head_right;

    @BindView(R.id.tv_account_number)
    TextView tv_account_number;
    @BindView(R.id.tv_setting)
    TextView tv_setting;

    @BindView(R.id.tv_withdrawals)
    TextView tv_withdrawals;
    @BindView(R.id.tv_action)
    TextView tv_action;
    @BindView(R.id.tv_residue)
    TextView tv_residue;
    @BindView(R.id.tv_residue_app)
    TextView tv_residue_app;

    /**
     * Request code used when opening the account-change screen, and checked again in
     * onActivityResult to recognise that screen's reply.
     */
    private static int ACCOUNT = 1;
    UserEntity entity;

    public static void launch(Activity mContext){
        Intent mIntent = new Intent(mContext , WithdrawalsAcitivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        tv_setting.setOnClickListener(this);
        tv_withdrawals.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        iv_head_back.setOnClickListener(this);
    }
    private void initData() {
        tv_head_title.setText("提现");
        tv_head_right.setVisibility(View.GONE);
        // The entity is kept in a field because the success callback edits and re-saves this same
        // object.
        entity = TokenHelper.getUserInfo(this);
        setData(entity);
    }

    private void setData(UserEntity entity) {
        tv_account_number.setText(entity.getAlipay_account());
        // Prefixing an empty string turns the numbers into text; the tv_residue_app text is what
        // the withdraw checks parse later.
        tv_residue.setText(""+entity.getCan_with_draw_rmb());
        tv_residue_app.setText(""+entity.getAll_money());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_setting:
                ChangeAccountNumberActivity.launch(this, ACCOUNT);
                break;
            case R.id.tv_withdrawals:
                // Both withdraw controls run the same two checks in the same order. An empty
                // account label stops first; then an empty or non-positive balance does. For
                // example, "0" parses to 0.0, 0.0 <= 0 is true, and the no-funds toast shows.
                if(StringUtils.isEmpty(tv_account_number.getText().toString())){
                    Toast.makeText(this , "请先设置取款方式" , Toast.LENGTH_SHORT).show();
                    return;
                }
                if(StringUtils.isEmpty(tv_residue_app.getText().toString()) || Double.valueOf(tv_residue_app.getText().toString())<=0){
                    Toast.makeText(this , "没有可用金额" , Toast.LENGTH_SHORT).show();
                    return;
                }
                withdrawals();
                break;
            case R.id.tv_action:
                if(StringUtils.isEmpty(tv_account_number.getText().toString())){
                    Toast.makeText(this , "请先设置取款方式" , Toast.LENGTH_SHORT).show();
                    return;
                }
                if(StringUtils.isEmpty(tv_residue_app.getText().toString()) || Double.valueOf(tv_residue_app.getText().toString())<=0){
                    Toast.makeText(this , "没有可用金额" , Toast.LENGTH_SHORT).show();
                    return;
                }
                withdrawals();
                break;
            case R.id.iv_head_back:
                finish();
                break;
        }
    }

    //提现
    private void withdrawals() {
        // No amount is sent with the request, only the token. The call runs asynchronously, and
        // its result arrives through the callback below.
        RechargeApiService rechargeApiService = RetrofitHelper.getStringRetrofit().create(RechargeApiService.class);
        Call<String> withdrawalsCall = rechargeApiService.withdrawals(TokenHelper.getToken(this));
        withdrawalsCall.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response != null && response.body() != null) {
                        String resultStr = response.body();
                        if (resultStr != null && resultStr.length() > 0) {
                            JSONObject resultJson = new JSONObject(resultStr);
                            // Success needs both ret equal to 0 and msg exactly "success"; any
                            // other reply, including one with a missing field, counts as failure.
                            // On success the cached balances are set to 0 and saved, so the wallet
                            // screen shows 0 when its onResume reloads.
                            if(resultJson.optInt("ret") == 0 && "success".equals(resultJson.optString("msg"))) {
                                entity.setAll_money(0);
                                entity.setCan_with_draw_rmb(0);
                                TokenHelper.setUserInfo(WithdrawalsAcitivity.this , entity);
                                Toast.makeText(WithdrawalsAcitivity.this , "取现成功请注意查收" , Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(WithdrawalsAcitivity.this , "取现失败" , Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(WithdrawalsAcitivity.this , "取现失败" , Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only an OK result that carries data for the ACCOUNT request, and a blank account
        // extra leaves the shown account unchanged. The new account updates only the label, not
        // the cached entity.
        if(resultCode == Activity.RESULT_OK && null != data && requestCode == ACCOUNT){
            String account = data.getStringExtra("account");
            if(StringUtils.isNotEmpty(account))
                tv_account_number.setText(account);
        }
    }
}
