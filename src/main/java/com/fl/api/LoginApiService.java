/*
 * Retrofit calls for phone login: getVerifyCode asks for a code for the phone, then login sends
 * the phone together with that code. Both return the raw body.
 */
package com.fl.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApiService {

    @GET("user/verify_code")
    Call<String> getVerifyCode(@Query("phone") String phone);

    @FormUrlEncoded
    @POST("user/login")
    Call<String> login(@Field("phone") String phone, @Field("verify_code") String verifyCode);
}
