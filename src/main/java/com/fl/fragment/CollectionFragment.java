/*
 * Shows two tabs, a collection list and a purchase history, in a ViewPager linked to a
 * MagicIndicator title strip, and asks the user to log in when no token is stored. When the
 * fragment is created it checks the token. When the view is created it registers with EventBus and
 * builds the pager. On every resume, and on every network-change event, it switches between the
 * no-data layout and the pager container based on whether a network is available. The EventBus
 * registration made in onCreateView is removed in onDestroyView.
 */
package com.fl.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.activity.LoginActivity;
import com.fl.adapter.FragmentListAdapter;
import com.fl.base.BaseFragment;
import com.fl.base.NetworkConnectChangedReceiver;
import com.fl.helper.TokenHelper;
import com.fl.utils.DisplayUtils;
import com.fl.utils.LogUtils;
import com.fl.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 收藏/购买记录
 * A simple {@link Fragment} subclass.
 * Use the {@link CollectionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CollectionFragment extends BaseFragment {
    /**
     * rlNodata and llCollectionContainer are always switched together, one shown and one hidden,
     * by onResume and by the network event handler.
     */
    @BindView(R.id.tv_nodata)
    TextView tvNodata;
    @BindView(R.id.iv_nodata)
    ImageView ivNodata;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.ll_collection_container)
    LinearLayout llCollectionContainer;
    /**
     * Bundle keys used by newInstance and read back in onCreate. The stored mParam1 and mParam2
     * are not read anywhere else in this class.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.collection_magic_indicator)
    MagicIndicator collectionMagicIndicator;
    @BindView(R.id.vp_collection)
    ViewPager vpCollection;
    private String mParam1;
    private String mParam2;

    /**
     * The framework recreates fragments through this no-argument constructor, so any state must
     * come from the arguments Bundle.
     */
    public CollectionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CollectionFragment.
     */
    public static CollectionFragment newInstance(String param1, String param2) {
        // Values go into the arguments Bundle rather than fields, so they survive when the system
        // recreates the fragment.
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        //如果没有登陆数据库
        if (TextUtils.isEmpty(TokenHelper.getToken(getContext()))) {
            LoginActivity.launchActivityForResult(this, 1003);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.print();
        // Registration is needed for onEventMainThread to receive NetChangeEvent.
        EventBus.getDefault().register(this);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        // Binding must happen before initViews, which dereferences vpCollection and
        // collectionMagicIndicator.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        LogUtils.print();
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        LogUtils.print();
        super.onDetach();
    }

    /**
     * Builds the pager and the tab strip. The title list and the fragment list are index-aligned:
     * index 0 is the collection list and index 1 is the buy history. Title clicks pass their index
     * straight to setCurrentItem, so both lists must keep the same order and length.
     */
    private void initViews() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        final ArrayList<String> mTitleDataList = new ArrayList<String>();
        mTitleDataList.add(" 收藏  ");
        mTitleDataList.add("购买记录");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CollectionListFragment.newInstance("", ""));
        fragments.add(BuyHistoryFragment.newInstance("",""));
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentPagerAdapter adapter = new FragmentListAdapter(getChildFragmentManager(),fragments);
        vpCollection.setAdapter(adapter);
        // 45dp is converted to pixels once and reused as the height of every title view.
        final int tagHeight = DisplayUtils.dip2px(getContext(),45);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(getActivity());
                simplePagerTitleView.setText(mTitleDataList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setHeight(tagHeight);
                simplePagerTitleView.setPadding(20,10,20,10);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#8f77e4"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vpCollection.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getContext().getResources().getColor(R.color.mainColor));
                indicator.setLineHeight(DisplayUtils.dip2px(getContext(), 2));
                // MODE_WRAP_CONTENT sizes the underline to the width of the title text rather than
                // the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        collectionMagicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator，因为需要从navigator中拿view
        // Adds a divider between titles, inset 15dp from the top and bottom.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(getContext(), 15));
        // Links page scrolling and selection to the indicator, so swiping also moves the
        // highlighted title.
        ViewPagerHelper.bind(collectionMagicIndicator, vpCollection);
    }

    @Override
    public void onResume() {
        // The network is re-checked on every resume. INVISIBLE keeps the container's layout space,
        // unlike GONE on the no-data view.
        super.onResume();
        if (NetUtil.isNetworkAvailable(getContext())){
            rlNodata.setVisibility(View.GONE);
            llCollectionContainer.setVisibility(View.VISIBLE);
        }else {
            rlNodata.setVisibility(View.VISIBLE);
            llCollectionContainer.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Uses the same visibility switch as onResume. When the network becomes available it also
     * calls initViews again, which creates fresh page fragments and a new adapter for the pager.
     */
    @Subscribe
    public void onEventMainThread(NetworkConnectChangedReceiver.NetChangeEvent netChangeEvent) {
        if (netChangeEvent.isNetAvaliable){
            rlNodata.setVisibility(View.GONE);
            llCollectionContainer.setVisibility(View.VISIBLE);
            initViews();
        }else {
            rlNodata.setVisibility(View.VISIBLE);
            llCollectionContainer.setVisibility(View.INVISIBLE);
        }
    }
}
