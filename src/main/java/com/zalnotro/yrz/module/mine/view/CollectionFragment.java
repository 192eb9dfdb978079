/*
 * Shows the user's collected goods in a grid with pull-to-refresh. onCreateView binds views,
 * builds the adapter and sends a first POST to the collection endpoint. Each onResume starts
 * another load through autoRefresh, and a pull reaches the same load through onRefreshBegin. Every
 * reply switches the status view to empty, content or error, replaces the adapter's list and ends
 * the refresh. onDestroyView unbinds the views and cancels requests tagged with TAG.
 */
package com.zalnotro.yrz.module.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.mine.model.CollectionEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.GridViewWithHeaderAndFooter;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import okhttp3.Call;

/**
 * 功能描述: 收藏碎片
 */
public class CollectionFragment extends BaseFragment {
    /**
     * Serves as the request tag in loadAdapterData and onDestroyView, so cancelling matches the
     * requests this class posted.
     */
    private final String TAG = getClass().getName();

    /**
     * Null until onCreateView; the adapter, the response check and click navigation all read it
     * afterwards.
     */
    Context mContext;

    @Bind(R.id.gv_goods_list_jinghua_fragment)
    GridViewWithHeaderAndFooter mGvGoods;
    @Bind(R.id.msv_jinghua_fragment)
    MultipleStatusView mMsvLayout;
    private Adapter<CollectionEntity.DataEntity> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_jingpin, container, false);
        // Binding has to come before initView, which calls setAdapter on mGvGoods and would
        // otherwise hit a null field.
        ButterKnife.bind(this, view);
        initView(view);
        // The loading view stays up until the first response switches it to the empty, content or
        // error view.
        mMsvLayout.showLoading();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoRefresh puts the frame into its refreshing state, which calls onRefreshBegin, so the
        // list reloads on every return to this fragment.
        mPtrRefreshLayout.autoRefresh();
        UMengAnalyzeUtil.startFragmentAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        // Set before initPtr and before any reply can call refreshComplete on it.
        mPtrRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.content_view);
        initPtr();
        // Example: an item with sold 12 and price_shop 99 shows "预约：12" and "￥99" beside the shop
        // logo, goods image, shop name and goods name.
        mAdapter = new Adapter<CollectionEntity.DataEntity>(mContext, R.layout.item_grid_goods_jianghua_fragment) {
            @Override
            protected void convert(AdapterHelper helper, final CollectionEntity.DataEntity item) {
                helper.setImageUrl(R.id.iv_shopLogo_goodsFragment, item.shop_logo, true);
                helper.setImageUrl(R.id.iv_goodsLogo_goodsFragment, item.goods_thumb, false);
                helper.setText(R.id.tv_shopName_goodsFragment, item.shop_name);
                helper.setText(R.id.tv_bookNum_goodsFragment, "预约：" + item.sold);
                helper.setText(R.id.tv_goodPrice_goodsFragment, "￥" + item.price_shop);
                helper.setText(R.id.tv_goodsName_goodsFragment, item.goods_name);
                // The listener is set again on every convert, so a reused cell opens the item it
                // currently shows, passing its collect_id.
                helper.getItemView().setOnClickListener((v) ->
                        LoginUtil.startTargetActivity(CollectionFragment.this.mContext, Constants.GOODS_DETAILES,
                                false, item.collect_id, ""));
            }
        };
        mGvGoods.setAdapter(mAdapter);
        loadAdapterData();
    }

    /**
     * 加载收藏列表
     */
    private void loadAdapterData() {
        // The tag lets onDestroyView cancel this request while it is still pending.
        RequestCall requestGoodsList = OKHttpManager.post(API.Mine.getInstance().USER_COLLECTION, TAG);
        requestGoodsList.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The refresh is ended here too; otherwise the pull header would keep spinning
                // after a failed request.
                mMsvLayout.showError();
                mPtrRefreshLayout.refreshComplete();
            }

            @Override
            public void onResponse(String response) {
                // A reply that fails this check skips parsing and goes straight to the error view.
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    CollectionEntity collectionEntity = JsonParseUtil.parseJson(response, CollectionEntity.class);
                    List<CollectionEntity.DataEntity> collectionGoodsList = collectionEntity.data;
                    // An empty list shows the empty view; replaceAll below still runs with no items.
                    if (collectionGoodsList.isEmpty()) {
                        mMsvLayout.showEmpty();
                    } else {
                        mMsvLayout.showContent();
                    }
                    // Replaces rather than appends: the load from initView and the one from
                    // onResume's autoRefresh both answer, and each answer is the whole list.
                    mAdapter.replaceAll(collectionGoodsList);
                } else {
                    mMsvLayout.showError();
                }
                mPtrRefreshLayout.refreshComplete();
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // It checks the grid rather than the passed content view, so a pull starts a refresh only
        // once the grid is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGvGoods, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadAdapterData();
        // The reply arrives later through the callback, so the grid empties first and is then
        // refilled by replaceAll.
        mAdapter.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancelling pending requests keeps a late callback from calling mMsvLayout after unbind
        // has set it to null.
        OKHttpManager.cancle(TAG);
    }
}
