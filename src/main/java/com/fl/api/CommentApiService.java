/*
 * Retrofit calls for a post's comments. Reading sends post id, reply id and token as path and
 * query values, and sending puts the same values plus the text in a form body. Both return the raw
 * body as a String.
 */
package com.fl.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommentApiService {

    @GET("posts/{postId}/comments")
    Call<String> getCommentListForPosts(@Path("postId") int postId, @Query("reply_id") int replyId, @Query("token") String token);

    @FormUrlEncoded
    @POST("posts/{postId}/comments")
    Call<String> sendComment(@Path("postId") int postId, @Field("reply_id") int replyId, @Field("token") String token, @Field("content") String content);
}
