/*
 * Hosts a title bar, a bottom row of four tab buttons, a search icon and a mine icon, and swaps
 * five fragments in one container. onClick drives every switch. It hides all created fragments in
 * one transaction, then adds the chosen one (tagged with its class name) or shows it if already
 * held. It then resets all tab icons through initViews and puts the pressed icon on the chosen
 * button. onCreate recovers fragments by those same tags, simulates a home tap to pick the first
 * tab, and fetches payment switches once into SwitchHelper, which RechargeActivity reads to decide
 * which channels to offer.
 */
package com.fl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fl.R;
import com.fl.api.RechargeApiService;
import com.fl.base.BaseActivity;
import com.fl.entity.SwitchEntity;
import com.fl.fragment.CollectionFragment;
import com.fl.fragment.DiscoverFragment;
import com.fl.fragment.FollowFragment;
import com.fl.fragment.HomeFragment;
import com.fl.fragment.MineFragment;
import com.fl.helper.RetrofitHelper;
import com.fl.helper.SwitchHelper;
import com.fl.utils.DisplayUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {
    /**
     * The views below are injected by ButterKnife.bind in onCreate and stay null until that call,
     * so nothing may touch them earlier.
     */
    @BindView(R.id.activity_main)
    RelativeLayout activityMain;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.vg_titlebar)
    View vgTitlebar;
    @BindView(R.id.btn_home)
    Button btnHome;
    @BindView(R.id.btn_follow)
    Button btnFollow;
    @BindView(R.id.btn_discover)
    Button btnDiscover;
    @BindView(R.id.btn_collection)
    Button btnCollection;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv_mine)
    ImageView ivMine;


    /**
     * Each tab's fragment is created on its first selection and then kept for the life of the
     * activity; after a recreation onCreate takes back the ones the fragment manager restored, by
     * tag. Null means it was never added, and hideFragments skips it.
     */
    private HomeFragment mHomeFragment;
    private FollowFragment mFollowFragment;
    private DiscoverFragment mDiscoverFragment;
    private CollectionFragment mCollectionFragment;
    private MineFragment mMineFragment;

    /**
     * Starts the screen with a plain intent that carries no extras and no flags.
     */
    public static void launch(@NonNull Activity from) {
        Intent intent = new Intent(from, MainActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The tags looked up here are the class names that addFragment uses. On a fresh start all
        // five come back null. After a recreation the restored instances are picked up, so the
        // next tap shows them instead of adding a second copy.
        FragmentManager fragmentManager = getSupportFragmentManager();
        mHomeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getName());
        mFollowFragment = (FollowFragment) fragmentManager.findFragmentByTag(FollowFragment.class.getName());
        mDiscoverFragment = (DiscoverFragment) fragmentManager.findFragmentByTag(DiscoverFragment.class.getName());
        mCollectionFragment = (CollectionFragment) fragmentManager.findFragmentByTag(CollectionFragment.class.getName());
        mMineFragment = (MineFragment) fragmentManager.findFragmentByTag(MineFragment.class.getName());
        initViews();
        // performClick runs onClick for the home button, which shows or adds the home fragment and
        // marks its icon as pressed. It must follow the lookups above, or a restored home fragment
        // would be added a second time.
        btnHome.performClick();
        initSwitch();
    }

    /**
     * Reads the payment switches from the server once and applies them to SwitchHelper.
     */
    private void initSwitch() {
        // The string Retrofit hands the body over as raw text, which Gson then maps onto
        // SwitchEntity.
        RechargeApiService rechargeApiService = RetrofitHelper.getStringRetrofit().create(RechargeApiService.class);
        rechargeApiService.getSwitch().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A parse error is logged and swallowed, leaving SwitchHelper as it was. A null
                // body makes Gson return null, which the check below skips.
                try {
                    SwitchEntity switchEntity = new Gson().fromJson(response.body(), SwitchEntity.class);
                    if (switchEntity != null) {
                        SwitchHelper.setSwitchHelper(switchEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Puts the normal icon on each of the four tab buttons at 20 dp square, converted to pixels.
     * onClick calls it to clear the previously pressed icon before setting the new one. The mine
     * icon is not touched.
     */
    private void initViews() {
        int width = DisplayUtils.dip2px(this, 20);
        int height = width;

        Drawable homeDrawable = getResources().getDrawable(R.drawable.icon_home);
        // setCompoundDrawables draws with the drawable's own bounds, so each one is sized before
        // being attached; without bounds the icon would not appear.
        homeDrawable.setBounds(0, 0, width, height);
        btnHome.setCompoundDrawables(null, homeDrawable, null, null);

        Drawable followDrawable = getResources().getDrawable(R.drawable.icon_follow);
        followDrawable.setBounds(0, 0, width, height);
        btnFollow.setCompoundDrawables(null, followDrawable, null, null);

        Drawable discoverDrawable = getResources().getDrawable(R.drawable.icon_discover);
        discoverDrawable.setBounds(0, 0, width, height);
        btnDiscover.setCompoundDrawables(null, discoverDrawable, null, null);

        Drawable collectionDrawable = getResources().getDrawable(R.drawable.icon_collection);
        collectionDrawable.setBounds(0, 0, width, height);
        btnCollection.setCompoundDrawables(null, collectionDrawable, null, null);

    }

    /**
     * The four tab branches all hide everything, add or show their fragment, reset the icons and
     * set one pressed icon. The mine branch hides the title bar and leaves all four tabs
     * unpressed. The search branch only opens SearchActivity and keeps the current fragment on
     * screen.
     */
    @OnClick({R.id.btn_home, R.id.btn_follow, R.id.btn_discover, R.id.btn_collection, R.id.iv_search, R.id.iv_mine})
    public void onClick(View view) {
        int width = DisplayUtils.dip2px(this, 20);
        int height = width;
        switch (view.getId()) {
            case R.id.btn_home:
                // Hiding commits its own transaction first, so after the add or show below only
                // the chosen fragment remains visible.
                hideFragments();
                if (mHomeFragment == null) {
                    // On the first selection the fragment is created with two empty arguments and
                    // added; later taps reuse the held instance.
                    mHomeFragment = HomeFragment.newInstance("", "");
                    addFragment(mHomeFragment);
                } else {
                    showFragment(mHomeFragment);
                }

                // initViews returns every tab to its normal icon, and only this button then gets
                // the pressed one.
                initViews();
                Drawable homeDrawable = getResources().getDrawable(R.drawable.icon_home_pressed);
                homeDrawable.setBounds(0, 0, width, height);
                btnHome.setCompoundDrawables(null, homeDrawable, null, null);
                tvTitle.setText("首页");
                // Shown again here because the mine branch sets the title bar to GONE.
                vgTitlebar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_follow:
                hideFragments();
                if (mFollowFragment == null) {
                    mFollowFragment = FollowFragment.newInstance("", "");
                    addFragment(mFollowFragment);
                } else {
                    showFragment(mFollowFragment);
                }
                initViews();
                Drawable followDrawable = getResources().getDrawable(R.drawable.icon_follow_pressed);
                followDrawable.setBounds(0, 0, width, height);
                btnFollow.setCompoundDrawables(null, followDrawable, null, null);
                tvTitle.setText("关注");
                vgTitlebar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_discover:
                hideFragments();
                if (mDiscoverFragment == null) {
                    mDiscoverFragment = DiscoverFragment.newInstance("", "");
                    addFragment(mDiscoverFragment);
                } else {
                    showFragment(mDiscoverFragment);
                }
                initViews();
                Drawable discoverDrawable = getResources().getDrawable(R.drawable.icon_discover_pressed);
                discoverDrawable.setBounds(0, 0, width, height);
                btnDiscover.setCompoundDrawables(null, discoverDrawable, null, null);
                tvTitle.setText("发现");
                vgTitlebar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_collection:
                hideFragments();
                if (mCollectionFragment == null) {
                    mCollectionFragment = CollectionFragment.newInstance("", "");
                    addFragment(mCollectionFragment);
                } else {
                    showFragment(mCollectionFragment);
                }
                initViews();
                Drawable collectionDrawable = getResources().getDrawable(R.drawable.icon_collection_pressed);
                collectionDrawable.setBounds(0, 0, width, height);
                btnCollection.setCompoundDrawables(null, collectionDrawable, null, null);
                tvTitle.setText("收藏");
                vgTitlebar.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_search:
                SearchActivity.launch(this);
                break;
            case R.id.iv_mine:
                // The same hide-then-add-or-show order as the tabs, so the mine fragment replaces
                // whichever tab was visible.
                hideFragments();
                if (mMineFragment == null) {
                    mMineFragment = MineFragment.newInstance("", "");
                    addFragment(mMineFragment);
                } else {

                    showFragment(mMineFragment);

                }
                // The title bar is hidden only for this branch. Each tab branch makes it visible
                // again.
                vgTitlebar.setVisibility(View.GONE);
                initViews();
                break;
        }
    }

    /**
     * Adds into fl_container under the fragment's class name, the tag onCreate looks up after a
     * recreation. commit is asynchronous, so the fragment attaches on a later pass of the main
     * thread.
     */
    private void addFragment(Fragment fragment) {
        FragmentManager fragmentManger = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManger.beginTransaction();
        fragmentTransaction.add(R.id.fl_container, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Only undoes an earlier hide, so the fragment must already have been added by addFragment or
     * restored by the fragment manager.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    //隐藏所有已创建的Fragment
    private void hideFragments() {
        // Every non-null fragment is hidden in a single transaction. When nothing has been created
        // yet, the transaction is committed empty.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment);
        }
        if (mFollowFragment != null) {
            fragmentTransaction.hide(mFollowFragment);
        }
        if (mDiscoverFragment != null) {
            fragmentTransaction.hide(mDiscoverFragment);
        }
        if (mCollectionFragment != null) {
            fragmentTransaction.hide(mCollectionFragment);
        }
        if (mMineFragment != null){
            fragmentTransaction.hide(mMineFragment);
        }
        fragmentTransaction.commit();
    }
}
