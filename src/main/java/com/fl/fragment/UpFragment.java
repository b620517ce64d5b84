/*
 * Shows a list of popular users fetched from the server, with pull-to-refresh and an empty-state
 * panel. onCreateView binds the views and calls initViews, which configures the list and the
 * refresh layout and schedules one automatic refresh. Every refresh, whether from a pull or
 * automatic, goes through onRefreshBegin to requestUpList. Its callback parses the JSON body into
 * UpEntity and then shows a toast, shows the no-data panel, or installs a new UpAdapter on the
 * list. Failures are reported through requestError with a numeric code.
 */
package com.fl.fragment;

import android.content.Context;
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
import com.fl.adapter.UpAdapter;
import com.fl.api.UpApiService;
import com.fl.base.BaseFragment;
import com.fl.entity.UpEntity;
import com.fl.helper.RetrofitHelper;
import com.fl.utils.LogUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use the {@link UpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UpFragment extends BaseFragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * ButterKnife.bind fills these fields in onCreateView, so they can only be used after that
     * call.
     */
    @BindView(R.id.lv_up)
    ListView lvUp;
    @BindView(R.id.ptr_up)
    PtrClassicFrameLayout ptrUp;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.iv_nodata)
    ImageView ivNodata;
    @BindView(R.id.tv_nodata)
    TextView tvNodata;

    /**
     * Replaced by a new adapter on every successful response that contains users.
     */
    private UpAdapter mUpAdapter;

    public UpFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UpFragment.
     */
    public static UpFragment newInstance(String param1, String param2) {
        // Passing values through setArguments lets the framework restore them when it recreates
        // the fragment with the empty constructor.
        UpFragment fragment = new UpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor, and then
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_up, container, false);
        // Binding must come before initViews, which dereferences the bound views.
        ButterKnife.bind(this, view);

        initViews();
        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initViews() {
        // The empty-state panel starts hidden and is shown only when a response has no users.
        rlNodata.setVisibility(View.GONE);
        lvUp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the zero-based row index; for example, tapping the third row shows
                // position:2.
                if (position >= 0) {
                    Toast.makeText(getContext(), "position:" + position, Toast.LENGTH_SHORT).show();
                }
            }
        });
        lvUp.setAdapter(mUpAdapter);

        ptrUp.setLastUpdateTimeRelateObject(this);
        ptrUp.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reached both from a pull gesture and from autoRefresh.
                requestUpList(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list is scrolled to its top, so a pull in the
                // middle of the list scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ptrUp.setResistance(1.7f);
        // The header must be pulled to 1.2 times its height to trigger a refresh. With
        // setPullToRefresh(false), the refresh starts on release rather than as soon as that
        // distance is reached, and the header stays visible until refreshComplete is called.
        ptrUp.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrUp.setDurationToClose(200);
        ptrUp.setDurationToCloseHeader(1000);
        ptrUp.setPullToRefresh(false);
        ptrUp.setKeepHeaderWhenRefresh(true);
        // 刷新一次
        ptrUp.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posting with a 100 ms delay runs this after onCreateView has returned the view.
                // autoRefresh animates the header and calls onRefreshBegin.
                ptrUp.autoRefresh();
            }
        }, 100);
    }

    private void requestUpList(int page) {
        UpApiService upApiService = RetrofitHelper
                .getStringRetrofit()
                .create(UpApiService.class);
        Call<String> upCall = upApiService.getUpList();
        upCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LogUtils.print();
                // The callback can arrive after the fragment has left its activity. Returning here
                // avoids touching views or using a null context.
                if (getActivity() == null) return;
                // The header is closed before parsing, so it closes even when a branch below
                // returns early or throws.
                ptrUp.refreshComplete();
                try {
                    // The error codes tell failures apart: 2 means an empty body, 3 means nothing
                    // was parsed, -3 means an exception during handling, and -1 means a network
                    // failure.
                    if (response == null || (response.body() != null && TextUtils.isEmpty(response.body()))) {
                        requestError(2);
                        return;
                    }
                    String resultStr = response.body();
                    UpEntity upEntity = new Gson().fromJson(resultStr, UpEntity.class);
                    if (upEntity == null) {
                        requestError(3);
                        return;
                    }
                    // 接口返回错误码
                    if (upEntity.getRet() != 0) {
                        // A nonzero ret is shown with the server's message, or with a default text
                        // when that message is empty. For example, ret 5 with no msg shows the
                        // default text followed by code:5. The list and the empty panel are left
                        // as they were.
                        String msg = upEntity.getMsg();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "接口出错";
                        }
                        Toast.makeText(getContext(), msg + "code:" + upEntity.getRet(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 无数据
                    if (upEntity.getData() == null || upEntity.getData().getUsers() == null || upEntity.getData().getUsers().size() == 0) {
                        // Missing data, a missing user list and an empty list are all treated the
                        // same way. The empty-state panel is shown with its image and text, and
                        // the list keeps whatever adapter it had.
                        Toast.makeText(getContext(), "暂无人气UP数据", Toast.LENGTH_SHORT).show();
                        rlNodata.setVisibility(View.VISIBLE);
                        ivNodata.setImageResource(R.mipmap.ic_no_data);
                        tvNodata.setText("暂时还没有任何内容哦~");
                        return;
                    }
                    // Hides the panel in case an earlier refresh showed it.
                    rlNodata.setVisibility(View.GONE);
                    // getActivity is non-null here because of the check at the start of the
                    // callback.
                    mUpAdapter = new UpAdapter(getActivity(),
                            upEntity.getData().getUsers());
                    lvUp.setAdapter(mUpAdapter);
                    mUpAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Any exception while parsing or updating views, such as malformed JSON, is
                    // reported as code -3.
                    e.printStackTrace();
                    requestError(-3);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;
                // Retrofit calls this when no response was received, for example on a network
                // error. The error is reported as -1 and the refresh header is closed.
                requestError(-1);
                ptrUp.refreshComplete();
            }
        });
    }

    /**
     * Shows the prefix text followed by the code; for example, a failed connection shows -1.
     */
    private void requestError(int code) {
        Toast.makeText(getContext(), "网络请求出错:" + code, Toast.LENGTH_SHORT).show();
    }
}
