/*
 * Shows the replies under one comment of a post and lets the user add a reply to it. launch packs
 * the comment entity and the post id into the intent, and initView reads them back, wires the
 * listeners and starts the first fetch through initData. A successful sendComment clears the input
 * and calls initData again with the same ids, so the list is rebuilt from the server after each
 * reply. entityList and rlv_comment are shared by the fetch callback and onLayoutChange, which
 * scrolls to the last reply when the root layout shrinks by more than keyHeight.
 */
package com.fl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.adapter.CommentAdapter;
import com.fl.api.CommentApiService;
import com.fl.base.BaseActivity;
import com.fl.entity.CommentEntity;
import com.fl.helper.RetrofitHelper;
import com.fl.helper.TokenHelper;
import com.fl.utils.DisplayUtils;
import com.fl.utils.JsonUtils;
import com.fl.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentPostsAvtivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {

    @BindView(R.id.rlv_comment)
    RecyclerView rlv_comment;
    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.tv_head_right)
    TextView tv_head_right;
    @BindView(R.id.et_comment_content)
    EditText et_comment_content;
    @BindView(R.id.tv_comment_btn)
    TextView tv_comment_btn;
    @BindView(R.id.root_layout)
    LinearLayout root_layout;
    LinearLayoutManager linearLayoutManager;
    /**
     * The comment being replied to, read from the intent in initView. Its id is the reply id for
     * both fetching and sending. When it is null, initView wires nothing and no request is ever
     * made.
     */
    CommentEntity entity;
    CommentAdapter commentAdapter;
    /**
     * Replaced as a whole on each successful fetch. It stays null until the first fetch returns,
     * which is why onLayoutChange checks it before scrolling.
     */
    List<CommentEntity> entityList;

    /**
     * Holds -1 when the intent carries no "postsId". That value is still passed as is to both
     * requests.
     */
    int postsId;

    /**
     * The extra keys "entity" and "postsId" must match the ones initView reads back with
     * getSerializableExtra and getIntExtra.
     */
    public static void launch(@NonNull Activity from, CommentEntity entity, int postsId) {
        Intent intent = new Intent(from, CommentPostsAvtivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("postsId", postsId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_posts);
        // Must follow setContentView so the @BindView fields resolve against the inflated layout,
        // because initView uses them right after.
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {

        entity = (CommentEntity) getIntent().getSerializableExtra("entity");
        postsId = getIntent().getIntExtra("postsId", -1);
        if (entity != null) {
            linearLayoutManager = new LinearLayoutManager(this);
            // The layout manager is set here, before any adapter exists, because the adapter is
            // only attached later in the fetch callback.
            rlv_comment.setLayoutManager(linearLayoutManager);
            rlv_comment.setHasFixedSize(true);
            // entity.getReply_user() is dereferenced here, so the passed entity must carry a reply
            // user.
            tv_head_title.setText("回复" + entity.getReply_user().getName());
            iv_head_back.setOnClickListener(this);
            tv_head_title.setOnClickListener(this);
            tv_comment_btn.setOnClickListener(this);
            root_layout.addOnLayoutChangeListener(this);
            // A third of the value DisplayUtils.getScreenH returns. For example, with 1920 the
            // layout has to shrink by more than 640 before onLayoutChange treats it as the
            // keyboard opening.
            keyHeight = DisplayUtils.getScreenH(this) / 3;
            initData(postsId, entity.getId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_btn:
                // The emptiness check runs on the untrimmed text, while the text that is sent is
                // trimmed.
                if (StringUtils.isEmpty(et_comment_content.getText())) {
                    Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (entity != null)
                        sendComment(postsId, entity.getId(), et_comment_content.getText().toString().trim());
                }
                break;
            case R.id.iv_head_back:
                this.finish();
                break;
        }
    }

    private void initData(int postId, int replyId) {
        // The string Retrofit hands the body back as a raw String, so the JSON is parsed by hand
        // in the callback.
        CommentApiService commentApiService = RetrofitHelper.getStringRetrofit().create(CommentApiService.class);
        Call<String> commentListCall = commentApiService.getCommentListForPosts(postId, replyId, TokenHelper.getToken(this));
        commentListCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response != null && response.body() != null) {
                        String resultStr = response.body();
                        if (resultStr != null && resultStr.length() > 0) {
                            JSONObject resultJson = new JSONObject(resultStr);
                            // If "data" is missing, optString gives an empty string, and new
                            // JSONObject("") throws a JSONException. That exception lands in the
                            // catch below and leaves the current list and adapter untouched.
                            if (resultJson.optInt("ret") == 0 && resultJson.optString("data") != null) {
                                // The expected shape is {"ret":0,"data":{"comments":[...]}}, where
                                // "data" is read as a string and parsed a second time to reach the
                                // comments array.
                                entityList = JsonUtils.getCollListFromJson(new JSONObject(resultJson.optString("data")).optString("comments"), CommentEntity.class);
                                // A new adapter is built on every successful fetch, so a refresh
                                // after sending replaces the whole list rather than appending to
                                // it.
                                commentAdapter = new CommentAdapter(CommentPostsAvtivity.this, entityList);
                                rlv_comment.setAdapter(commentAdapter);
                                // Jumps to the last item, so the newest reply is in view after a
                                // send triggers a reload.
                                rlv_comment.scrollToPosition(entityList.size() - 1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Success needs both ret 0 and msg "success". A non-empty reply that fails this check shows a
     * failure toast, and so does a network failure. An empty body or unparsable JSON shows nothing.
     */
    private void sendComment(final int postId, final int replyId, String content) {
        CommentApiService commentApiService = RetrofitHelper.getStringRetrofit().create(CommentApiService.class);
        Call<String> sendCommentCall = commentApiService.sendComment(postId, replyId, TokenHelper.getToken(this), content);
        sendCommentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response != null && response.body() != null) {
                        String resultStr = response.body();
                        if (resultStr != null && resultStr.length() > 0) {
                            JSONObject resultJson = new JSONObject(resultStr);
                            if (resultJson.optInt("ret") == 0 && "success".equals(resultJson.optString("msg"))) {
                                // Clears the input in place only on confirmed success. After a
                                // failure the typed text stays so it can be sent again.
                                et_comment_content.getText().clear();
                                // Reloads with the same post and reply ids, so the new reply shows
                                // up from the server's list rather than being inserted locally.
                                initData(postId, replyId);
                                Toast.makeText(CommentPostsAvtivity.this, "回复评论成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CommentPostsAvtivity.this, "回复评论失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(CommentPostsAvtivity.this, "回复评论失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    // 键盘判断
    private int keyHeight;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms must be non-zero, which skips the first layout pass where the old values
        // are 0. For example, with keyHeight 640, oldBottom 1800 and bottom 1000, the drop of 800
        // exceeds 640 and the list scrolls. A drop of 600 does nothing.
        if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            // Guards against a layout change that arrives before the first fetch has filled the
            // list, or after it returned no items.
            if(entityList != null && entityList.size() > 0){
                rlv_comment.scrollToPosition(entityList.size() - 1);
            }
        }
    }
}
