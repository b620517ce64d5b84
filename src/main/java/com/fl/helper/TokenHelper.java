/*
 * Stores the login token and the logged-in user, as Gson JSON, in one private SharedPreferences
 * file, and refreshes that user from the server. getToken feeds both the login check and the
 * request in setUserInformation. That request's reply is written back through setUserInfo in
 * Retrofit's callback, so the stored user changes only some time after setUserInformation returns.
 */
package com.fl.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.fl.api.UserInformationService;
import com.fl.entity.UserEntity;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the login token and the logged-in user on the device.
 */
public class TokenHelper {

    /**
     * The file name and the token key are the same string; one names the preferences file, the
     * other a key inside it.
     */
    private static final String PREFS = "token";
    private static final String TOKEN = "token";
    private static final String USER = "user";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        // With no stored token this gives the empty string, never null, so callers test for
        // emptiness.
        return prefs(context).getString(TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        prefs(context).edit().putString(TOKEN, token).apply();
    }

    /**
     * Null when no user is stored.
     */
    public static UserEntity getUserInfo(Context context) {
        // Gson returns null both for a missing entry (a null string) and for the text "null" that
        // setUserInfo(null) writes, so either case reads as no user.
        return new Gson().fromJson(prefs(context).getString(USER, null), UserEntity.class);
    }

    public static void setUserInfo(Context context, UserEntity userEntity) {
        prefs(context).edit().putString(USER, new Gson().toJson(userEntity)).apply();
    }

    /**
     * Re-reads the logged-in user from the server and stores it.
     */
    public static void setUserInformation(final Context context) {
        UserInformationService userInformationService = RetrofitHelper.getStringRetrofit().create(UserInformationService.class);
        Call<String> userCall = userInformationService.getUserInformation(getToken(context));
        userCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null && response.body().length() > 0) {
                        JSONObject resultJson = new JSONObject(response.body());
                        // Only a reply with ret 0 and a data object replaces the stored user, e.g.
                        // {"ret":0,"data":{"user":{...}}}; any other reply keeps the old one.
                        if (resultJson.optInt("ret") == 0 && resultJson.has("data")) {
                            // getString on a nested object yields its JSON text, which Gson then
                            // parses into the entity.
                            String user = resultJson.getJSONObject("data").getString("user");
                            setUserInfo(context, new Gson().fromJson(user, UserEntity.class));
                        }
                    }
                } catch (Exception e) {
                    // A malformed reply is only printed, and the stored user stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
