/*
 * Shows the forum screen, a pull-to-refresh, load-more list of topics with a banner carousel as
 * the list header. onCreateView binds the views, builds the list and its adapter, then loadData
 * starts the topic-list and banner requests. Topics are paged by a time cursor: the add_time of
 * the last topic in each response becomes mNextPage and is sent as the next request's time. An
 * empty response marks the end by copying that cursor into mTotalPage, which onLoadMore checks
 * before asking again. Pull refresh reloads from an empty cursor and clears the adapter, and the
 * lifecycle methods start and stop the banner and analytics and cancel pending requests tagged
 * with TAG.
 */
package com.zalnotro.yrz.module.forum.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zalnotro.yrz.R;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.forum.model.BannerEntity;
import com.zalnotro.yrz.module.forum.model.TopicEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DateUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.BannerManager;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreContainer;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreListViewContainer;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 社区
 */
public class CommutityFragment extends BaseFragment {

    public static final String FORUM = "社区";
    /**
     * Simple class name, passed as the request tag so onDestroyView can cancel the requests this
     * fragment started.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Filled by the companion view binder during ButterKnife.bind in onCreateView and cleared
     * again by ButterKnife.unbind.
     */
    @Bind(R.id.tv_title)
    TextView mTvTitle;

    private ListView mLvContent;                // 帖子列表
    private ConvenientBanner mBanner;
    private Adapter<TopicEntity.DataEntity> mAdapter;   // 帖子列表适配器

    // 加载更多
    private String mNextPage = "";              // 下一页
    /**
     * Paging cursor pair: mNextPage holds the add_time of the last topic loaded, and mTotalPage is
     * set equal to it once a request comes back empty, so equal values mean the end was reached.
     */
    private String mTotalPage = "";             // 最后一页

    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_commutity, container, false);
        // Binding has to come before initView, which reads mTvTitle.
        ButterKnife.bind(this, view);
        initView(view);
        loadData();
        return view;
    }

    private void initView(View view) {
        mTvTitle.setText(FORUM);

        mPtrRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_refresh);
        initPtr(); // 下拉刷新
        mLoadMoreContainerBase = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        initLoadMore(); // 加载更多

        // The banner layout is inflated without a parent and becomes the list header so it scrolls
        // with the topics; it is added before setAdapter, which older ListView versions require.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_banner, null, false);
        mBanner = (ConvenientBanner) headView.findViewById(R.id.convenientBanner);
        mLvContent = (ListView) view.findViewById(R.id.lv_content);
        // 给社区的listview添加引导页广告的栏目
        mLvContent.addHeaderView(headView);
        // 设置适配器
        setAdapter();
    }

    private void setAdapter() {

        // Each row is filled from one topic; this adapter holds the list that loadAdapterData
        // appends to and onRefreshBegin clears.
        mAdapter = new Adapter<TopicEntity.DataEntity>(mActivity, R.layout.item_list_commutity) {
            @Override
            protected void convert(AdapterHelper helper, final TopicEntity.DataEntity item) {

                // add_time is parsed to a long and turned back into a string for getStandardDate,
                // which gives the publish time shown on the row.
                String standardDate = DateUtil.getStandardDate(DateUtil.stringDateToLong(item.add_time) + "");

                int textColor = 0;
                // Only user_type "0" gets the red nickname; any other value, including null, falls
                // through to grey.
                if ("0".equals(item.user_type)) {
                    textColor = Color.parseColor("#db452e");  // 红色
                } else {
                    textColor = Color.parseColor("#b2b2b2");  // 灰色
                }
                helper.setTextColor(R.id.tv_userNickname_commutityFragment, textColor)
                        .setText(R.id.tv_userNickname_commutityFragment, item.user_nickname)
                        .setText(R.id.tv_pubtime_commutityFragment, standardDate)
                        .setText(R.id.tv_content_commutityFragment, item.topic_brief)
                        .setText(R.id.tv_click_commutityFragment, item.read_num)
                        .setText(R.id.tv_comments_commutityFragment, item.comment_num)
                        .setImageUrl(R.id.iv_userLogo_commutityFragment, item.user_logo, true);
                String viewType = item.view_type;
                // 主题帖子的显示模式：文字或者文字+图片
                if (TYPE_ONLY_TEXT.equals(viewType)) {
                    // Text-only topics hide the thumbnail and title block; a view_type other than
                    // the two constants leaves that block as the reused row had it.
                    helper.setVisible(R.id.rlayout_container_commutityFragment, View.GONE);
                } else if (TYPE_IMG_AND_TEXT.equals(viewType)) {
                    helper.setVisible(R.id.rlayout_container_commutityFragment, View.VISIBLE) // 显示缩略图和标题布局
                            .setImageUrl(R.id.iv_thumb_commutityFragment, item.topic_img, false)
                            .setText(R.id.tv_title_commutityFragment, item.topic);
                }
                // Tapping anywhere on the row opens the topic detail for this item's id and
                // topic_type through LoginUtil.
                helper.getItemView().setOnClickListener(v -> {
                    LoginUtil.startTargetActivity(mActivity, Constants.TOPIC_DETAIL, false, item.id, item.topic_type);
                });
            }
        };
        mLvContent.setAdapter(mAdapter);
    }

    private void loadAdapterData(String addtime) {
        // The time parameter is the cursor: empty for the first page, otherwise the add_time of
        // the last topic already shown.
        RequestCall call = OKHttpManager.get(API.Forum.getInstance().TOPIC_LIST, TAG, "time", addtime);
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Both the pull-refresh and the load-more indicators are stopped so neither keeps
                // spinning after a failed request.
                mPtrRefreshLayout.refreshComplete();
                mLoadMoreContainerBase.loadMoreFinish(true, true);
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(response)) {
                    // An array whose first element is null is taken as no more topics: the current
                    // cursor is copied into mTotalPage so onLoadMore stops requesting.
                    if (OKHttpManager.getArrayData(response).isNull(0)) {
                        mTotalPage = mNextPage;
                        mLoadMoreContainerBase.loadMoreFinish(true, true);
                    } else {
                        TopicEntity entity = JsonParseUtil.parseJson(response, TopicEntity.class);
                        List<TopicEntity.DataEntity> list = entity.data;
                        int count = list.size();
                        // Index 0 was not null, so the list has at least one topic; if this page
                        // ends with a topic whose add_time is T, the next load-more sends time=T.
                        TopicEntity.DataEntity dataEntity = list.get(count - 1);
                        mNextPage = dataEntity.add_time;
                        mAdapter.addAll(list);
                    }
                }
                // Reached whether or not the status was OK, so the indicators stop in both cases.
                mPtrRefreshLayout.refreshComplete();
                mLoadMoreContainerBase.loadMoreFinish(true, true);
            }
        });

    }

    private void loadBannerData() {
        RequestCall call = OKHttpManager.get(API.Forum.getInstance().TOPIC_BANNER, TAG);
        call.execute(new StringCallback() {
            // A failed banner request does nothing here.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                BannerEntity entity = JsonParseUtil.parseJson(response, BannerEntity.class);
                List<BannerEntity.DataEntity> list = entity.data;
                ArrayList<String> banners = new ArrayList<>();
                // Only each ad's ad_logo is collected, in response order, for the carousel.
                for (BannerEntity.DataEntity dataEntity : list) {
                    banners.add(dataEntity.ad_logo);
                }
                BannerManager.showBanner(mBanner, banners);
            }
        });
    }

    private void loadData() {
        // An empty cursor asks for the newest topics; the banner request is started independently
        // of the list request.
        loadAdapterData("");
        loadBannerData();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the topic list cannot scroll further up, checked on
        // mLvContent rather than on the passed content view.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvContent, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // New topics are appended in the list callback, so the adapter is emptied of the old ones
        // here and refilled from the reloaded first page.
        loadData();
        mAdapter.clear();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Equal cursors mean the previous request came back empty, so no further page is
        // requested.
        if (mTotalPage.equals(mNextPage)) {
            MLog.i(TAG, ">>>没有更多帖子了>>>mTotalPage是" + mTotalPage + ">>>mNextPage是>>>" + mNextPage);
            loadMoreContainer.loadMoreFinish(true, true);
            ToastUtil.showToast("没有更多了");
        } else {
            loadAdapterData(mNextPage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengAnalyzeUtil.startFragmentAnalyze(this);
        // The banner advances every 5000 ms while the fragment is resumed and is stopped again in
        // onPause.
        mBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
        mBanner.stopTurning();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancels requests still pending under this fragment's TAG.
        OKHttpManager.cancle(TAG);
        ShareSDK.stopSDK(getActivity());
    }

    /**
     * Values of view_type compared in convert: text hides the thumbnail block, img_text shows it
     * with topic_img and the topic title.
     */
    public static final String TYPE_ONLY_TEXT = "text";
    public static final String TYPE_IMG_AND_TEXT = "img_text";
}
