/*
 * Tests the wallet, recharge and withdrawal screens against the ServerTest server, logging in as a
 * fixture user first. Recharging goes through the Ping++ PaymentActivity. pay() taps a price,
 * picks wx and returns the intent that was started for result. The test then hands a result back
 * with receiveResult: either the one the real PaymentActivity sets, or a crafted success.
 * serverUser() reads the user back through the app's Retrofit service, so server-side balances can
 * be compared with the stored copy.
 */
package com.fl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fl.R;
import com.fl.ServerTest;
import com.fl.api.UserInformationService;
import com.fl.entity.UserEntity;
import com.fl.helper.RetrofitHelper;
import com.fl.helper.TokenHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WalletActivityTest extends ServerTest {

    /**
     * The wallet shows the stored balance and each button opens its screen.
     */
    @Test
    public void walletShowsBalanceAndOpensScreens() throws Exception {
        login("13800000003");
        WalletActivity activity = Robolectric.setupActivity(WalletActivity.class);
        // 500 is the stored balance of fixture user 13800000003; the recharge test starts from the
        // same figure.
        assertEquals("500金币", text(activity.findViewById(R.id.tv_vacancy)));
        int[] buttons = {R.id.tv_to_recharge, R.id.tv_contact, R.id.tv_sales, R.id.tv_to_withdraw, R.id.tv_head_right};
        Class<?>[] screens = {RechargeActivity.class, PayerListActivity.class, SalesNumberActivity.class,
                WithdrawalsAcitivity.class, RechargeRecordActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(activity.findViewById(buttons[i]));
            // Each click's intent is taken off the queue, so each iteration checks only the screen
            // its own button started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Recharge: the server's options are listed; an unpaid answer of the payment screen fails and
     * credits nothing, a paid one is confirmed to the server and refreshes the stored user.
     */
    @Test
    public void rechargeCreditsOnlyPaidCharge() throws Exception {
        login("13800000003");
        RechargeActivity activity = Robolectric.setupActivity(RechargeActivity.class);
        LinearLayout rows = activity.findViewById(R.id.lly_add_recharge);
        // The options arrive from the server, so the test waits for all three rows; row 1 is the
        // second option.
        waitFor(() -> rows.getChildCount() == 3);
        View row = rows.getChildAt(1);
        assertEquals("300", text(row.findViewById(R.id.tv_app_money)));
        assertEquals("(送30)", text(row.findViewById(R.id.tv_gift_money)));
        assertEquals("¥30", text(row.findViewById(R.id.tv_rmb_money)));

        Intent pay = pay(activity, row);
        // PaymentActivity is set up for real with the intent, and whatever result it sets is
        // passed back unchanged. The screen must treat that result as a failure.
        ShadowActivity payment = shadowOf(Robolectric.buildActivity(PaymentActivity.class, pay).setup().get());
        shadowOf(activity).receiveResult(pay, payment.getResultCode(), payment.getResultIntent());
        assertEquals("充值失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(500, serverUser().getAll_money());

        // A new pay() call is needed because the earlier started intent was already taken off the
        // queue.
        pay = pay(activity, row);
        // A RESULT_OK answer with pay_result "success" is the paid case.
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        // 500 already held, plus 300 bought, plus the 30 bonus, gives 830. The same figure is then
        // expected on the server.
        waitFor(() -> TokenHelper.getUserInfo(context).getAll_money() == 830);
        assertEquals(830, serverUser().getAll_money());
    }

    /**
     * Withdrawal: it needs an account, set through its screen; then it empties both balances on
     * the server and the device, after which the screen has nothing left to withdraw.
     */
    @Test
    public void withdrawalNeedsAccountAndEmptiesBalance() throws Exception {
        login("13800000001");
        WithdrawalsAcitivity activity = Robolectric.setupActivity(WithdrawalsAcitivity.class);
        click(activity.findViewById(R.id.tv_withdrawals));
        // User 13800000001 has no withdrawal account yet, so the first tap is refused before any
        // request is made.
        assertEquals("请先设置取款方式", ShadowToast.getTextOfLatestToast());

        setAccount(activity);
        assertEquals("13900000001", text(activity.findViewById(R.id.tv_account_number)));
        click(activity.findViewById(R.id.tv_withdrawals));
        waitFor(() -> "取现成功请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The same two zero balances must hold both in the server's copy and in the user stored on
        // the device.
        for (UserEntity user : new UserEntity[]{serverUser(), TokenHelper.getUserInfo(context)}) {
            assertEquals(0, user.getAll_money());
            assertEquals(0, user.getCan_with_draw_rmb());
        }

        // A new screen is set up after the emptying. The account is set again before the final
        // tap, so the refusal comes from the zero balance rather than from the missing account.
        activity = Robolectric.setupActivity(WithdrawalsAcitivity.class);
        setAccount(activity);
        click(activity.findViewById(R.id.tv_withdrawals));
        assertEquals("没有可用金额", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a row's price and pays by wx; returns the payment screen's intent. */
    private Intent pay(RechargeActivity activity, View row) throws Exception {
        click(row.findViewById(R.id.tv_rmb_money));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlv_select_pay).getVisibility());
        click(activity.findViewById(R.id.tv_wx));
        // The payment request is asynchronous. peek leaves the entry queued, and get then removes
        // it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode);
        return started.intent;
    }

    /** Sets the account through its screen and hands the answer back. */
    private void setAccount(WithdrawalsAcitivity activity) {
        click(activity.findViewById(R.id.tv_setting));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ChangeAccountNumberActivity change = Robolectric.buildActivity(ChangeAccountNumberActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.ed_account)).setText("13900000001");
        click(change.findViewById(R.id.tv_save));
        // The account screen's own result code and intent are handed back to the withdrawal
        // screen, as if the user had returned from it.
        shadowOf(activity).receiveResult(intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
    }

    private UserEntity serverUser() throws Exception {
        // execute() runs the call synchronously. The JSON body holds the user under data.user.
        String body = RetrofitHelper.getStringRetrofit().create(UserInformationService.class)
                .getUserInformation(TokenHelper.getToken(context)).execute().body();
        return new Gson().fromJson(new JsonParser().parse(body).getAsJsonObject()
                .getAsJsonObject("data").get("user"), UserEntity.class);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
