/*
 * Shows the limited-time sale activities in a list that can be refreshed by pulling down.
 * onCreateView inflates and binds the views, then initView attaches the pull frame, builds an
 * adapter that turns each entry into an image, a status label and a click target, and starts the
 * first load. loadAdapterData posts to the activity-list endpoint under TAG; a good reply is
 * parsed and appended to the adapter, and the pull header is released either way. A pull calls
 * onRefreshBegin, which reloads and empties the list. onDestroyView unbinds the views and cancels
 * the requests filed under TAG.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.model.ActvitiesEntity;
import com.zalnotro.yrz.module.beauty.model.ActvitiesEntity.DataEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import okhttp3.Call;

/**
 * RushToBuyFragment---正在疯抢,未开始抢,已经结束(fragment)
 */
public class RushToBuyFragment extends BaseFragment {

    /**
     * The class name serves as the request tag, so cancle(TAG) in onDestroyView reaches every
     * request this class posted.
     */
    private final String TAG = getClass().getName();
    @Bind(R.id.lv_activities_list_rush_to_buy_fragment)
    ListView mLvActivitiesList;

    @Bind(R.id.msv_rush_to_buy_fragment)
    MultipleStatusView mMsvLayout;

    private Adapter<DataEntity> mAdapter;
    Context mContext;

    @Override
    public void onResume() {
        super.onResume();
        UMengAnalyzeUtil.startFragmentAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is kept because the adapter, the response check and the row click
        // handler all need a context.
        mContext = getActivity();
        View layoutView = inflater.inflate(R.layout.fragment_rush_to_buy, container, false);
        // Binding has to come before initView, because initView gives mLvActivitiesList its
        // adapter.
        ButterKnife.bind(this, layoutView);
        initView(layoutView);
        return layoutView;
    }

    private void initView(View rootView) {
        // 下拉刷新相关初始化
        mPtrRefreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.content_view);
        // The frame is found before any request starts, because both callbacks of loadAdapterData
        // call refreshComplete on it.
        initPtr();
        //适配器的建立
        mAdapter = new Adapter<ActvitiesEntity.DataEntity>(mContext, R.layout.item_list_rush_to_buy) {
            @Override
            protected void convert(AdapterHelper helper, DataEntity item) {
                helper.setImageUrl(R.id.iv_item_rush_to_buy_fragment, item.img_path, false);
                String status = "";
                // Three codes are mapped: 10 is shown as in progress, 20 as not started and 30 as
                // ended. Any other code leaves the label empty, so a row with status 40 shows no
                // text.
                if (item.activity_status == 20) {
                    status = "未开始";
                } else if(item.activity_status == 10){
                    status = "正在进行";
                } else if(item.activity_status == 30){
                    status = "已结束";
                }
                helper.setText(R.id.tv_activities_status_rush_to_buy_fragment,status);
                // The listener is set again on every convert, so a recycled row view always opens
                // the id of the item it now shows.
                helper.getItemView().setOnClickListener(v -> {
                    LoginUtil.startTargetActivity(mContext, Constants.LIMIT_TIME_SALE, false ,item.id);
                });
            }
        };



        mLvActivitiesList.setAdapter(mAdapter);

        // The first load runs once, when the view is created; later loads come only from a pull.
        loadAdapterData();
    }

    private void loadAdapterData() {
        // The request is filed under TAG so that onDestroyView can cancel it.
        RequestCall requestRushToBuyList = OKHttpManager.post(API.Beauty.getInstance().ACTIVITY_LIST, TAG);
        requestRushToBuyList.execute(new StringCallback() {
            // A failed request adds no rows; the pull header is released and the user told.
            @Override
            public void onError(Call call, Exception e) {
                mPtrRefreshLayout.refreshComplete();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                // A reply that fails isResponseOK adds no rows, but the header is still released
                // below.
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    ActvitiesEntity actvitiesEntity = JsonParseUtil.parseJson(response, ActvitiesEntity.class);
                    List<DataEntity> allDataEntity = actvitiesEntity.data;
                    // addAll appends to what the adapter holds, so a reload relies on
                    // onRefreshBegin clearing the list first.
                    mAdapter.addAll(allDataEntity);
                }
                // This runs whether or not the reply passed the check, so a rejected reply never
                // leaves the header spinning.
                mPtrRefreshLayout.refreshComplete();
            }
        });
    }

    /**
     * The pull is tested against the list instead of the content argument, so a refresh starts
     * only when the list is scrolled to its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        //true 才能 开始刷新
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvActivitiesList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The request is only started here, and its reply is handled later in a callback. The
        // clear on the next line therefore empties the old rows before the new ones are appended.
        // Without the clear, each pull would double every row.
        loadAdapterData();
        mAdapter.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields. Cancelling by TAG then stops requests that are
        // still pending for this fragment.
        ButterKnife.unbind(this);
        //取消这个界面相关的Http请求 ,在 onDestroyView 中调用 cancle()
        OKHttpManager.cancle(TAG);
    }



}
