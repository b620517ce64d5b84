/*
 * Retrofit call for the popularity list; it sends no token and returns the raw String body.
 */
package com.fl.api;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UpApiService {

    @GET("users/up")
    Call<String> getUpList();
}
