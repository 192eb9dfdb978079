/*
 * Shows one limit-time sale: a title image, a web page, a list of goods and a countdown whose
 * phase decides what the purchase buttons do. onCreateView binds the views and reads the banner
 * id. initView builds the list adapter and posts the detail request, and the response callback
 * sets mStatus and calls startCountDown. The countdown end listeners move mStatus from 0 (waiting)
 * to 1 (running) to 2 (ended) and rebind the list, because each row's convert reads mStatus to
 * style and wire its button. onDestroyView unbinds the views and cancels the request sent under
 * TAG.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.activity.ConfirmBillsActivity;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.model.LimitSaleEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DateUtil;
import com.zalnotro.yrz.utils.GlideUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.ListViewForScrollView;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class LimitTimeSaleFragment extends BaseFragment {
    /**
     * Passed both to OKHttpManager.post and to cancle, which links the detail request to its
     * cancellation in onDestroyView.
     */
    private final String TAG = getClass().getName();

    @Bind(R.id.countView_limitTimeSaleFragment)
    CountdownView mCountView;
    @Bind(R.id.lv_goods)
    ListViewForScrollView lvGoods;
    @Bind(R.id.iv_imageTitle)
    ImageView ivImageTitle;
    @Bind(R.id.llayout_countBg)
    LinearLayout llayoutCountBg;
    @Bind(R.id.msv_limit_time_sale_fragment)
    MultipleStatusView multipleStatusView;
    @Bind(R.id.tv_activityStatus_LimitTimeSaleFragment)
    TextView mTvActivityStatus;

    /**
     * Filled once by the detail response. Its convert depends on mStatus, so every status change
     * is followed by notifyDataSetChanged.
     */
    private Adapter<LimitSaleEntity.DataEntity.GoodsEntity> mAdapter;
    private String bannerID;
    Context mContext;
    /**
     * Values for startCountDown's type argument, matching mStatus 0 and 1.
     */
    private final int waitTimeType = 0;
    private final int remainTimeType = 1;
    int mStatus;//0：等待中，1：开始，2：结束

    /**
     * Used both as the status label and as the toast when a button is tapped after the sale has
     * ended.
     */
    public static final String ACTIVITY_FINISHED = "活动已结束";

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
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_limit_time_sale, container, false);
        ButterKnife.bind(this, view);
        // Loading stays shown until a response passes isResponseOK, or the request fails.
        multipleStatusView.showLoading();
        // getArguments must be non-null and carry the bannerID string, which loadLvData posts as
        // the id.
        bannerID = getArguments().getString("bannerID");
        MLog.i("" + bannerID);
        initView(view);
        return view;
    }

    /**
     * The adapter is set on the list before loadLvData runs, because the response callback adds
     * goods to mAdapter.
     */
    private void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.webView);
        initWebView();
        mAdapter = new Adapter<LimitSaleEntity.DataEntity.GoodsEntity>(mContext, R.layout.item_limit_time_sale) {
            @Override
            protected void convert(AdapterHelper helper, LimitSaleEntity.DataEntity.GoodsEntity item) {

                helper.setImageUrl(R.id.iv_goodsThumb_LimitTimeSaleFragment, item.goods_thumb, false);
                helper.setText(R.id.tv_productName_LimitTimeSaleFragment, item.goods_name);
                helper.setText(R.id.tv_book_LimitTimeSaleFragment, "预约：" + item.sold);
                helper.setText(R.id.tv_price_LimitTimeSaleFragment, "￥" + item.price_activity);
                helper.setText(R.id.tv_storeName_LimitTimeSaleFragment, item.shop_name);
                // Held in locals so the click lambdas below keep this row's ids.
                String goodsId = item.goods_id;

                String activityId = item.activity_id;
                // The button style and handler come from mStatus when the row is bound; the rows
                // are rebound when either countdown ends.
                if (mStatus == 0 || mStatus == 2) {
                    helper.setBackgroundRes(R.id.btn_purchase_LimitTimeSaleFragment, R.drawable.shape_purchasebtn_bg_disable);
                    helper.setTextColor(R.id.btn_purchase_LimitTimeSaleFragment, Color.rgb(178, 178, 178));
                    // The toast text is built at tap time, so it reads the countdown's remaining
                    // days, hours, minutes and seconds at that moment. For mStatus 2 the ended
                    // message is shown instead.
                    helper.setOnClickListener(R.id.btn_purchase_LimitTimeSaleFragment, v -> {
                        String waitTime = "据活动开始还剩\n" + mCountView.getDay() + "天" + mCountView.getHour() + "时" +
                                mCountView.getMinute() + "分" + mCountView.getSecond() + "秒";

                        ToastUtil.showToast(mStatus == 0 ? waitTime : ACTIVITY_FINISHED);
                    });

                } else {
                    helper.setBackgroundRes(R.id.btn_purchase_LimitTimeSaleFragment, R.drawable.shape_purchasebtn_bg);
                    helper.setTextColor(R.id.btn_purchase_LimitTimeSaleFragment, Color.rgb(51, 51, 51));
                    helper.setOnClickListener(R.id.btn_purchase_LimitTimeSaleFragment, v -> {
                        // Passes goods id, activity id, name, now_price, thumbnail and shop id, in
                        // that order, to ConfirmBillsActivity through LoginUtil.
                        LoginUtil.startActivity(mContext, ConfirmBillsActivity.class,
                                new String[]{goodsId, activityId, item.goods_name, item.now_price, item.goods_thumb, item.shop_id});
                    });
                }

                // Tapping anywhere on the row opens goods details with both ids, whatever the sale
                // status.
                helper.getItemView().setOnClickListener(v -> {
                    LoginUtil.startTargetActivity(mContext, Constants.GOODS_DETAILES,
                            false, goodsId, activityId);

                });
            }
        };

        lvGoods.setAdapter(mAdapter);
        loadLvData(bannerID);
    }

    private void loadLvData(String id) {
        HashMap<String, String> limitTimeSaleDetailsParams = new HashMap<>();
        limitTimeSaleDetailsParams.put("id", id);
        // Posts the banner id as the single id parameter; the callbacks below drive the status
        // view.
        RequestCall requestLimitTimeSaleDetails = OKHttpManager.post(API.Beauty.getInstance().LIMIT_TIME_SALE, TAG, limitTimeSaleDetailsParams);
        requestLimitTimeSaleDetails.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                multipleStatusView.showError();
            }

            @Override
            public void onResponse(String response) {
                // A response that fails isResponseOK changes nothing here, so the loading state
                // stays on screen.
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    LimitSaleEntity limitSaleEntity = JsonParseUtil.parseJson(response, LimitSaleEntity.class);
                    LimitSaleEntity.DataEntity limitSaleData = limitSaleEntity.data;
                    //详细内容
                    GlideUtil.loadImg(limitSaleData.img_path, ivImageTitle);
                    //加载webview
                    if (!limitSaleData.app_url.isEmpty()) {
                        mWebView.loadUrl(limitSaleData.app_url);
                    }

                    // The current time and the wait and remaining durations are stored in DateUtil
                    // before the remaining time is adjusted below.
                    long nowTime = System.currentTimeMillis();
                    //倒计时要保留 毫秒时 所以转毫秒
                    long waitTime = limitSaleData.wait_time * 1000L;
                    long remianTime = limitSaleData.activity_time * 1000L;
                    DateUtil.setNowTime(nowTime);
                    DateUtil.setWaitTime(waitTime);
                    DateUtil.setRemainTime(remianTime);
                    // The wait is subtracted to leave only the sale period that follows it. For
                    // example, wait_time 60 and activity_time 3660 give 60000 ms of waiting, then
                    // 3600000 ms of sale.
                    if (waitTime > 0) {
                        remianTime = remianTime - waitTime;
                    }
                    // A positive wait means waiting; otherwise a non-negative remainder means
                    // running; otherwise the sale has ended.
                    if (waitTime > 0) {
                        mStatus = 0;
                        startCountDown(waitTime, remianTime, waitTimeType);
                    } else if (remianTime >= 0) {
                        //开始
                        mStatus = 1;
                        mTvActivityStatus.setText("后结束");
                        startCountDown(waitTime, remianTime, remainTimeType);
                    } else {
                        //活动已结束
                        mStatus = 2;
                        // Ended at load time: the label gets the same red 14sp style and the
                        // countdown is hidden, as when a running countdown ends.
                        mTvActivityStatus.setTextColor(Color.rgb(219, 69, 46));
                        mTvActivityStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mCountView.setVisibility(View.GONE);

                        mTvActivityStatus.setText(ACTIVITY_FINISHED);
                    }
                    // Goods are added only after mStatus is set, so the first binding of each row
                    // already sees the right phase.
                    List<LimitSaleEntity.DataEntity.GoodsEntity> goods = limitSaleData.goods;
                    mAdapter.addAll(goods);
                    multipleStatusView.showContent();
                }
            }
        });
    }

    /**
     * @param waitTime           等待的总时间
     * @param activityRemianTime 活动的剩余总时间
     * @param type               0:waitTimeType 1:remianTimeType
     */
    private void startCountDown(long waitTime, long activityRemianTime, int type) {
        // Starts only the phase named by type, and only with a positive duration. Any other input
        // starts nothing and leaves mStatus unchanged. For example, type 0 with 60000 starts a
        // one-minute wait.
        if (type == waitTimeType && waitTime > 0) {
            mStatus = 0;
            mCountView.start(waitTime);
            // When the wait ends, the sale phase starts with waitTime 0, which sets mStatus to 1.
            // The list is then rebound so the buttons become active.
            mCountView.setOnCountdownEndListener(countdownView -> {
                //在活动倒计时结束时，要更改UI
                mTvActivityStatus.setText("后结束");
                //开启第二阶段倒计时
                startCountDown(0, activityRemianTime, remainTimeType);
                mAdapter.notifyDataSetChanged();
            });
        } else if (type == remainTimeType && activityRemianTime > 0) {
            mStatus = 1;
            mCountView.start(activityRemianTime);
            // When the sale ends, mStatus becomes 2, the countdown is hidden and the label changes
            // to the red 14sp ended message.
            mCountView.setOnCountdownEndListener(countdownView -> {
                mStatus = 2;
                mTvActivityStatus.setTextColor(Color.rgb(219, 69, 46));
                mTvActivityStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                //在活动倒计时结束时，要更改UI
                mCountView.setVisibility(View.GONE);
                mTvActivityStatus.setText(ACTIVITY_FINISHED);
                // Rows shown now are bound again, so their purchase buttons turn to ended.
                mAdapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the view fields. The cancel call uses the same TAG as the post in
        // loadLvData.
        ButterKnife.unbind(this);
        OKHttpManager.cancle(TAG);
    }
}
