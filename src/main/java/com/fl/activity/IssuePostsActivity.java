/*
 * Shows the entry screen for publishing a post, with a title, a back button and four tappable text
 * views. In onClick only tv_issue and the back button act: tv_issue opens SelectImageForCamera,
 * and back finishes the screen. launch starts the screen with a plain startActivity, so no result
 * comes back to the caller.
 */
package com.fl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.base.BaseActivity;

public class IssuePostsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.tv_issue_rule)
    TextView tv_issue_rule;
    @BindView(R.id.tv_issue_certify)
    TextView tv_issue_certify;
    @BindView(R.id.tv_issue_progress)
    TextView tv_issue_progress;
    @BindView(R.id.tv_issue)
    TextView tv_issue;

    public static void launch(Context mContext) {
        Intent mIntent = new Intent(mContext, IssuePostsActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_posts);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        iv_head_back.setOnClickListener(this);
        tv_issue_rule.setOnClickListener(this);
        tv_issue_certify.setOnClickListener(this);
        tv_issue_progress.setOnClickListener(this);
        // tv_issue is the only one of the four text views with its own case in onClick.
        tv_issue.setOnClickListener(this);
        tv_head_title.setText("发布帖子");
    }
    private void initData() {}
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_issue:
                // Opens the image-picking screen and keeps this one in the back stack, so
                // returning from it lands here again.
                SelectImageForCamera.launch(this);
                break;
            case R.id.iv_head_back:
                this.finish();
                break;
        }
    }
}
