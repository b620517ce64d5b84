package com.fl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fl.R;
import com.fl.activity.EditInformationActivity;
import com.fl.activity.IssuePostsActivity;
import com.fl.activity.LoginActivity;
import com.fl.activity.WalletActivity;
import com.fl.base.BaseFragment;
import com.fl.entity.EventBusLoginEntity;
import com.fl.entity.UserEntity;
import com.fl.helper.TokenHelper;
import com.fl.utils.StringUtils;
import com.fl.view.GlideCircleTransform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Use the {@link MineFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 我的: the login block when logged out, the stored user when logged in.
 * Bound by the checked-in MineFragment_ViewBinding.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request codes of the login and edit screens.
     */
    private static final int LOGIN = 1;
    private static final int EDIT = 2;

    private String mParam1;
    private String mParam2;

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.tv_head_right)
    TextView tv_head_right;
    @BindView(R.id.lly_user_means)
    LinearLayout lly_user_means;
    @BindView(R.id.fly_login)
    RelativeLayout fly_login;
    @BindView(R.id.iv_user_img)
    ImageView iv_user_img;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_mine_introduce)
    TextView tv_mine_introduce;
    @BindView(R.id.tv_edit_material)
    TextView tv_edit_material;
    @BindView(R.id.tv_like_count)
    TextView tv_like_count;
    @BindView(R.id.tv_followers_count)
    TextView tv_followers_count;
    @BindView(R.id.lly_mine_setting)
    LinearLayout lly_mine_setting;
    @BindView(R.id.lly_mine_issue_manage)
    LinearLayout lly_mine_issue_manage;
    @BindView(R.id.lly_mine_issue_message)
    LinearLayout lly_mine_issue_message;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_login_tips)
    TextView tvLoginTips;
    @BindView(R.id.btn_login)
    Button btnLogin;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        initView();
        showUser();
        return view;
    }

    private void initView() {
        iv_head_back.setVisibility(View.GONE);
        tv_head_title.setText("我的");
        tv_head_right.setText("钱包");
        tv_head_right.setOnClickListener(this);
        tv_edit_material.setOnClickListener(this);
        lly_mine_issue_manage.setOnClickListener(this);
    }

    /**
     * Shows the login block, or the stored user. The wallet needs a stored user, so its entry
     * shows only when logged in.
     */
    private void showUser() {
        UserEntity user = TokenHelper.getUserInfo(getContext());
        boolean loggedIn = StringUtils.isNotEmpty(TokenHelper.getToken(getContext())) && user != null;
        fly_login.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        lly_user_means.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        tv_head_right.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (!loggedIn) {
            return;
        }
        Glide.with(this)
                .load(user.getAvatar())
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .transform(new GlideCircleTransform(getContext()))
                .into(iv_user_img);
        tv_user_name.setText(user.getName());
        tv_mine_introduce.setText(user.getSignature());
        tv_like_count.setText(String.valueOf(user.getLike_count()));
        tv_followers_count.setText(String.valueOf(user.getFollowers_count()));
    }

    @OnClick(R.id.btn_login)
    public void onClick() {
        LoginActivity.launchActivityForResult(this, LOGIN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_right:
                WalletActivity.launch(getActivity());
                break;
            case R.id.lly_mine_issue_manage:
                IssuePostsActivity.launch(getActivity());
                break;
            case R.id.tv_edit_material:
                EditInformationActivity.launch(this, EDIT);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen closes without a result, so any return from it re-reads the user.
        if (requestCode == EDIT) {
            showUser();
        }
    }

    /**
     * Every login, from this screen or another, posts this event; it shows the stored user.
     */
    @Subscribe
    public void onEventMainThread(EventBusLoginEntity eventBusLoginEntity) {
        showUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
