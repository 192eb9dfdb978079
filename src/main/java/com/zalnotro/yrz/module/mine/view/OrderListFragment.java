/*
 * Shows one tab of the user's orders as a pull-to-refresh list, and the "status" argument picks
 * which tab. onCreateView binds the views, shows the loading state and calls initView, which
 * builds the row adapter and posts the first list request. Later loads come from onRefreshBegin,
 * which runs on a pull or through onHiddenChanged when the tab is shown again. Each row gets a
 * common part and then waitPayStatus, waitUseStatus or waitCommentStatus, chosen by its status
 * code; these wire the pay, cancel, refund, phone and comment actions. A successful action removes
 * the order, and on every tab except "allOrder" the new count goes to the parent OrderFragment as
 * a badge.
 */
package com.zalnotro.yrz.module.mine.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.activity.PayBillActivity;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.mine.model.MyOrderEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DateUtil;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 我的，我的预约，我的订单
 *
 * 待付款（status:10）
 * 待使用（status:20）
 * 待评价（status:30）
 */
public class OrderListFragment extends BaseFragment {
    /**
     * Class name, used as the log tag and also as the request tag that onDestroyView cancels by.
     */
    private final String TAG = getClass().getName();
    @Bind(R.id.lv_ordersList_orderListFragment)
    ListView mLvOrdersList;
    @Bind(R.id.msv_orderListFragment)
    MultipleStatusView mMsvLayout;
    private Adapter<MyOrderEntity.DataEntity> mAdapter;
    Activity mActivity;
    /**
     * Taken from the "status" argument and posted as is to the list endpoint; the value "allOrder"
     * turns off all badge updates.
     */
    private String mStatus;//判断是哪个页面的列表

    /**
     * Label that replaces the total-price tag on rows awaiting use, whose price slot shows the
     * spaced consumption code instead.
     */
    public final String USER_CODE = "消费码:";
    public final String TV_VALUE_COMMENT = "评价";
    public final String TOTAL_PRICE = "总价:";

    public final String ORDER_SN = "编号:";
    /**
     * Receives badge counts, so it must be found whenever mStatus is not "allOrder"; if it is
     * null, onResponse and checkBadgeNum throw.
     */
    private OrderFragment mOrderFragment;

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and stops in onPause, so the two calls stay paired for each
        // visible period.
        UMengAnalyzeUtil.startFragmentAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        // Binding has to come before the next lines, because it is what assigns mMsvLayout and
        // mLvOrdersList.
        ButterKnife.bind(this, view);
        // The arguments must be present and carry a "status" string; if getArguments() returned
        // null, this line would throw.
        mStatus = getArguments().getString("status");
        //默认显示加载时应该显示的图
        mMsvLayout.showLoading();
        initView(view);
        mOrderFragment = (OrderFragment) getActivity().getSupportFragmentManager().findFragmentByTag("" + Constants.ORDER);
        return view;
    }

    private void initView(View view) {
        mPtrRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.content_view);
        initPtr();
        //初始化Adapter
        mAdapter = new Adapter<MyOrderEntity.DataEntity>(mActivity, R.layout.item_order_list_order_fragment) {
            @Override
            protected void convert(AdapterHelper helper, MyOrderEntity.DataEntity item) {
                //设置item布局中通用的数据
                helper.setImageUrl(R.id.iv_goodsThumb_orderListFragment, item.goods_thumb, false);
                String orderSn = item.order_sn;
                // Keeps only the first 16 characters of add_time for display, so add_time must
                // have at least that many.
                String formatData = item.add_time.substring(0, 16);
                String goodsNum = item.goods_num;
                String totalPrice = item.price_pay;
                // Unit price is total divided by count: price_pay "90.00" with goods_num "3" gives
                // 30.0, shown as "￥30.0". A non-numeric goods_num throws, and "0" gives Infinity.
                int goodsNumInt = Integer.parseInt(goodsNum);
                double totalPriceDouble = Double.parseDouble(totalPrice);
                double singlePrice = totalPriceDouble / goodsNumInt;
                // The common fields are set first. The status methods below then overwrite tv_tips
                // and tv_totalPrice to suit their own layouts.
                helper.setText(R.id.tv_orderMakeTime_orderListFragment, formatData)
                        .setText(R.id.tv_sn_orderListFragment, ORDER_SN + orderSn)
                        .setText(R.id.tv_goodsName_orderListFragment, item.goods_name)
                        .setText(R.id.tv_goodNum_orderListFragment, item.goods_num)
                        .setText(R.id.tv_tips_orderListFragment, item.condition)
                        .setText(R.id.tv_totalPrice_orderListFragment, totalPrice)
                        .setText(R.id.tv_singlePrice_orderListFragment, "￥" + singlePrice);
                //点击进入订单详情
                helper.getItemView().setOnClickListener(v -> LoginUtil.startTargetActivity(mActivity, Constants.ORDER_DETAILS, false, item.order_sn));
                //根据订单是几状态来调用对应的方法
                String orderStatus = item.status;
                /**
                 * 待付款（status:10）
                 * 待使用（status:20）
                 * 待评价（status:30）
                 */
                if ("10".equals(orderStatus)) {//调用设置待付款的订单的Item的方法
                    waitPayStatus(helper, item);
                } else if ("20".equals(orderStatus)) {//调用设置待使用的订单的Item的方法
                    waitUseStatus(helper, item);
                } else if ("30".equals(orderStatus)) {//调用设置待评价的订单的Item的方法
                    // Status codes other than 10, 20 and 30 get only the common fields and the row
                    // click, with no action listeners.
                    waitCommentStatus(helper, item);
                }
            }
        };
        // The adapter is set on the list before loadAdapterData, because that request's callback
        // appends to it.
        mLvOrdersList.setAdapter(mAdapter);
        //初始化适配器数据
        loadAdapterData(mStatus);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // autoRefresh below runs the same onRefreshBegin path as a manual pull, so showing the tab
        // clears the list and loads it again.
        MLog.i(TAG, ">>>状态码>>>" + mStatus + "进入了onHiddenChanged>>>hidden>>>" + hidden);
        //当该Fragment显示时，刷新数据源
        if (!hidden) {
            //下拉刷新一下，重新加载adapter中的数据
            mPtrRefreshLayout.autoRefresh();
            MLog.i(TAG, ">>>状态码>>>" + mStatus + "刷新订单数据>>>>>>");
        }
    }

    /**
     * 调用设置待评价布局的方法
     *
     * @param helper
     * @param item
     */
    final void waitCommentStatus(AdapterHelper helper, MyOrderEntity.DataEntity item) {
        // The pay button is reused as the comment button: its text becomes the comment label and
        // its listener is replaced. Phone and cancel are hidden and the appointment text is
        // cleared.
        helper.setVisible(R.id.tv_cancle_orderListFragment, View.GONE)
                .setVisible(R.id.iv_phone_orderListFragment, View.GONE)
                .setText(R.id.tv_appointDate_orderListFragment, "")
                .setVisible(R.id.tv_pay_orderListFragment, View.VISIBLE)
                .setText(R.id.tv_pay_orderListFragment,TV_VALUE_COMMENT)
                .setText(R.id.tv_totalPriceTag_orderListFragment, TOTAL_PRICE)
                .setText(R.id.tv_totalPrice_orderListFragment, item.price_pay)
                .setOnClickListener(R.id.tv_pay_orderListFragment, v -> showPostCommentsDialog(helper, item));
    }

    /**
     * 调用设置待使用的订单的Item的方法
     *
     * @param helper
     * @param item
     */
    final void waitUseStatus(AdapterHelper helper, MyOrderEntity.DataEntity item) {
        // appoint_date needs at least 16 characters and user_code at least 8, or these substrings
        // throw.
        String appointDate = item.appoint_date.substring(0, 16);
        String user_code = item.user_code;
        MLog.i(TAG, ">>>用户的消费码是>>>" + user_code);
        // Splits the code into four, four and the rest, so "123456789012" becomes "1234 5678
        // 9012".
        user_code = user_code.substring(0, 4) + " " + user_code.substring(4, 8) + " " + user_code.substring(8, user_code.length());
        // The price slot now holds the code under the USER_CODE label. The phone icon opens the
        // shop hotline, and cancel opens the refund flow, not order cancellation.
        helper.setVisible(R.id.iv_phone_orderListFragment, View.VISIBLE)
                .setVisible(R.id.tv_pay_orderListFragment, View.GONE)
                .setText(R.id.tv_appointDate_orderListFragment, Html.fromHtml("预约时间：<font color=#333333>" + appointDate + "</font>"))
                .setVisible(R.id.tv_cancle_orderListFragment, View.VISIBLE)
                .setText(R.id.tv_totalPriceTag_orderListFragment, USER_CODE)
                .setText(R.id.tv_totalPrice_orderListFragment, user_code)
                .setOnClickListener(R.id.iv_phone_orderListFragment, v -> {
                    String shopTel = item.shop_tel;
                    // shop_tel must not be null, and an empty number makes the tap do nothing.
                    if (!shopTel.isEmpty()) {
                        DialogUtil.hotlineDialog(mActivity, shopTel);
                    }
                })
                .setOnClickListener(R.id.tv_cancle_orderListFragment, v -> showRefundConfirmDialog(helper, item));
    }

    /**
     * Message shown in the confirmation dialog before an unpaid order is cancelled.
     */
    public static final String TIP = "不要变美了吗？";

    /**
     * 调用设置待付款的订单的Item的方法
     *
     * @param helper
     * @param item
     */
    final void waitPayStatus(AdapterHelper helper, MyOrderEntity.DataEntity item) {
        //计算待付款的剩余时间
        long currentTimeMillis = System.currentTimeMillis();
        long addTimeLong = DateUtil.stringDateToLong(item.add_time);
        // Elapsed milliseconds become whole hours through three integer divisions totalling
        // 3,600,000. For example, 19,800,000 ms (5.5 h) becomes 330,000, then 5,500, then 5.
        long divideTime = currentTimeMillis - addTimeLong;
        divideTime /= 60;
        divideTime /= 60;
        divideTime /= 1000;
        // Counts down from a 24-hour window with no clamp, so 5 elapsed hours show 19, and after
        // 24 hours the value reads 0 and then goes negative.
        long hourToPay = 24 - divideTime;//提示还有多久需要付款的时间
        MLog.i(TAG, ">>>item.add_time是>>>" + DateUtil.stringDateToLong(item.add_time) + ">>>当前系统时间是>>>" + currentTimeMillis);
        String appointDate = item.appoint_date.substring(0, 16);
        // Pay and cancel are both shown. The pay button opens the payment screen for this order,
        // and cancel asks for confirmation first.
        helper.setVisible(R.id.iv_phone_orderListFragment, View.GONE)
                .setVisible(R.id.tv_pay_orderListFragment, View.VISIBLE)
                .setVisible(R.id.tv_cancle_orderListFragment, View.VISIBLE)
                .setText(R.id.tv_appointDate_orderListFragment, Html.fromHtml("预约时间：<font color=#333333>" + appointDate + "</font>"))
                .setText(R.id.tv_tips_orderListFragment, "剩余付款时间" + hourToPay + "小时")
                .setText(R.id.tv_pay_orderListFragment, "支付")
                .setText(R.id.tv_totalPriceTag_orderListFragment, TOTAL_PRICE)
                .setText(R.id.tv_totalPrice_orderListFragment, item.price_pay)
                .setOnClickListener(R.id.tv_pay_orderListFragment, v -> {
                    // The payment screen gets only the order serial, under the "order_sn" key.
                    Intent intent = new Intent(mActivity, PayBillActivity.class);
                    intent.putExtra("order_sn", item.order_sn);
                    startActivity(intent);
                })
                .setOnClickListener(R.id.tv_cancle_orderListFragment, v -> cancelOrder(helper, item));
    }

    /**
     * 请求订单列表，并对Adapter设置数据
     *
     * @param status 各个Fragment的状态码
     */
    private void loadAdapterData(final String status) {
        // Posts the status under this fragment's TAG. The result comes back asynchronously, and
        // both callback paths end the refresh header.
        MLog.i(TAG, ">>>开始下载数据>>>订单状态码是>>>" + status);
        //获取到请求所需要传入的参数
        HashMap<String, String> requestOrderListParamsMap = new HashMap<>();
        //获得状态码参数
        requestOrderListParamsMap.put("status", status);
        RequestCall requestOrderList = OKHttpManager.post(API.Mine.getInstance().USER_ORDER, TAG, requestOrderListParamsMap);

        requestOrderList.execute(new StringCallback() {

            // On failure the refresh header is finished. A failed first load replaces the loading
            // view with the error view; a failed refresh is told by a toast.
            @Override
            public void onError(Call call, Exception e) {
                if (mPtrRefreshLayout.isRefreshing()) {
                    ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                } else {
                    mMsvLayout.showError();
                }
                mPtrRefreshLayout.refreshComplete();
            }

            @Override
            public void onResponse(String response) {
                // A response that fails isResponseOK leaves the view state and list as they were;
                // only the refresh header is ended.
                if (OKHttpManager.isResponseOK(mActivity, response)) {
                    //如果服务器返回的状态是ok，显示内容图
                    mMsvLayout.showContent();
                    //解析返回的订单数据
                    MyOrderEntity myOrderEntity = JsonParseUtil.parseJson(response, MyOrderEntity.class);
                    //获得订单列表
                    List<MyOrderEntity.DataEntity> dataEntityList = myOrderEntity.data;
                    //返回的数据为空时，隐藏mMsvLayout
                    if (dataEntityList.isEmpty()) {
                        // An empty result hides the whole status view instead of showing a content
                        // page.
                        mMsvLayout.setVisibility(View.GONE);
                        MLog.i(TAG, ">>>>>设置mMsvLayout隐藏>>状态码>>>" + mStatus);
                    }
                    // Appends to the adapter, which is empty at this point: the first load starts
                    // with a new adapter, and each refresh clears it in onRefreshBegin.
                    mAdapter.addAll(dataEntityList);
                    // The badge is the number of orders returned, so three pending payments give
                    // 3.
                    int badgeNum = dataEntityList.size();
                    if (!"allOrder".equals(mStatus)) {
                        mOrderFragment.reloadBadgeNum(badgeNum, mStatus);
                    }
                }
                mPtrRefreshLayout.refreshComplete();
            }
        });
    }

    /**
     * 显示提交评论的Dialog
     *
     * @param item
     */
    private void showPostCommentsDialog(AdapterHelper helper, MyOrderEntity.DataEntity item) {
        AlertDialog commentDialog = DialogUtil.orderCommentDialog(mActivity, item);
        TextView tvPostComment = (TextView) commentDialog.findViewById(R.id.tv_post_orderFragmentCommentDialog);
        tvPostComment.setOnClickListener(v -> {
            // The comment is read from the "order_comment" entry in the "settings" preferences,
            // not from the dialog's views. An empty entry only shows COMMENT_MSG and leaves the
            // dialog open.
            String orderComments = (String) SPUtil.getFromSP("settings", mActivity, "order_comment", "");
            if (orderComments.isEmpty()) {
                ToastUtil.showToast(COMMENT_MSG);
            } else {
                postComments(helper, commentDialog, item, orderComments);
            }
        });
    }

    /**
     * 发表评论的方法
     *
     * @param commentDialog
     * @param item
     * @param orderComments
     */
    private void postComments(AdapterHelper helper, AlertDialog commentDialog, MyOrderEntity.DataEntity item, String orderComments) {
        // The loading dialog closes on both outcomes. The comment dialog closes only on success,
        // so after a failed post it stays open to try again.
        AlertDialog alertDialog = DialogUtil.loadingDialog(mActivity);
        HashMap<String, String> requestCommentParamsMap = new HashMap<>();
        // The comment is keyed by the order's id, while cancellation sends only order_sn.
        requestCommentParamsMap.put("order_id", item.id);
        requestCommentParamsMap.put("content", orderComments);

        RequestCall requestPostComment = OKHttpManager.post(API.Mine.getInstance().POST_COMMENTS, TAG, requestCommentParamsMap);
        requestPostComment.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                alertDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                alertDialog.dismiss();
                // The server's message is shown whether or not the post succeeded.
                ToastUtil.showToast(OKHttpManager.getMsg(response));
                if (OKHttpManager.isResponseOK(mActivity, response)) {
                    MLog.i(TAG, "发表评论成功");
                    commentDialog.dismiss();
                    removeItem(item);
                } else {
                    MLog.i(TAG, ">>>>>>评论失败");
                }
            }
        });
    }

    /**
     * 点击取消订单
     *
     * @param item
     */
    private void cancelOrder(AdapterHelper helper, MyOrderEntity.DataEntity item) {
        MLog.i("用户点击了取消订单");
        // Nothing is sent until the positive button is tapped. The confirm dialog is then
        // dismissed before the loading dialog appears.
        AlertDialog confirmDialog = DialogUtil.confirmDialog(mActivity, TIP);
        confirmDialog.findViewById(R.id.tv_positive_hotlineDialog).setOnClickListener(v -> {
            confirmDialog.dismiss();
            AlertDialog loadingDialog = DialogUtil.loadingDialog(mActivity);
            //发送取消订单请求
            RequestCall requestCancelOrder = OKHttpManager.post(API.Mine.getInstance().CANCEL_ORDER, TAG, "order_sn", item.order_sn);
            requestCancelOrder.execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                }

                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    //解析返回的数据
                    if (OKHttpManager.isResponseOK(mActivity, response)) {
                        MLog.i(TAG, "订单取消成功");
                        ToastUtil.showToast("取消成功");
                        removeItem(item);
                    } else {
                        MLog.i("取消失败");
                        ToastUtil.showToast("取消失败");
                    }
                }
            });
        });
    }

    /**
     * 弹出退款确认弹框
     */
    private void showRefundConfirmDialog(AdapterHelper helper, MyOrderEntity.DataEntity item) {
        AlertDialog refundDialog = DialogUtil.refundDialog(mActivity, item);
        TextView confirmRefund = (TextView) refundDialog.findViewById(R.id.tv_confirmRefund_orderFragmentRefundDialog);
        confirmRefund.setOnClickListener(v -> {
            // The reason comes from the "refund_reason" preference entry. When it is empty,
            // REFUND_REASON_MSG is shown and the refund dialog stays open.
            String refundReason = (String) SPUtil.getFromSP("settings", mActivity, "refund_reason", "");
            if (refundReason.isEmpty()) {
                ToastUtil.showToast(REFUND_REASON_MSG);
            } else {
                orderRefund(helper, refundDialog, item, refundReason);
            }
        });
    }

    /**
     * Toast texts for an empty refund reason and for an empty comment.
     */
    public static final String REFUND_REASON_MSG = "请填写退款理由";
    public static final String COMMENT_MSG = "请填写评价内容";

    /**
     * Sends order_sn, id and the reason together. The loading dialog closes on both outcomes, and
     * any response shows the server's message. The refund dialog closes and the row is removed
     * only on success.
     */
    private void orderRefund(AdapterHelper helper, AlertDialog refundDialog, MyOrderEntity.DataEntity item, String refundReason) {
        MLog.i("用户点击了确认退款");
        AlertDialog alertDialog = DialogUtil.loadingDialog(mActivity);
        HashMap<String, String> requestRefundParamsMap = new HashMap<>();
        requestRefundParamsMap.put("order_sn", item.order_sn);
        requestRefundParamsMap.put("order_id", item.id);
        requestRefundParamsMap.put("reason", refundReason);
        RequestCall requestOrderRefund = OKHttpManager.post(API.Mine.getInstance().ORDER_REFUND, TAG, requestRefundParamsMap);
        requestOrderRefund.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                alertDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                alertDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.getMsg(response));
                if (OKHttpManager.isResponseOK(mActivity, response)) {
                    MLog.i(TAG, "订单申请退款成功");
                    refundDialog.dismiss();
                    removeItem(item);
                } else {
                    MLog.i(TAG, ">>>>>>申请退款失败");
                }
            }
        });
    }

    private void removeItem(MyOrderEntity.DataEntity item) {
        // The acted-on order itself is removed, wherever its row has scrolled. The badge is then
        // recomputed from the shrunken adapter.
        mAdapter.remove(item);
        // Badges are updated only for per-status tabs, the same rule onResponse follows.
        if (!"allOrder".equals(mStatus)) {
            checkBadgeNum();
        }
    }

    private void checkBadgeNum() {
        // Counts what is left after removal: three pending orders minus one cancelled gives 2.
        // Once none remain, the status view is hidden, as it is after an empty load.
        int badgeNum = mAdapter.getSize();
        MLog.i(TAG, "badgeNum>>>" + badgeNum);
        mOrderFragment.reloadBadgeNum(badgeNum, mStatus);
        if (mAdapter.isEmpty()) {
            mMsvLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The pull is allowed only when the list cannot scroll further up, so pulling in the
        // middle of the list scrolls it instead of refreshing.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvOrdersList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        //开始下拉
        //刷新，重新请求网络数据
        loadAdapterData(mStatus);
        // Clearing after the request is issued still empties the list before the new rows arrive,
        // because the response comes back later through the callback.
        mAdapter.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls both view fields, and OKHttpManager.cancle then drops the requests that
        // were posted with this TAG.
        ButterKnife.unbind(this);
        OKHttpManager.cancle(TAG);
    }
}
