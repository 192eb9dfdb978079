/*
 * Shows one forum topic: a header with author, title, read count and time, a WebView body, and a
 * paged list of comments that each carry their own replies. The topic id and type come from the
 * fragment arguments and go into one shared parameter map. Both the detail request and the
 * comment-page request post that map. The detail response sets the author id and follow state,
 * which the follow button and the comment rows then read. Comment pages are fetched by an add_time
 * cursor from pull-to-refresh, the load-more container and a scroll-bottom touch check. The
 * comment dialog keeps an unsent draft between openings.
 */
package com.zalnotro.yrz.module.forum.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.forum.model.CommentEntity;
import com.zalnotro.yrz.module.forum.model.TopicDetailEntity;
import com.zalnotro.yrz.module.mine.view.activity.LoginActivity;
import com.zalnotro.yrz.utils.DateUtil;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.GlideUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.ShareSDKUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.ListViewForScrollView;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreContainer;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreContainerBase;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

//文章内容

public class TopicDetailFragment extends BaseFragment {
    /**
     * Used as the tag on every request posted here, so that onDestroyView can cancel them all at
     * once.
     */
    private final String TAG = getClass().getSimpleName();
    @Bind(R.id.iv_userLogo_topicFragment)
    ImageView mIvUserLogo;
    @Bind(R.id.tv_userInfo_topicDetailFragment)
    TextView mTvUserInfo;
    @Bind(R.id.tv_louzhu_topicDetailFragment)
    TextView mTvLouzhu;
    @Bind(R.id.tv_title_topicFragment)
    TextView mTvTitle;
    @Bind(R.id.tv_pubTime_topicFragment)
    TextView mTvPubTime;
    @Bind(R.id.tv_click_topicFragment)
    TextView mTvClick;
    @Bind(R.id.msvLayout_topicDetailFragment)
    MultipleStatusView mMsvLayout;
    @Bind(R.id.lv_comments_topicDetailFragment)
    ListView mLvComments;
    @Bind(R.id.iv_share_topicDetailFragment)
    ImageView mIvShare;
    @Bind(R.id.sc_topicContent_topicDetailFragment)
    ScrollView mScTopicContent;
    @Bind(R.id.tv_follow_topicDetailFragment)
    TextView mTvFollow;

    Adapter<CommentEntity.DataEntity> mCommentAdapter;
    /**
     * Reassigned each time a comment row is bound, so it only ever refers to the reply adapter of
     * the row bound most recently.
     */
    Adapter<CommentEntity.DataEntity> mCommentReplyAdapter;
    Activity mActivity;
    /**
     * Shared by the detail request and the comment-page request; loadCommentList adds or removes
     * the "time" cursor key on it before each page.
     */
    private HashMap<String, String> mRequestTopicDetailParamMap;
    private String mTopicId;
    private String mTopicType;
    /**
     * Holds the server's follow flag for the author: "0" means not following, and
     * follow/cancelFollow write "1" or "0" back after a successful change.
     */
    private String mIsFollowing;
    /**
     * Both labels are passed through Html.fromHtml, so the font color in the string sets the
     * button text color.
     */
    public static final String FOLLOW = "<font color=#333333>关注</font>";
    public static final String CANCEL_FOLLOW = "<font color=#b2b2b2>取消关注</font>";
    /**
     * Holds the unsent comment draft: it is saved when the dialog is dismissed, restored when the
     * dialog is next opened, and cleared only after a successful post.
     */
    private String mComments = "";
    /**
     * Paging cursor holding the add_time of the last top-level comment received; an empty value
     * requests the first page.
     */
    private String mNextPage = "";
    /**
     * Set to the cursor that returned an empty page; when it is non-empty and equal to mNextPage,
     * there are no more comments.
     */
    private String mTotalPage = "";
    /**
     * True while a comment page request is in flight, so onLoadMore does not ask for the same
     * cursor again.
     */
    private boolean mLoadingComments;
    /**
     * Empty when no user id is stored; it is compared against the author id to show the author
     * badge and the reply controls.
     */
    String mUserId;
    /**
     * Null until the detail response arrives; the follow requests and the comment rows' reply
     * visibility both depend on it.
     */
    String mLouzhuID;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context fails this cast.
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
        View view = inflater.inflate(R.layout.fragment_topic_detail, container, false);
        ButterKnife.bind(this, view);
        // Read before initView so the adapter and the header already have the current user id when
        // data arrives.
        mUserId = (String) SPUtil.getFromSP("userinfo", mActivity, "userId", "");
        initView(view);
        // The loading state stays up until the WebView reports 100% progress (see
        // setTopicInfoToView), or until the detail request fails.
        mMsvLayout.showLoading();
        return view;
    }

    private void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.webView_topicDetailFragment);
        initWebView();

        mPtrRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.content_view);
        initPtr();
        mLoadMoreContainerBase = (LoadMoreContainerBase) view.findViewById(R.id.loadMore_topicDetailFragment);
        // Auto load-more lets the container call onLoadMore itself when its end is reached, in
        // addition to the scroll-view check.
        mLoadMoreContainerBase.setAutoLoadMore(true);
        initLoadMore();

        initScrollViewLoadMore();

        // The adapter must be on the list before loadData, because comment responses append
        // straight into mCommentAdapter.
        setAdapter();
        loadData();
    }

    private void initScrollViewLoadMore() {
        // The bottom check runs on finger release instead of on scroll events, so one gesture
        // starts at most one page request from here.
        mScTopicContent.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    //父布局的总高度
                    int sumHeight = 0;
                    //获取总的子层数
                    int childCount = mScTopicContent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = mScTopicContent.getChildAt(i);
                        int measuredHeight = childView.getMeasuredHeight();
                        sumHeight += measuredHeight;
                    }
                    // Example: children measuring 1200 in total, a view height of 800 and scrollY
                    // 400 give 1200 <= 1200, so the bottom has been reached and a page is
                    // requested.
                    if (sumHeight <= mScTopicContent.getScrollY() + mScTopicContent.getHeight()) {
                        //监听到底端
                        MLog.i(TAG, ">>>到了底部>>>");
                        onLoadMore(mLoadMoreContainerBase);
                    }
                    break;
            }
            // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
            // normally.
            return false;
        });
    }

    private void setAdapter() {
        mCommentAdapter = new Adapter<CommentEntity.DataEntity>(mActivity, R.layout.item_topic_comment, R.layout.layout_empty_comment) {
            @Override
            protected void convert(AdapterHelper helper, CommentEntity.DataEntity item) {
                // When the list is empty, the single row shown is the empty placeholder, so
                // nothing is bound to it.
                if (!mCommentAdapter.getAll().isEmpty()) {
                    String userInfo = item.user_nickname + "\t" + item.age;
                    String commentPubtime = DateUtil.getStandardDate(DateUtil.stringDateToLong(item.add_time) + "");
                    // Reply controls appear only when the logged-in user is the topic author;
                    // before the detail response arrives mLouzhuID is null and equals returns
                    // false, so they stay hidden.
                    int visibility = mUserId.equals(mLouzhuID) ? View.VISIBLE : View.GONE;
                    helper.setText(R.id.tv_userCommentInfo_topicDetailFragment, userInfo)
                            .setText(R.id.tv_commentPubtime_topicDetailFragment, commentPubtime)
                            .setText(R.id.tv_commentContent_topicDetailFragment, item.reply)
                            .setImageUrl(R.id.iv_userCommentLogo_topicDetailFragment, item.user_logo, true)
                            .setVisible(R.id.llayout_replay_topicDetailFragment, visibility)
                            .setOnClickListener(R.id.llayout_replay_topicDetailFragment, view -> {
                                showCommentDialog(item.id);
                            });

                    //初始化子评论
                    ListViewForScrollView lvCommentReply = (ListViewForScrollView) helper.getItemView().findViewById(R.id.lv_commmentReply_topicDetailFragment);
                    // Each comment row gets a fresh reply adapter filled from its own reply_data,
                    // which modifyTopicData builds from the same page.
                    mCommentReplyAdapter = new Adapter<CommentEntity.DataEntity>(mActivity, R.layout.item_topic_comment_reply) {
                        @Override
                        protected void convert(AdapterHelper helper, CommentEntity.DataEntity item) {
                            // The nickname is grey-colored and both parts go through
                            // Html.fromHtml, so markup in the reply text is rendered rather than
                            // shown raw.
                            Spanned commentContent = Html.fromHtml("<font color=#b2b2b2>" + item.user_nickname + "：</font>" + item.reply);
                            helper.setText(R.id.tv_topicCommentReply_topicDetailFragment, commentContent);
                        }
                    };
                    lvCommentReply.setAdapter(mCommentReplyAdapter);
                    mCommentReplyAdapter.addAll(item.reply_data);
                }
            }

            @Override
            public int getCount() {
                // An empty list still reports one row, so the placeholder layout can be shown.
                return mCommentAdapter.getAll().isEmpty() ? 1 : mCommentAdapter.getAll().size();
            }

            @Override
            public int getItemViewType(int position) {
                // Type 0 selects the placeholder layout and type 1 the comment layout, as mapped
                // in getLayoutResId.
                return mCommentAdapter.getAll().isEmpty() ? 0 : 1;
            }

            @Override
            public int getLayoutResId(int viewType) {
                return viewType == 0 ? R.layout.layout_empty_comment : R.layout.item_topic_comment;
            }
        };
        mLvComments.setAdapter(mCommentAdapter);
    }

    private void loadData() {
        // Requires arguments carrying the topic id under "arg0" and the topic type under "arg1".
        mTopicId = getArguments().getString("arg0");
        mTopicType = getArguments().getString("arg1");
        mRequestTopicDetailParamMap = new HashMap<>();
        mRequestTopicDetailParamMap.put("id", mTopicId);
        mRequestTopicDetailParamMap.put("topic_type", mTopicType);
        // Both requests are started together and answer independently; the header fills from the
        // detail request and the list fills from the comment request.
        loadTopicContent();
        loadCommentList("");
    }

    /**
     * @param addTime 获取评论列表
     */
    private void loadCommentList(final String addTime) {
        MLog.i(TAG, ">>>addTime是>>>" + addTime);
        // An empty cursor removes the key, so a refresh after paging does not resend an old
        // "time".
        if (!addTime.isEmpty()) {
            mRequestTopicDetailParamMap.put("time", addTime);
        } else {
            mRequestTopicDetailParamMap.remove("time");
        }
        RequestCall requestTopicComments = OKHttpManager.post(API.Forum.getInstance().TOPIC_COMMMENTS, TAG, mRequestTopicDetailParamMap);
        // Set before execute and cleared in both callbacks, so onLoadMore skips while this page is
        // pending.
        mLoadingComments = true;
        requestTopicComments.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mLoadingComments = false;
                mPtrRefreshLayout.refreshComplete();
                mLoadMoreContainerBase.loadMoreFinish(true, true);
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                mLoadingComments = false;
                // An empty data array marks the end of paging. Example: if the cursor is t5 and
                // the page is empty, then mTotalPage becomes t5, the final loadMoreFinish reports
                // no more, and onLoadMore stops. On the first page the cursor is "", so the same
                // check still reports more.
                if (OKHttpManager.isResponseOK(response)) {
                    //下述判断用于适配EmptyData的情况
                    if (OKHttpManager.getArrayData(response).length() == 0) {
                        //没有更多
                        mTotalPage = mNextPage;
                        mLoadMoreContainerBase.loadMoreFinish(true, false);
                    } else {
                        CommentEntity commentEntity = JsonParseUtil.parseJson(response, CommentEntity.class);
                        List<CommentEntity.DataEntity> data = commentEntity.data;
                        modifyTopicData(data);
                    }
                }
                //停止刷新动画
                mPtrRefreshLayout.refreshComplete();
                // Keeps the no-more state an empty page set, as onLoadMore reads it.
                mLoadMoreContainerBase.loadMoreFinish(true, !mTotalPage.equals(mNextPage) || mTotalPage.isEmpty());
            }
        });
    }

    private void modifyTopicData(List<CommentEntity.DataEntity> data) {
        // Groups a page into top-level comments (father_id "0") and the replies attached to them.
        // Only replies whose parent is in the same page are attached. Example: A(id 7, father 0),
        // B(father 7), C(id 9, father 0) gives [A, C], with A.reply_data = [B] and C.reply_data
        // empty.
        if (!data.isEmpty()) {
            //显示数据
            List<CommentEntity.DataEntity> topicHostlist = new ArrayList<>();//盛放主帖列表

            List<CommentEntity.DataEntity> topicChildlist = null;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                CommentEntity.DataEntity modifedCommentEntity = data.get(i);
                if ("0".equals(modifedCommentEntity.father_id)) {
                    //主评论列表
                    topicHostlist.add(modifedCommentEntity);
                    //接下来添加子评论列表

                    topicChildlist = new ArrayList<>();//盛放追加列表
                    // Each top-level comment scans the whole page for its children, so the cost
                    // grows with the square of the page size.
                    for (int j = 0; j < size; j++) {
                        if (data.get(j).father_id.equals(modifedCommentEntity.id)) {
                            topicChildlist.add(data.get(j));
                        }
                    }
                    modifedCommentEntity.reply_data = topicChildlist;
                }
            }
            // The cursor comes from the last top-level comment in server order; a page of replies
            // only leaves it where it was.
            if (!topicHostlist.isEmpty()) {
                CommentEntity.DataEntity dataEntity = topicHostlist.get(topicHostlist.size() - 1);
                mNextPage = dataEntity.add_time;
            }
            // Appends to what is already shown; only onRefreshBegin clears the list.
            mCommentAdapter.addAll(topicHostlist);
        }
    }

    private void loadTopicContent() {
        RequestCall requestTopicDetail = OKHttpManager.post(API.Forum.getInstance().TOPIC_DETAILS, TAG, mRequestTopicDetailParamMap);
        requestTopicDetail.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Only a network failure switches to the error state; a response that is not OK
                // shows a toast and leaves the loading state in place.
                mMsvLayout.showError();
            }

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(response)) {
                    TopicDetailEntity topicDetailEntity = JsonParseUtil.parseJson(response, TopicDetailEntity.class);
                    TopicDetailEntity.DataEntity.UserEntity userEntity = topicDetailEntity.data.user;
                    TopicDetailEntity.DataEntity.TopicTalkEntity topicTalkEntity = topicDetailEntity.data.topic_talk;
                    isFollowingLouZhu(userEntity);
                    setTopicInfoToView(userEntity, topicTalkEntity);
                } else {
                    ToastUtil.showToast(OKHttpManager.getMsg(response));
                }
            }
        });
    }

    private void isFollowingLouZhu(TopicDetailEntity.DataEntity.UserEntity userEntity) {
        // Stores the author id and follow flag that onClick, follow, cancelFollow and the comment
        // rows read later.
        mIsFollowing = userEntity.follow;
        mLouzhuID = userEntity.id;
        // "0" selects the enabled background with the follow label; any other value selects the
        // disabled background with the cancel label.
        int resFollow = "0".equals(userEntity.follow) ? R.drawable.shape_purchasebtn_bg : R.drawable.shape_purchasebtn_bg_disable;
        String follow = "0".equals(userEntity.follow) ? FOLLOW : CANCEL_FOLLOW;
        mTvFollow.setText(Html.fromHtml(follow));//follow表示关注
        mTvFollow.setBackgroundResource(resFollow);
    }

    private void setTopicInfoToView(TopicDetailEntity.DataEntity.UserEntity userEntity, TopicDetailEntity.DataEntity.TopicTalkEntity topicTalkEntity) {
        String userInfo = userEntity.user_nickname + "\t" + userEntity.age;
        String topicTitle = topicTalkEntity.topic;
        String topicBrief = topicTalkEntity.topic_brief;
        String topicImg = topicTalkEntity.topic_img;
        String shareUrl = topicTalkEntity.share_url;
        // The loading state set in onCreateView is cleared by the progress callback installed
        // below, once this page reports 100.
        mWebView.loadUrl(topicTalkEntity.content_url);
        //填充数据
        mTvUserInfo.setText(userInfo);
        GlideUtil.loadRoundImg(userEntity.user_logo, mIvUserLogo);
        mTvTitle.setText(topicTitle);
        mTvClick.setText(topicTalkEntity.read_num);
        mTvPubTime.setText(topicTalkEntity.add_time);
        // The author badge is shown only to a logged-in user who is the author; an empty mUserId
        // never matches.
        if (!mUserId.isEmpty() && userEntity.id.equals(mUserId)) {
            mTvLouzhu.setVisibility(View.VISIBLE);
        }

        //对WebView进行监听
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mMsvLayout.showContent();
                }
            }
        });

        //分享按钮
        mIvShare.setOnClickListener(v -> {
            // The share handler captures the title, brief, image and URL from this response, so it
            // shares what the latest detail load returned.
            ShareSDKUtil.beginShare(mActivity, topicTitle, topicBrief, topicImg, shareUrl);
        });
    }

    @OnClick({R.id.tv_follow_topicDetailFragment, R.id.tv_comment_topicDetailFragment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_follow_topicDetailFragment:
                //判断是否登录

                if (LoginUtil.isUserLogin(mActivity)) {
                    // This dialog is dismissed in the follow or cancelFollow callbacks.
                    AlertDialog loadingDialog = DialogUtil.loadingDialog(mActivity);
                    // The loading dialog opened above is dismissed in both callbacks of the chosen
                    // request.
                    if ("0".equals(mIsFollowing)) {
                        //没有关注，则关注
                        follow(loadingDialog);
                    } else {
                        //已经关注，取消关注
                        cancelFollow(loadingDialog);
                    }
                } else {
                    // Not logged in: opens the login screen instead of sending a request.
                    LoginUtil.startActivity(mActivity, LoginActivity.class);
                }
                break;
            // Opens the dialog with an empty father id, which posts a top-level comment.
            case R.id.tv_comment_topicDetailFragment:
                //发表评论
                showCommentDialog("");
                break;
        }

    }

    private void cancelFollow(AlertDialog loadingDialog) {
        // Sends the author id as "star"; the request needs mLouzhuID from the detail response.
        RequestCall requestCancelFollow = OKHttpManager.post(API.Forum.getInstance().USER_CANCEL_FOLLOW, TAG, "star", mLouzhuID);
        requestCancelFollow.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                //取消Loading状态
                loadingDialog.dismiss();
                if (OKHttpManager.isResponseOK(mActivity, response)) {
                    mTvFollow.setText(Html.fromHtml(FOLLOW));
                    mTvFollow.setBackgroundResource(R.drawable.shape_purchasebtn_bg);
                    // Writes back "0" so the next click on the button follows again; the text and
                    // background match what isFollowingLouZhu shows for "0".
                    mIsFollowing = "0";
                    ToastUtil.showToast("已取消关注");
                } else {
                    ToastUtil.showToast(OKHttpManager.getMsg(response));
                }
            }
        });
    }

    private void follow(AlertDialog loadingDialog) {
        RequestCall requestFollow = OKHttpManager.post(API.Forum.getInstance().USER_FOLLOW, TAG, "star", mLouzhuID);
        requestFollow.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                //取消Loading状态
                loadingDialog.dismiss();
                if (OKHttpManager.isResponseOK(mActivity, response)) {
                    mTvFollow.setText(Html.fromHtml(CANCEL_FOLLOW));
                    mTvFollow.setBackgroundResource(R.drawable.shape_purchasebtn_bg_disable);
                    // Writes back "1" so the next click cancels; any value other than "0" routes
                    // onClick to cancelFollow.
                    mIsFollowing = "1";
                    ToastUtil.showToast("已关注");
                } else {
                    ToastUtil.showToast(OKHttpManager.getMsg(response));
                }
            }
        });
    }

    /**
     * @param fatherID 评论或者回复
     */
    final void showCommentDialog(String fatherID) {
        final AlertDialog topicCommentDialog = DialogUtil.topicCommentDialog(mActivity);

        EditText etComment = (EditText) topicCommentDialog.findViewById(R.id.et_inputComment_topicDetailDialog);
        // Restores the unsent draft and moves the cursor to its end.
        if (!mComments.isEmpty()) {
            //填入已经输入的评论
            etComment.setText(mComments);
            etComment.setSelection(mComments.length());
        }
        // Whether it is closed by posting or by cancelling, the dialog copies the field into
        // mComments, which keeps the draft.
        topicCommentDialog.setOnDismissListener(dialog -> {
            mComments = etComment.getText().toString();
            MLog.i(TAG, ">>>OnDismiss用户输入的评论是>>>" + mComments);
        });
        // The fatherID passed in decides whether this post is a top-level comment or a reply to
        // the comment with that id.
        topicCommentDialog.findViewById(R.id.tv_post_topicDetailDialog).setOnClickListener((view) -> {
            //发表评论
            final String content = etComment.getText().toString().trim();
            // Checked trimmed, as the content is sent trimmed.
            if (content.isEmpty()) {
                ToastUtil.showToast("您还没有输入任何评论");
            } else {
                //发送评论到服务器
                postCommentToServer(topicCommentDialog, etComment, fatherID);
            }
        });
    }

    private void postCommentToServer(final AlertDialog topicCommentDialog, final EditText etComment, String fatherID) {
        AlertDialog loadingDialog = DialogUtil.loadingDialog(mActivity);
        HashMap<String, String> requestPostCommentParamMap = new HashMap<>();
        // With an empty fatherID no father_id key is sent, which makes the post a top-level
        // comment.
        if (!fatherID.isEmpty()) {
            //评论父ID不为空
            requestPostCommentParamMap.put("father_id", fatherID);
        }
        requestPostCommentParamMap.put("topic_id", mTopicId);
        requestPostCommentParamMap.put("topic_type", mTopicType);
        requestPostCommentParamMap.put("content", etComment.getText().toString().trim());
        RequestCall requestPostComment = OKHttpManager.post(API.Forum.getInstance().ADD_TOPIC_COMMENT, TAG, requestPostCommentParamMap);
        requestPostComment.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                // The server message is toasted whether or not the post succeeded.
                ToastUtil.showToast(OKHttpManager.getMsg(response));
                if (OKHttpManager.isResponseOK(response)) {
                    // The field is emptied as well as mComments, so the dismiss listener, which
                    // copies the field into mComments, cannot bring back the text that was posted.
                    topicCommentDialog.dismiss();
                    mComments = "";
                    etComment.setText(mComments);
                }
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh can start only when the content cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting the cursor makes loadCommentList drop "time" and fetch the first page; the
        // list is emptied right after the request is issued, and the first page is appended when
        // its callback runs.
        mNextPage = "";
        loadCommentList(mNextPage);
        mCommentAdapter.clear();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        MLog.i(TAG, ">>>执行了onLoadMore方法>>>");
        // Stops at the recorded end of paging; otherwise a page is requested only when no other
        // page request is pending.
        if (mTotalPage.equals(mNextPage) && !mTotalPage.isEmpty()) {
            MLog.i(TAG, ">>>没有更多评论了>>>mTotalPage是" + mTotalPage + ">>>mNextPage是>>>" + mNextPage);
            loadMoreContainer.loadMoreFinish(true, false);
        } else if (!mLoadingComments) {
            loadCommentList(mNextPage);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancels the requests registered under this fragment's TAG, the tag every request here is
        // posted with.
        OKHttpManager.cancle(TAG);
    }
}
