/*
 * Shows the user's own forum posts as a paged list with pull-to-refresh and load-more.
 * onCreateView binds the views, sets up refresh, load-more, divider and adapter, and then requests
 * page 1. loadData posts a page number tagged with TAG. Its reply is parsed into topic entities,
 * appended to the adapter and records the total page count. onRefreshBegin resets to page 1 and
 * clears the list, onLoadMore advances one page until the total is reached, and a failed load-more
 * steps the page back. The MultipleStatusView switches between the loading, content, empty and
 * error states.
 */
package com.zalnotro.yrz.module.mine.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.zalnotro.yrz.module.mine.model.MyPostTopoicEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DateUtil;
import com.zalnotro.yrz.utils.DeviceUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreContainer;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreListViewContainer;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class MyPostFragment extends BaseFragment {
    /**
     * Tags every list request, so onDestroyView cancels them all together.
     */
    private final String TAG = getClass().getSimpleName();
    @Bind(R.id.msv_rush_to_buy_fragment)
    MultipleStatusView mMsvLayout;
    @Bind(R.id.lv_activities_list_rush_to_buy_fragment)
    ListView mLvMyTopic;
    Activity mActivity;
    private Adapter<MyPostTopoicEntity.DataEntity.TopicEntity> mAdapter;
    private int mPageNum = 1; //分页加载页数
    /**
     * Stays 0 until the first reply arrives, so a load-more before then stops at once: mPageNum 1
     * >= 0.
     */
    private int mTotalPages; //总页数
    public static final String TYPE_ONLY_TEXT = "text"; //全文本类型
    public static final String TYPE_IMG_AND_TEXT = "img_text"; //文本+图片类型

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity. The adapter, the dp conversion and topic
        // navigation use it.
        mActivity = (Activity) context;
    }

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
        View view = inflater.inflate(R.layout.fragment_rush_to_buy, container, false);
        ButterKnife.bind(this, view);
        initView(view);
        // The loading state stays until the first response switches to content or empty, or its
        // failure to the error view.
        mMsvLayout.showLoading();
        return view;
    }

    private void initView(View view) {
        mPtrRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.content_view);
        initPtr();
        mLoadMoreContainerBase = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container_rush_to_buy_fragment);
        initLoadMore();
        // Light grey 10dp dividers separate the cards.
        mLvMyTopic.setDivider(new ColorDrawable(Color.parseColor("#f5f5f5")));
        mLvMyTopic.setDividerHeight(DeviceUtil.dp2px(10, mActivity));
        setAdapter();
        // mPageNum is still 1 here, so the first request is always page 1 with the loading view
        // showing.
        loadData(mPageNum);
    }

    private void setAdapter() {
        mAdapter = new Adapter<MyPostTopoicEntity.DataEntity.TopicEntity>(mActivity,
                R.layout.item_my_post_topic) {
            @Override
            protected void convert(AdapterHelper helper, MyPostTopoicEntity.DataEntity.TopicEntity item) {
                final MyPostTopoicEntity.DataEntity.TopicEntity topicEntity = item;
                String viewType = topicEntity.view_type;
                // add_time is turned into a long and then back into a string, because
                // getStandardDate takes a numeric string.
                String addTime = DateUtil.getStandardDate("" + DateUtil.stringDateToLong(topicEntity
                        .add_time));
                // The time, read count and comment count are set for every row, whatever its
                // view_type.
                helper.setText(R.id.tv_pubtime_myPostFragment, addTime)
                        .setText(R.id.tv_click_myPostFragment, topicEntity.read_num)
                        .setText(R.id.tv_comments_myPostFragment, topicEntity.comment_num);
                // A text-only post hides the title and thumbnail and shows its brief. An img_text
                // post shows both and loads topic_img. Any other view_type sets neither view's
                // visibility.
                if (TYPE_ONLY_TEXT.equals(viewType)) {
                    helper.setVisible(R.id.tv_title_myPostFragment, View.GONE)
                            .setVisible(R.id.iv_thumb_myPostFragment, View.GONE)
                            .setText(R.id.tv_content_myPostFragment, topicEntity.topic_brief);
                } else if (TYPE_IMG_AND_TEXT.equals(viewType)) {
                    helper.setVisible(R.id.tv_title_myPostFragment, View.VISIBLE)
                            .setVisible(R.id.iv_thumb_myPostFragment, View.VISIBLE)
                            .setImageUrl(R.id.iv_thumb_myPostFragment, topicEntity.topic_img,
                                    false)
                            .setText(R.id.tv_title_myPostFragment, topicEntity.topic);
                }
                // A new listener is attached on every convert, so a reused row opens the topic it
                // currently shows, identified by id and topic_type.
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginUtil.startTargetActivity(mActivity, Constants.TOPIC_DETAIL, false,
                                topicEntity.id, topicEntity.topic_type);
                    }
                });
            }
        };
        mLvMyTopic.setAdapter(mAdapter);
    }

    private void loadData(int pageNum) {
        // The page number goes as the string form field page, for example "2" for the second page.
        RequestCall requestMyPostTopic = OKHttpManager.post(API.Forum.getInstance().MY_TOPIC, TAG,
                "page", "" + pageNum);
        requestMyPostTopic.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed first load replaces the loading view. A failed refresh or load-more is
                // told by a toast, and a load-more steps the counter back to ask that page again.
                if (pageNum == 1 && !mPtrRefreshLayout.isRefreshing()) {
                    mMsvLayout.showError();
                } else {
                    ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                }
                if (pageNum > 1) {
                    mPageNum--;
                }
                // Both finish calls run on every outcome, so whichever spinner started the load,
                // refresh or load-more, is stopped.
                mPtrRefreshLayout.refreshComplete();
                mLoadMoreContainerBase.loadMoreFinish(true, true);
            }

            @Override
            public void onResponse(String response) {
                // Content is shown first. It is swapped for the empty view only when the first
                // page returns no data object; a later page without one adds nothing.
                mMsvLayout.showContent();
                if (OKHttpManager.isResponseOK(response)) {
                    JSONObject data = OKHttpManager.getObjectData(response);
                    if (data == null && pageNum == 1) {
                        mMsvLayout.showEmpty();
                    } else if (data != null) {
                        // The whole response is parsed again into the entity. all_page feeds the
                        // stop check in onLoadMore.
                        MyPostTopoicEntity myPostTopoicEntity = JsonParseUtil.parseJson(response, MyPostTopoicEntity.class);
                        MyPostTopoicEntity.DataEntity dataEntity = myPostTopoicEntity.data;
                        mTotalPages = dataEntity.all_page;
                        List<MyPostTopoicEntity.DataEntity.TopicEntity> topic = dataEntity.topic;
                        // Rows are appended, so a refresh depends on onRefreshBegin clearing the
                        // adapter to avoid duplicates.
                        mAdapter.addAll(topic);
                    }
                } else {
                    // A non-OK reply only toasts the server message; the counter is not stepped
                    // back as it is in onError.
                    ToastUtil.showToast(OKHttpManager.getMsg(response));
                }
                // As in onError, both spinners are released whatever the reply held.
                mPtrRefreshLayout.refreshComplete();
                mLoadMoreContainerBase.loadMoreFinish(true, true);
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvMyTopic, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting to 1 makes the later load-more steps restart from the first page.
        mPageNum = 1;
        loadData(mPageNum);
        // Emptying the adapter means the reloaded first page replaces the old rows rather than
        // adding to them.
        mAdapter.clear();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Checked before the increment. For example, with all_page 3, pages 1 to 3 load, and the
        // next call stops with this still 3.
        if (mPageNum >= mTotalPages) {
            loadMoreContainer.loadMoreFinish(true, true);
        } else {
            mPageNum++;
            loadData(mPageNum);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancels any page request still running under TAG, so no reply reaches the unbound views.
        OKHttpManager.cancle(TAG);
    }
}
