package com.fl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.fl.api.LoginApiService;
import com.fl.entity.UserEntity;
import com.fl.helper.RetrofitHelper;
import com.fl.helper.SwitchHelper;
import com.fl.helper.TokenHelper;
import com.fl.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.StubServer;

/**
 * Runs each test against its own stub server on a free port; the Qiniu SDK reaches it as a proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;
    protected Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(RetrofitHelper.SERVER_PROPERTY, server.url());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
    }

    @After
    public void stopServer() {
        server.stop();
        // Static state of the app outlives a test.
        SwitchHelper.alipay = "true";
        SwitchHelper.wx = "true";
        DialogUtils.hideDialog();
    }

    /**
     * Runs the main looper, where Retrofit delivers its replies, until the condition holds; its
     * clock moves on with the real one, so delayed posts run too.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            drain();
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Clicks and runs the main looper, as a later tap would find it (ButterKnife drops a click
     * until the looper has run after the one before).
     */
    protected void click(View view) {
        view.performClick();
        drain();
    }

    /**
     * Runs the tasks that are due; bounded, as the pull-to-refresh scroller reposts itself until
     * the clock moves on.
     */
    protected void drain() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * Lets the screen's list refresh reach a server that does not answer, closes the screen, then
     * ends the connection and runs the looper while the failure arrives.
     */
    protected void failAfterClose(ActivityController<?> screen) throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(RetrofitHelper.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            drain();
            screen.destroy();
        }
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Logs the phone in through the server's API and stores the token and user as the app does.
     */
    protected UserEntity login(String phone) throws Exception {
        LoginApiService api = RetrofitHelper.getStringRetrofit().create(LoginApiService.class);
        api.getVerifyCode(phone).execute();
        String body = api.login(phone, server.verifyCode(phone)).execute().body();
        JsonObject data = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data");
        UserEntity user = new Gson().fromJson(data.get("user"), UserEntity.class);
        TokenHelper.setToken(context, data.get("token").getAsString());
        TokenHelper.setUserInfo(context, user);
        return user;
    }
}
