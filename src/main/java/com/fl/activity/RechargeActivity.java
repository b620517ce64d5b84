/*
 * Shows recharge options from the server and runs a payment for the chosen one through the Pingpp
 * SDK. initData shows the channel buttons that SwitchHelper enables and requests the option list.
 * constructView then adds one row per option, and tapping a price stores its id in optionId and
 * opens the channel panel. Tapping wx or alipay asks the server for a charge, passes it to
 * Pingpp.createPayment and shows a progress dialog. onActivityResult hides the dialog and, on
 * success, calls rechargeBack to report optionId to the server.
 */
package com.fl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.api.RechargeApiService;
import com.fl.base.BaseActivity;
import com.fl.entity.RechargeEntity;
import com.fl.helper.RetrofitHelper;
import com.fl.helper.SwitchHelper;
import com.fl.helper.TokenHelper;
import com.fl.utils.DialogUtils;
import com.fl.utils.JsonUtils;
import com.pingplusplus.android.Pingpp;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.lly_add_recharge)
    LinearLayout lly_add_recharge;
    @BindView(R.id.tv_wx)
    TextView tv_wx;
    @BindView(R.id.tv_alipay)
    TextView tv_alipay;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.v_line)
    View v_line;
    @BindView(R.id.rlv_select_pay)
    RelativeLayout rlv_select_pay;
    private AlertDialog myDialog;

    /**
     * Holds the id of the last tapped option, read from the price view's tag in constructView. It
     * stays null until a row is tapped, and getCharge and rechargeBack both send it.
     */
    String optionId;

    /**
     * Starts the screen for a result. The caller's request code is the one its own
     * onActivityResult will receive.
     */
    public static void launch(@NonNull Activity from, int code) {
        Intent intent = new Intent(from, RechargeActivity.class);
        from.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        // initData starts the option request at once. The rows arrive asynchronously, by which
        // time initView has already wired the click listeners.
        initData();
        initView();
    }

    /**
     * Routes the back button, the panel and the three panel buttons to this activity's onClick.
     */
    private void initView() {
        iv_head_back.setOnClickListener(this);
        rlv_select_pay.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
        tv_alipay.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    private void initData() {
        iv_head_back.setOnClickListener(this);
        tv_head_title.setText("充值中心");
        // When both switches read "true", both buttons keep their layout visibility and the
        // divider between them shows. Otherwise the divider is hidden and each button shows only
        // if its own switch is "true". A null switch value counts as off.
        if ("true".equals(SwitchHelper.getAlipay()) && "true".equals(SwitchHelper.getWx())) {
            v_line.setVisibility(View.VISIBLE);
        } else {
            v_line.setVisibility(View.GONE);
            if ("true".equals(SwitchHelper.getAlipay())) {
                tv_alipay.setVisibility(View.VISIBLE);
            } else {
                tv_alipay.setVisibility(View.GONE);
            }

            if ("true".equals(SwitchHelper.getWx())) {
                tv_wx.setVisibility(View.VISIBLE);
            } else {
                tv_wx.setVisibility(View.GONE);
            }
        }
        recharge();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the panel leaves optionId unchanged; a later tap on a price overwrites it.
            case R.id.tv_cancel:
                rlv_select_pay.setVisibility(View.GONE);
                break;
            case R.id.tv_wx:
                // The channel panel becomes visible only by tapping an option, which sets
                // optionId first.
                getCharge(TokenHelper.getToken(this), optionId, "wx");
                break;
            case R.id.tv_alipay:
                getCharge(TokenHelper.getToken(this), optionId, "alipay");
                break;
            // Closing the screen sets no result, so the caller sees whatever default the platform
            // reports.
            case R.id.iv_head_back:
                finish();
                break;
        }
    }

    /**
     * Fetches the option list for the current token. The body must be JSON with ret 0. Its data
     * field is itself a JSON string, parsed again to read charge_options, which JsonUtils maps to
     * RechargeEntity items. An empty list, a parse error or a network failure leaves the list area
     * empty with no message.
     */
    private void recharge() {
        RechargeApiService rechargeApiService = RetrofitHelper.getStringRetrofit().create(RechargeApiService.class);
        Call<String> chargesListCall = rechargeApiService.getChargesList(TokenHelper.getToken(this));
        chargesListCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response != null && response.body() != null) {
                        String resultStr = response.body();
                        if (resultStr != null && resultStr.length() > 0) {
                            JSONObject resultJson = new JSONObject(resultStr);
                            if (resultJson.optInt("ret") == 0 && resultJson.optString("data") != null) {
                                List<RechargeEntity> rechargeEntities = JsonUtils.getCollListFromJson(new JSONObject(resultJson.optString("data")).optString("charge_options"), RechargeEntity.class);
                                if (rechargeEntities != null && rechargeEntities.size() > 0) {
                                    constructView(rechargeEntities);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Inflates one item_recharge row per entity and appends it to lly_add_recharge. Rows are only
     * ever added, never cleared.
     */
    private void constructView(List<RechargeEntity> rechargeEntities) {
        for (RechargeEntity rechargeEntity : rechargeEntities) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_recharge, null);
            TextView tv_app_money = view.findViewById(R.id.tv_app_money);
            TextView tv_gift_money = view.findViewById(R.id.tv_gift_money);
            TextView tv_rmb_money = view.findViewById(R.id.tv_rmb_money);

            tv_app_money.setText(rechargeEntity.getApp_money());
            // The gift text shows only for a non-empty value other than the literal "0". For
            // example, "50" shows as (送50), while "0", "" or null hide the view.
            if (rechargeEntity.getGift_money() != null && rechargeEntity.getGift_money().length() > 0 && !rechargeEntity.getGift_money().equals("0")) {
                tv_gift_money.setVisibility(View.VISIBLE);
                tv_gift_money.setText("(送" + rechargeEntity.getGift_money() + ")");
            } else {
                tv_gift_money.setVisibility(View.GONE);
            }
            tv_rmb_money.setText("¥" + rechargeEntity.getRmb_money());
            // The option id rides on the price view's tag, and the listener reads it back. This
            // makes the price text the only view that selects an option.
            tv_rmb_money.setTag(rechargeEntity.getId());
            tv_rmb_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlv_select_pay.setVisibility(View.VISIBLE);
                    optionId = (String) v.getTag();
                }
            });
            lly_add_recharge.addView(view);
            lly_add_recharge.invalidate();
        }
    }

    /**
     * Requests a charge for an option id and a channel. On ret 0, the charge string inside the
     * data field goes to Pingpp.createPayment, which opens the payment flow and returns its
     * outcome to onActivityResult under Pingpp.REQUEST_CODE_PAYMENT. The panel closes and a
     * progress dialog waits for that result.
     */
    private void getCharge(String token, String id, String channel) {
        RechargeApiService rechargeApiService = RetrofitHelper.getStringRetrofit().create(RechargeApiService.class);
        Call<String> chargeCall = rechargeApiService.getChargeDetail(token, id, channel);
        chargeCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response != null && response.body() != null) {
                        String resultStr = response.body();
                        if (resultStr != null && resultStr.length() > 0) {
                            JSONObject resultJson = new JSONObject(resultStr);
                            if (resultJson.optInt("ret") == 0 && resultJson.optString("data") != null) {
                                Pingpp.createPayment(RechargeActivity.this, new JSONObject(resultJson.optString("data")).optString("charge"));
                                rlv_select_pay.setVisibility(View.GONE);
                                DialogUtils.showDialog(RechargeActivity.this,"正在处理,请稍后...");
                            }
                        }
                    }
                } catch (Exception e) {
                    // The dialog is hidden whether the error came before or after it was shown. A
                    // non-zero ret or an empty body shows nothing and leaves the panel open.
                    e.printStackTrace();
                    DialogUtils.hideDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog is hidden for every result that reaches this method, including other request
        // codes.
        DialogUtils.hideDialog();
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // RESULT_OK only means the payment screen returned normally. The pay_result extra
            // decides whether the payment actually succeeded.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result)) {
                    rechargeBack();
                } else {
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                    Toast.makeText(RechargeActivity.this, "充值失败!", Toast.LENGTH_LONG).show();
                }
            } else {
                // For any other result code, the error details are toasted first when data is
                // present, and then a generic failure toast follows.
                if (data != null) {
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                    Toast.makeText(RechargeActivity.this, errorMsg + "---" + extraMsg, Toast.LENGTH_LONG).show();
                }
                Toast.makeText(RechargeActivity.this, "充值失败!", Toast.LENGTH_LONG).show();

            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hiding the dialog here as well keeps the progress dialog from outliving the activity if
        // no payment result ever arrives.
        DialogUtils.hideDialog();
    }

    /**
     * Reports the completed payment for optionId. On ret 0 it refreshes the stored user
     * information and confirms the recharge to the user.
     */
    private void rechargeBack() {
        RechargeApiService rechargeApiService = RetrofitHelper.getStringRetrofit().create(RechargeApiService.class);
        Call<String> rechargeBackCall = rechargeApiService.rechargeBack(optionId, TokenHelper.getToken(this));
        rechargeBackCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response != null && response.body() != null) {
                        String resultStr = response.body();
                        if (resultStr != null && resultStr.length() > 0) {
                            JSONObject resultJson = new JSONObject(resultStr);
                            if (resultJson.optInt("ret") == 0 && resultJson.optString("data") != null) {
                                // User information is refreshed only after the server accepts the
                                // report. A failure or a non-zero ret gives no message.
                                TokenHelper.setUserInformation(RechargeActivity.this);
                                Toast.makeText(RechargeActivity.this, "充值成功!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
