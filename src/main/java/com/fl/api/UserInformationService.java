/*
 * Retrofit calls for the user's profile: read it, get a token for uploading images, and post
 * edits.
 */
package com.fl.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserInformationService {

    @FormUrlEncoded
    @POST("user/{userId}/edit")
    Call<String> editlInfomation(@Path("userId") int userId, @Field("token") String token, @FieldMap Map<String, String> fields);

    @GET("upload/token")
    Call<String> getUploadImgToken(@Query("token") String token);

    @GET("user/info")
    Call<String> getUserInformation(@Query("token") String token);
}
