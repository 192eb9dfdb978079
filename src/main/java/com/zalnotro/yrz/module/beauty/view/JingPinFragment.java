/*
 * Shows a paged grid of goods with a banner header, loading pages from the goods-list endpoint.
 * onCreateView binds the views, sets up pull-to-refresh, load-more and the adapter, then asks for
 * page 1. Each reply appends its goods to the adapter and records the total page count; for page 1
 * it also fills the banner from the recommended entries. mPageNum and mAllPages are shared by
 * refresh, load-more and the request callbacks: refresh resets the counter to 1, load-more steps
 * it forward, and a failure steps it back. The banner turns only while the fragment is resumed.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zalnotro.yrz.R;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.model.GoosListEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.BannerManager;
import com.zalnotro.yrz.widgets.GridViewWithHeaderAndFooter;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreContainer;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreGridViewContainer;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class JingPinFragment extends BaseFragment {
    @Bind(R.id.gv_goods_list_jinghua_fragment)
    GridViewWithHeaderAndFooter mGvGoods;
    @Bind(R.id.msv_jinghua_fragment)
    MultipleStatusView mMsvLayout;
    Activity mActivity;
    /**
     * Used as the request tag, so onDestroyView can cancel every request this fragment sent with
     * it.
     */
    private final String TAG = getClass().getName();
    private Adapter<GoosListEntity.DataEntity.GoodsEntity.GoodsDataEntity> mAdapter;
    /**
     * Number of the last page asked for; pages start at 1.
     */
    private int mPageNum = 1;
    /**
     * Total page count from the latest successful reply; it stays 0 until such a reply arrives.
     */
    private int mAllPages;
    private ConvenientBanner mBanner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the adapter, the banner inflater and the detail-page launches can use the
        // Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jingpin, container, false);
        // ButterKnife fills mGvGoods and mMsvLayout here, before initView uses mGvGoods.
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mBanner is created in onCreateView, which runs before onResume, so it is set here;
        // auto-turning restarts each time the fragment resumes and stops in onPause.
        mBanner.startTurning(5000);
        UMengAnalyzeUtil.startFragmentAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBanner.stopTurning();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    private void initView(View view) {
        // Pull-to-refresh and load-more are set up before the first request, because its callbacks
        // call refreshComplete and loadMoreFinish on them.
        mPtrRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.content_view);
        initPtr();
        mLoadMoreContainerBase = (LoadMoreGridViewContainer) view.findViewById(R.id
                .load_more_list_view_container_jinghua_fragment);
        initLoadMore();
        View bannerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_banner, null, false);
        mBanner = (ConvenientBanner) bannerView.findViewById(R.id.convenientBanner);
        // The banner layout becomes a grid header, so it scrolls above the goods.
        mGvGoods.addHeaderView(bannerView);
        mAdapter = new Adapter<GoosListEntity.DataEntity.GoodsEntity.GoodsDataEntity>(mActivity, R.layout
                .item_grid_goods_jianghua_fragment) {
            @Override
            protected void convert(AdapterHelper helper, GoosListEntity.DataEntity.GoodsEntity.GoodsDataEntity item) {
                helper.setImageUrl(R.id.iv_shopLogo_goodsFragment, item.shop_logo, true);
                helper.setImageUrl(R.id.iv_goodsLogo_goodsFragment, item.goods_thumb, false);
                helper.setText(R.id.tv_shopName_goodsFragment, item.shop_name);
                helper.setText(R.id.tv_bookNum_goodsFragment, "预约：" + item.sold);
                helper.setText(R.id.tv_goodPrice_goodsFragment, "￥" + item.price_shop);
                helper.setText(R.id.tv_goodsName_goodsFragment, item.goods_name);
                // open the goods detail page for the clicked item
                helper.getItemView().setOnClickListener(v -> LoginUtil.startTargetActivity(mActivity,
                        Constants.GOODS_DETAILES, false, item.id, ""));
            }
        };
        mGvGoods.setAdapter(mAdapter);
        // Page 1 is asked for directly, matching the starting value of mPageNum.
        loadAdapterData(1);
    }

    private void loadAdapterData(int pageNum) {
        HashMap<String, String> requestGoodsListParamsMap = new HashMap<>();
        // The page number is sent as text, so page 3 becomes "3".
        requestGoodsListParamsMap.put("page", "" + pageNum);
        RequestCall requestGoodsList = OKHttpManager.post(API.Beauty.getInstance().GOODS_LIST, TAG,
                requestGoodsListParamsMap);
        requestGoodsList.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The failed page is stepped back, so the next load-more asks for it again.
                mPageNum--;
                // After a failed refresh the counter drops to 0, so the next load-more asks for
                // page 1 again.
                mPtrRefreshLayout.refreshComplete();
                mLoadMoreContainerBase.loadMoreFinish(true, true);
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(mActivity, response)) {
                    GoosListEntity goosListEntity = JsonParseUtil.parseJson(response, GoosListEntity.class);
                    GoosListEntity.DataEntity data = goosListEntity.data;
                    GoosListEntity.DataEntity.GoodsEntity goodsList = data.goods;
                    // Read on every good reply, so onLoadMore compares against the latest total.
                    mAllPages = goodsList.all_page;
                    // The banner is refilled only for page 1, which covers the first load and each
                    // refresh.
                    if (pageNum == 1) {
                        setBannerImage(data);
                    }
                    List<GoosListEntity.DataEntity.GoodsEntity.GoodsDataEntity> goodsDataEntityList = goodsList.data;
                    // Goods are appended to what the adapter already holds; only a refresh clears
                    // it.
                    mAdapter.addAll(goodsDataEntityList);
                }
                // These run on both good and rejected replies, so the refresh header and the
                // load-more footer stop either way.
                mPtrRefreshLayout.refreshComplete();
                mLoadMoreContainerBase.loadMoreFinish(true, true);
            }
        });
    }

    private void setBannerImage(GoosListEntity.DataEntity data) {
        List<GoosListEntity.DataEntity.RecommendEntity> recommend = data.recommend;
        ArrayList<String> bannerUrls = new ArrayList<>();
        // Banner URLs keep the order of recommend, so banner position n maps to recommend.get(n);
        // clicking position 2 opens the detail page for the id of recommend's third entry.
        for (GoosListEntity.DataEntity.RecommendEntity recommendEntity : recommend) {
            bannerUrls.add(recommendEntity.goods_thumb);
        }
        BannerManager.showBanner(mBanner, bannerUrls);
        mBanner.setOnItemClickListener(position -> {
            LoginUtil.startTargetActivity(mActivity, Constants.GOODS_DETAILES, false, recommend
                    .get(position).id, "");
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the grid itself rather than the content view, so a pull starts a refresh only
        // when the grid is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGvGoods, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh always restarts from page 1; the list is emptied right after the request is
        // sent, and the reply callback adds the new first page.
        mPageNum = 1;
        loadAdapterData(mPageNum);
        mAdapter.clear();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // The counter is advanced before the check and stepped back when no page is asked for.
        // mAllPages is 0 until the first reply, so any earlier load-more finishes at once.
        mPageNum++;
        // With mAllPages 5 and mPageNum 5, the step gives 6, which exceeds 5, so the counter
        // returns to 5 and the footer finishes without a request.
        if (mPageNum > mAllPages) {
            mPageNum--;
            mLoadMoreContainerBase.loadMoreFinish(true, true);
        } else {
            loadAdapterData(mPageNum);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are released first; then the requests tagged with TAG are cancelled and the
        // banner stops turning.
        ButterKnife.unbind(this);
        OKHttpManager.cancle(TAG);
        mBanner.stopTurning();
    }

}
