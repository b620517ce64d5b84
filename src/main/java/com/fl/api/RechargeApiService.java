/*
 * Retrofit calls for money: list recharge options, request a charge for an option and channel,
 * report a finished recharge, request a withdrawal, and read the payment switches. Each returns
 * the raw body as a String, and every call but getSwitch sends the login token.
 */
package com.fl.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RechargeApiService {

    @GET("charge/options")
    Call<String> getChargesList(@Query("token") String token);

    @FormUrlEncoded
    @POST("charge")
    Call<String> getChargeDetail(@Field("token") String token, @Field("option_id") String optionId, @Field("channel") String channel);

    @FormUrlEncoded
    @POST("charge/back")
    Call<String> rechargeBack(@Field("option_id") String optionId, @Field("token") String token);

    @FormUrlEncoded
    @POST("withdrawals")
    Call<String> withdrawals(@Field("token") String token);

    @GET("switch")
    Call<String> getSwitch();
}
