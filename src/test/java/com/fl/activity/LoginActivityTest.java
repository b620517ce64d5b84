/*
 * Drives the phone-login screen end to end against the test server inherited from ServerTest. It
 * checks the licence link, requests a code, tries an empty code and a wrong code, then enters the
 * right one and checks what the screen leaves behind. The test object subscribes to the default
 * EventBus only around the final login click, so the field posted records just that login event.
 */
package com.fl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fl.R;
import com.fl.ServerTest;
import com.fl.entity.EventBusLoginEntity;
import com.fl.helper.TokenHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTest {

    /**
     * Login value of the last EventBusLoginEntity received while this test was registered; it
     * stays null if no event arrives in that window.
     */
    private String posted;

    /**
     * EventBus calls this for each login event posted while this object is registered, which is
     * only between the register and unregister calls below.
     */
    @Subscribe
    public void onLogin(EventBusLoginEntity event) {
        posted = event.getLogin();
    }

    /**
     * Login by phone: the licence link opens its screen; the code is sent and the button counts
     * down; an empty or wrong code is refused; the right one stores token and user, posts the
     * login event and returns RESULT_OK.
     */
    @Test
    public void logsInWithSentCode() throws Exception {
        String phone = "13900000001";
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        click(activity.findViewById(R.id.tv_user_license));
        // getNextStartedActivity takes the intent off the shadow's queue, so later checks in this
        // test see only intents started afterwards.
        assertEquals(LicenseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((EditText) activity.findViewById(R.id.et_user_name)).setText(phone);
        TextView getCode = activity.findViewById(R.id.btn_get_verify_code);
        click(getCode);
        waitFor(() -> "发送验证码成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Just after the success toast the button still shows its first label; the countdown
        // label, starting at 59, is waited for separately.
        assertEquals("获取验证码", getCode.getText().toString());
        waitFor(() -> "再次获取验证码(59)".equals(getCode.getText().toString()));

        EditText code = activity.findViewById(R.id.et_verify_code);
        click(activity.findViewById(R.id.btn_login));
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Putting a "1" in front of the server's code makes it one digit longer, so it can never
        // equal the issued code and must be refused.
        code.setText("1" + server.verifyCode(phone));
        click(activity.findViewById(R.id.btn_login));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Registering only now keeps the earlier refused clicks from setting posted; unregistering
        // before the asserts leaves no reference to this test on the static default bus.
        EventBus.getDefault().register(this);
        code.setText(server.verifyCode(phone));
        click(activity.findViewById(R.id.btn_login));
        waitFor(activity::isFinishing);
        EventBus.getDefault().unregister(this);
        assertEquals("true", posted);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(TokenHelper.getToken(context).isEmpty());
        assertEquals(phone, TokenHelper.getUserInfo(context).getPhone());

    }
}
