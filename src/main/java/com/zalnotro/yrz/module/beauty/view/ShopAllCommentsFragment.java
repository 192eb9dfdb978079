/*
 * Lists the comments on one shop, with a loading/error/content status view and pull-to-refresh.
 * The shop id is the "args" string in the fragment arguments. onCreateView binds the views and
 * shows the loading state. initView then attaches the pull frame, sets up an adapter with two row
 * layouts and starts the load. loadCommentsData posts the id to the shop-comments endpoint under
 * TAG and appends the reply's data.comment list. Rows are read as alternating pairs: even
 * positions show a full comment and odd positions show a reply.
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
import com.zalnotro.yrz.module.beauty.model.ShopDetailsCommentsEntity;
import com.zalnotro.yrz.module.beauty.model.ShopDetailsCommentsEntity.DataEntity;
import com.zalnotro.yrz.utils.DateUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ShopAllCommentsFragment extends BaseFragment {
    /**
     * The class name tags every request posted here, so onDestroyView can cancel them together.
     */
    private final String TAG = getClass().getName();

    @Bind(R.id.msv_layout_showAllCommentsFragment)
    MultipleStatusView mMsvLayout;
    @Bind(R.id.lv_comments__showAllCommentsFragment)
    ListView mLvComments;
    private Adapter<DataEntity.CommentEntity> mLVAdapter;
    private Context mContext;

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
        // The host activity is kept for the adapter and for the response check.
        mContext = getActivity();
        View layoutView = inflater.inflate(R.layout.fragment_show_all_comments, container, false);
        // Binding has to come before showLoading and initView, because both use the bound fields.
        ButterKnife.bind(this, layoutView);
        // The loading state stays until the first reply: onResponse calls showContent, onError showError.
        mMsvLayout.showLoading();
        initView(layoutView);
        return layoutView;
    }

    private void initView(View rootView) {
        // 下拉刷新相关初始化
        mPtrRefreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.content_view);
        // The frame is set up before the first request, since both callbacks call refreshComplete
        // on it.
        initPtr();
        // Both row layouts are passed in; getItemViewType and getLayoutResId below decide which
        // one each position uses.
        mLVAdapter = new Adapter<DataEntity.CommentEntity>(mContext, R.layout.item_comments_shop_details_fragment, R.layout.item_shop_reply_comments) {
            @Override
            protected void convert(AdapterHelper helper, DataEntity.CommentEntity item) {
                int position = helper.getPosition();
                // 加载评论人信息
                if (position % 2 == 0) {
                    // Even positions use the comment layout and get avatar, nickname, text and
                    // time. For example, position 4 gives 4 % 2 == 0 and fills all four views,
                    // while position 5 takes the else branch and shows only the reply text.
                    helper.setImageUrl(R.id.iv_userLogo_shopDetailsComment, item.user_logo, true);
                    helper.setText(R.id.tv_userNickName_shopDetailsComment, item.user_nickname);
                    helper.setText(R.id.tv_commentContent_shopDetailsComment, item.content);
                    // DateUtil turns add_time into the string shown as the publish time.
                    String standardDate = DateUtil.getStandardDate(item.add_time);
                    helper.setText(R.id.tv_pubtime_shopDetailsComment, standardDate);

                } else {
                    // The reply layout has a single text view, so content is the only field shown
                    // for odd positions.
                    helper.setText(R.id.tv_commentReplyContent_shopDetailFragment, item.content);
                }

            }

            @Override
            public int getItemViewType(int position) {
                // This parity test must match the one in convert and the mapping in
                // getLayoutResId. Otherwise convert would set ids that the inflated layout does
                // not contain.
                return position % 2 == 0 ? 0 : 1;
            }

            @Override
            public int getLayoutResId(int viewType) {
                return viewType == 0 ? R.layout.item_comments_shop_details_fragment : R.layout.item_shop_reply_comments;
            }
        };


        mLvComments.setAdapter(mLVAdapter);
        loadCommentsData();
    }

    private void loadCommentsData() {
        HashMap<String, String> requestShopDetailsParamMap = new HashMap<>();
        // The fragment must be created with an arguments bundle that holds the shop id under
        // "args". The id is sent as the "id" parameter.
        String shopId = getArguments().getString("args");
        requestShopDetailsParamMap.put("id", shopId);
        RequestCall requestShopDetailsComments = OKHttpManager.post(API.Beauty.getInstance().SHOP_DETAILS_COMMENTS, TAG, requestShopDetailsParamMap);
        requestShopDetailsComments.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mPtrRefreshLayout.refreshComplete();
                // A failed request releases the header and switches the status view to its error
                // state; the rows already loaded are kept.
                mMsvLayout.showError();
            }

            @Override
            public void onResponse(String response) {
                // A reply that fails this check appends nothing, yet the header is released and
                // the content state is still shown.
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    ShopDetailsCommentsEntity shopDetailsCommentsEntity = JsonParseUtil.parseJson(response, ShopDetailsCommentsEntity.class);
                    DataEntity data = shopDetailsCommentsEntity.data;
                    // Only data.comment is used; this single list holds both comments and replies,
                    // in display order.
                    List<DataEntity.CommentEntity> commentEntityList = data.comment;
                    mLVAdapter.addAll(commentEntityList);
                }
                mPtrRefreshLayout.refreshComplete();
                mMsvLayout.showContent();
            }

        });

    }


    /**
     * The list, not the content argument, decides the pull, so a refresh starts only when the
     * comments are scrolled to the top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        //true 才能 开始刷新
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvComments, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The reply arrives later through the callback, so the clear that follows empties the old
        // rows before the fresh ones are appended. A refresh does not show the loading state
        // again.
        loadCommentsData();
        mLVAdapter.clear();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views. Cancelling by TAG then stops comment requests that are
        // still pending.
        ButterKnife.unbind(this);
        //取消这个界面相关的Http请求 ,在 onDestroyView 中调用 cancle()
        OKHttpManager.cancle(TAG);
    }

}
