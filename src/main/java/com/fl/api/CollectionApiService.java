/*
 * Retrofit call for a user's liked posts; the reply body comes back as a raw String for the caller
 * to parse.
 */
package com.fl.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CollectionApiService {

    @GET("user/{userId}/likes")
    Call<String> getCollectionList(@Path("userId") String userId, @Query("token") String token);
}
