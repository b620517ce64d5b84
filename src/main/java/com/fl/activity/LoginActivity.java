/*
 * Logs a user in with a phone number and a verification code. onClick dispatches by view id:
 * requesting a code calls getVerifyCode, whose response restarts a sixty-second countdown on the
 * resend button. Logging in calls login, which on success stores the token and user through
 * TokenHelper, posts a login event on EventBus, returns RESULT_OK to the caller and closes. Both
 * requests run asynchronously through Retrofit; the body is read as a string and parsed as JSON,
 * where ret 0 means success. Failures appear as a toast with a numeric code from
 * getVerifyCodeError.
 */
package com.fl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.api.LoginApiService;
import com.fl.base.BaseActivity;
import com.fl.entity.EventBusLoginEntity;
import com.fl.entity.UserEntity;
import com.fl.helper.RetrofitHelper;
import com.fl.helper.TokenHelper;
import com.fl.utils.LogUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.tv_user_license)
    TextView tvUserLicense;
    @BindView(R.id.btn_get_verify_code)
    Button btnGetVerifyCode;

    /**
     * Starts the screen for a result; the caller receives RESULT_OK only after a successful login.
     */
    public static void launchActivityForResult(@NonNull Activity from, int requestCode) {
        Intent intent = new Intent(from, LoginActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant, so the result is delivered to the fragment's onActivityResult rather than
     * the host activity's.
     */
    public static void launchActivityForResult(@NonNull Fragment from, int requestCode) {
        LogUtils.print();
        Intent intent = new Intent();
        intent.setClass(from.getContext(), LoginActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread before anything can post to it, so the countdown runnable
        // runs there and may update the button; onDestroy relies on it being non-null.
        mHandler = new Handler();
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
    }

    @Override
    protected void onDestroy() {
        // Stops the resend countdown, which would otherwise keep running on a closed screen.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login: {
                String phone = etUserName.getText().toString();
                String verifyCode = etVerifyCode.getText().toString();

                // An empty code stops here with a toast and sends no request; the phone is passed
                // on as typed.
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                login(phone, verifyCode);
            }
            break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.tv_user_license:
                startActivity(new Intent(this,LicenseActivity.class));
                break;
            case R.id.btn_get_verify_code: {
                String phone = etUserName.getText().toString();
                getVerifyCode(phone);
            }
            break;

        }
    }

    /**
     * currentSeconds counts down from this value, one per run of mRunnable.
     */
    private final int TOTAL_COUNT_SECONDS=60;
    int currentSeconds=TOTAL_COUNT_SECONDS;
    Handler mHandler;
    /**
     * Reschedules itself every second until currentSeconds drops below one. Starting from 60, the
     * button shows (59) after one second and stays unclickable; after sixty runs it reads 获取验证码
     * again and accepts taps.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            currentSeconds--;
            if(currentSeconds<1){
                btnGetVerifyCode.setText("获取验证码");
                btnGetVerifyCode.setClickable(true);
            }
            else {
                btnGetVerifyCode.setText("再次获取验证码("+currentSeconds+")");
                btnGetVerifyCode.setClickable(false);
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    private void getVerifyCode(@NonNull final String phone){
        LogUtils.print();

        LoginApiService loginApiService = RetrofitHelper.getStringRetrofit().create(LoginApiService.class);
        Call<String> verifyCodeResponse = loginApiService.getVerifyCode(phone);
        verifyCodeResponse.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                try{
                    // The countdown restarts on any server response, even one reporting an error,
                    // but not when the request itself fails.
                    currentSeconds=TOTAL_COUNT_SECONDS;
                    // Removing pending runs first keeps a single countdown chain; two chains would
                    // each subtract a second per tick and halve the wait.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 1000);
                    // Error codes: 2 for an empty or missing body, 3 for JSON without ret, -1 when
                    // parsing throws, -2 for a failed request.
                    if(response!=null&&response.body()!=null&&!TextUtils.isEmpty(response.body())) {
                        String resultStr = response.body();
                        JSONObject resultJson = new JSONObject(resultStr);
                        if(resultJson.has("ret")) {
                            int ret = resultJson.getInt("ret");
                            if (ret == 0) {
                                Toast.makeText(LoginActivity.this, "发送验证码成功，请注意查收", Toast.LENGTH_SHORT).show();
                            } else {
                                // The server's message is shown when present, otherwise the
                                // default text.
                                String msg = resultJson.optString("msg", "发送验证码错误");
                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            getVerifyCodeError(3);
                        }
                    }
                    else{
                        getVerifyCodeError(2);
                    }
                }
                catch (Exception e){
                    getVerifyCodeError(-1);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                getVerifyCodeError(-2);
                LogUtils.print();
                LogUtils.d(call.request().body());
                LogUtils.d(t.getMessage());
            }
        });
    }

    private void login(String phone, String verifyCode) {
        LogUtils.print();

        LoginApiService loginApiService = RetrofitHelper.getStringRetrofit().create(LoginApiService.class);
        Call<String> loginCall = loginApiService.login(phone, verifyCode);
        loginCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                try{
                    if(response!=null&&response.body()!=null&&!TextUtils.isEmpty(response.body())) {
                        String resultStr = response.body();
                        JSONObject resultJson = new JSONObject(resultStr);
                        if(resultJson.has("ret")) {
                            int ret = resultJson.getInt("ret");
                            if (ret == 0) {
                                // Success also needs data to hold both token and user; otherwise
                                // code 4 is shown and nothing is stored.
                                if(resultJson.has("data")
                                    &&resultJson.getJSONObject("data").has("token")
                                    &&resultJson.getJSONObject("data").has("user")) {
                                    String token = resultJson.getJSONObject("data").getString("token");
                                    // The token is saved before the user is parsed, so a Gson
                                    // failure on the user leaves the token stored and ends in the
                                    // catch with code -1.
                                    TokenHelper.setToken(LoginActivity.this, token);
                                    Gson gson = new Gson();
                                    // The user object is read back as JSON text and mapped onto
                                    // UserEntity by Gson.
                                    UserEntity userEntity = gson.fromJson(resultJson.getJSONObject("data").getString("user"), UserEntity.class);
                                    TokenHelper.setUserInfo(LoginActivity.this, userEntity);
                                    String msg = resultJson.optString("msg","登录成功");
                                    // Lets subscribers elsewhere learn of the login; the flag is
                                    // sent as the string "true".
                                    EventBus.getDefault().post(new EventBusLoginEntity("true"));
                                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    // The result is set before finish so the launching screen
                                    // receives RESULT_OK.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                else{
                                    //这里是数据错误
                                    getVerifyCodeError(4);
                                }
                            } else {
                                String msg = resultJson.optString("msg", "登录错误");
                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            getVerifyCodeError(3);
                        }
                    }
                    else{
                        getVerifyCodeError(2);
                    }
                }
                catch (Exception e){
                    getVerifyCodeError(-1);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                getVerifyCodeError(-2);
                LogUtils.print();
                LogUtils.d(t.getMessage());
            }
        });
    }




    /**
     * Used by both requests; the toast is always the same text followed by the code, which tells
     * which check failed.
     */
    private void getVerifyCodeError(int code){
        Toast.makeText(LoginActivity.this, "获取验证码错误:"+code, Toast.LENGTH_SHORT).show();
    }
}
