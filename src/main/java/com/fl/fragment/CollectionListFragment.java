/*
 * Shows the logged-in user's collected items in a pull-to-refresh list. initViews installs a
 * refresh handler and triggers an automatic refresh. The handler either starts login when there is
 * no token, or calls requestCollectionList with the user id. requestCollectionList fetches the
 * list as a raw string through Retrofit, parses it with Gson into CollectionListEntity, and either
 * fills a new adapter or shows the no-data view. EventBus login and logout events reload or clear the list.
 * The registration is held from onCreate to onDestroy.
 */
package com.fl.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fl.R;
import com.fl.activity.LoginActivity;
import com.fl.adapter.CollectionListAdapter;
import com.fl.api.CollectionApiService;
import com.fl.base.BaseFragment;
import com.fl.entity.CollectionListEntity;
import com.fl.entity.EventBusLoginEntity;
import com.fl.helper.RetrofitHelper;
import com.fl.helper.TokenHelper;
import com.fl.utils.LogUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use the {@link CollectionListFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 收藏列表
 */
public class CollectionListFragment extends BaseFragment {
    /**
     * These no-data views start hidden and are shown only when a successful response carries an
     * empty likes list.
     */
    @BindView(R.id.tv_nodata)
    TextView tvNodata;
    @BindView(R.id.iv_nodata)
    ImageView ivNodata;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.ptr_collection_list)
    PtrClassicFrameLayout ptrCollectionList;
    @BindView(R.id.lv_collection_list)
    ListView lvCollectionList;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Null until the first successful response or a logout event. Each of those replaces it with a
     * new adapter instead of updating the old one.
     */
    private CollectionListAdapter mCollectionListAdapter;
    public CollectionListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CollectionListFragment.
     */
    public static CollectionListFragment newInstance(String param1, String param2) {
        CollectionListFragment fragment = new CollectionListFragment();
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
        // Registering in onCreate rather than onCreateView means login and logout events are
        // received for the fragment's whole lifetime, matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.print();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_collection_list, container, false);
        ButterKnife.bind(this,view);
        initViews();
        // The no-data view is hidden until a response reports an empty list.
        rlNodata.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        LogUtils.print();
        super.onResume();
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

    private void initViews() {
        lvCollectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >=0){
                    Toast.makeText(getContext(),"position:"+position,Toast.LENGTH_SHORT).show();
                }
            }
        });
        // On first creation the adapter is still null, so the list stays empty until
        // requestCollectionList sets one.
        lvCollectionList.setAdapter(mCollectionListAdapter);
        // Keys the refresh header's last-update time to this fragment.
        ptrCollectionList.setLastUpdateTimeRelateObject(this);
        ptrCollectionList.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (TextUtils.isEmpty(TokenHelper.getToken(getContext()))){
                    isFirst = false;
                    if (!isFirst){
                        LoginActivity.launchActivityForResult(CollectionListFragment.this, 1001);
                    }
                    ptrCollectionList.refreshComplete();
                }else {
                    if (TokenHelper.getUserInfo(getContext()) != null){
                        // The numeric id is turned into a String by concatenating it to an empty
                        // string.
                        requestCollectionList(""+TokenHelper.getUserInfo(getContext()).getId());
                    }else {
                        Toast.makeText(CollectionListFragment.this.getContext(), "出错", Toast.LENGTH_SHORT).show();
                        ptrCollectionList.refreshComplete();
                    }
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        ptrCollectionList.setResistance(1.7f);
        // With pull-to-refresh off, the refresh starts on release, and only if the header was
        // dragged at least 1.2 times its height.
        ptrCollectionList.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrCollectionList.setDurationToClose(200);
        ptrCollectionList.setDurationToCloseHeader(1000);
        ptrCollectionList.setPullToRefresh(false);
        ptrCollectionList.setKeepHeaderWhenRefresh(true);

        // Posted with a 100 ms delay so autoRefresh runs after onCreateView returns. It calls
        // onRefreshBegin as if the user had pulled.
        ptrCollectionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrCollectionList.autoRefresh();
            }
        }, 100);
    }

    private boolean isFirst = true;
    /**
     * Builds the service from the string-returning Retrofit and sends the user id and token
     * asynchronously. Results arrive in onResponse or onFailure.
     */
    private void requestCollectionList(String id){
        final CollectionApiService collectionApiService = RetrofitHelper.getStringRetrofit().create(CollectionApiService.class);
        Call<String> collectionCall = collectionApiService.getCollectionList(id, TokenHelper.getToken(getContext()));
        collectionCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LogUtils.print();
                // Once the fragment has no activity, the response is dropped without touching any
                // views.
                if (CollectionListFragment.this.getActivity() != null){
                    ptrCollectionList.refreshComplete();
                    try {
                        if (response != null && (response.body() == null || !TextUtils.isEmpty(response.body()))){
                            String resultStr = response.body();
                            Gson gson = new Gson();
                            // Gson returns null for a null or empty body, which is reported as
                            // error 3.
                            CollectionListEntity collectionListEntity = gson.fromJson(resultStr, CollectionListEntity.class);
                            if (collectionListEntity == null){
                                requestError(3);
                            }else if (collectionListEntity.getRet() != 0){
                                String msg = collectionListEntity.getMsg();
                                if (TextUtils.isEmpty(msg)){
                                    msg = "接口出错";
                                }
                                Toast.makeText(CollectionListFragment.this.getContext(),msg + "code:"+collectionListEntity.getRet(),Toast.LENGTH_SHORT).show();
                            }else {
                                // Missing data, missing likes or an empty likes list all lead to
                                // the no-data view. The refresh layout's background is then made
                                // fully transparent.
                                if (collectionListEntity.getData() == null || collectionListEntity.getData().getLikes() == null || collectionListEntity.getData().getLikes().size() == 0){
                                    rlNodata.setVisibility(View.VISIBLE);
                                    ivNodata.setImageResource(R.mipmap.ic_no_data);
                                    tvNodata.setText("暂时还没有任何内容哦~");
                                    ptrCollectionList.setBackgroundColor(Color.TRANSPARENT);
                                }else {
                                    ptrCollectionList.setBackgroundColor(Color.WHITE);
                                    rlNodata.setVisibility(View.GONE);
                                    // A new adapter holds exactly the returned likes, replacing
                                    // any earlier list completely.
                                    mCollectionListAdapter = new CollectionListAdapter(getActivity(),collectionListEntity.getData().getLikes());
                                    lvCollectionList.setAdapter(mCollectionListAdapter);
                                    mCollectionListAdapter.notifyDataSetChanged();
                                }
                            }
                        }else {
                            requestError(2);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        requestError(-3);
                    }


                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Dropped once the fragment has no activity, as in onResponse.
                if (CollectionListFragment.this.getActivity() == null) return;
                requestError(-1);
                ptrCollectionList.refreshComplete();
            }
        });
    }

    /**
     * Codes by path: 3 means the parse returned null, 2 means the response check failed, -3 means
     * an exception, and -1 means a transport failure from onFailure.
     */
    private void requestError(int code){
        Toast.makeText(getContext(),"网络请求出错:" + code,Toast.LENGTH_SHORT).show();
    }



    /**
     * Reloads the list after a login event, but only when user info is available. Otherwise it
     * does nothing.
     */
    private void loginEvent(){
        if (TokenHelper.getUserInfo(getContext()) != null){
            requestCollectionList(""+TokenHelper.getUserInfo(getContext()).getId());
        }
    }

    /**
     * Swaps in an adapter over an empty list, so the previous user's items disappear. The no-data
     * view is not shown here.
     */
    private void  logoutEvent(){
        List<CollectionListEntity.DataEntity.LikesEntity> list = new ArrayList<>();
        mCollectionListAdapter = new CollectionListAdapter(getActivity(),list);
        lvCollectionList.setAdapter(mCollectionListAdapter);
        mCollectionListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(EventBusLoginEntity eventBusLoginEntity) {
        // The "true" and "false" values are matched case-insensitively. Any other value, including
        // null, is ignored.
        if ("true".equalsIgnoreCase(eventBusLoginEntity.getLogin())){
            loginEvent();
        }else if ("false".equalsIgnoreCase(eventBusLoginEntity.getLogin())){
            logoutEvent();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
