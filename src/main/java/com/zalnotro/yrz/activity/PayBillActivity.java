/*
 * Shows the goods and prices of one order and then starts a WeChat payment for it. onCreate reads
 * the "order_sn" extra, binds the views, sets the title and posts order_sn to fetch the order
 * info. The response fills in the name, thumbnail, quantity and total, plus a unit price derived
 * from the quantity and total. Tapping pay posts order_sn again, with a loading dialog shown, to
 * get prepay data, which weChatPay copies into a PayReq and sends through the WeChat API. Both
 * requests are posted with TAG, and onDestroy passes that same TAG to OKHttpManager.cancle after
 * unbinding the views.
 */
package com.zalnotro.yrz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseActivity;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.model.OrderDetailsEntity;
import com.zalnotro.yrz.module.beauty.model.WechatBillEntity;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.GlideUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 支付账单界面.
 */
public class PayBillActivity extends BaseActivity {

    /**
     * Header text, set on tvTitle by initView.
     */
    private static final String TITLE = "支付确认";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The full class name serves both as the log tag and as the request tag given to
     * OKHttpManager.post.
     */
    private final String TAG = getClass().getName();
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_goodsName_payActivity)
    TextView mTvGoodsName;
    @Bind(R.id.iv_goodsThumb_payActivity)
    ImageView mIvGoodsThumb;
    @Bind(R.id.tv_goodNum_payActivity)
    TextView mTvGoodNum;
    @Bind(R.id.tv_singlePrice_payActivity)
    TextView mTvSinglePrice;
    @Bind(R.id.tv_totalPrice_payActivity)
    TextView mTvTotalPrice;
    /**
     * Set once in onCreate from the "order_sn" extra, and sent unchanged by both requests; it is
     * null if the extra is absent.
     */
    private String mOrderSn;//订单号

    /**
     * The analytics start call here is paired with the stop call in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        UMengAnalyzeUtil.startActivityAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopActivityAnalyze(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bill);
        // Binding must come before initView and the request, because both of them write to the
        // bound views.
        ButterKnife.bind(this);
        Intent i = getIntent();
        mOrderSn = i.getStringExtra("order_sn");
        initView();
        // The request runs asynchronously, and its callback fills in the views that were bound
        // above.
        getOrderInfoFromServer();
    }

    private void initView() {
        // Sets the inherited mBtnBack field before initBtnBack runs.
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        initBtnBack();
        tvTitle.setText(TITLE);
    }

    /**
     * 从服务器获取订单信息.
     */
    private void getOrderInfoFromServer() {
        HashMap<String, String> requestOrderInfoParamsMap = new HashMap<>();
        requestOrderInfoParamsMap.put("order_sn", mOrderSn);
        // The request is posted with TAG, so it can be matched by the cancle(TAG) call in
        // onDestroy.
        RequestCall requestOrderInfo = OKHttpManager.post(API.Beauty.getInstance().GET_ORDER_INFO, TAG, requestOrderInfoParamsMap);
        requestOrderInfo.execute(new StringCallback() {
            // On error the views keep their layout defaults and the user is told.
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                // The body is parsed only when isResponseOK accepts it; otherwise the views keep
                // their layout values.
                if (OKHttpManager.isResponseOK(PayBillActivity.this, response)) {
                    MLog.i(TAG, "订单信息>>>" + response);
                    OrderDetailsEntity orderBillEntity = JsonParseUtil.parseJson(response, OrderDetailsEntity.class);
                    OrderDetailsEntity.DataEntity data = orderBillEntity.data;
                    //商品信息
                    OrderDetailsEntity.DataEntity.GoodsEntity goods = data.goods;
                    mTvGoodsName.setText(goods.goods_name);
                    GlideUtil.loadImg(goods.goods_thumb, mIvGoodsThumb);
                    //订单信息
                    OrderDetailsEntity.DataEntity.OrderEntity orderEntity = data.order.get(0);
                    String goodsNum = orderEntity.goods_num;
                    String totalPricePay = orderEntity.price_pay;
                    // A goods_num or price_pay that is not numeric makes these parses throw
                    // NumberFormatException inside the callback.
                    int num = Integer.parseInt(goodsNum);
                    double totalPrice = Double.parseDouble(totalPricePay);
                    mTvGoodNum.setText(goodsNum);
                    mTvTotalPrice.setText(totalPricePay);
                    // The unit price is the total divided by the count, with no rounding, turned
                    // into text by concatenation; for example, "99.0" and "3" give "33.0", while
                    // "100" and "3" give "33.333333333333336".
                    mTvSinglePrice.setText(""+totalPrice / num);
                }
            }
        });
    }

    /**
     * ButterKnife wires this method to the pay button; the view argument is not used.
     */
    @OnClick(R.id.btn_pay_payActivity)
    public void onClick(View view) {
        getWechatPayBillFromServer();
    }

    /**
     * 获取微信支付订单.
     */
    private void getWechatPayBillFromServer() {
        // The dialog stays up until one of the two callbacks below dismisses it.
        final AlertDialog alertDialog = DialogUtil.loadingDialog(this);
        HashMap<String, String> requestWechatBillInfoParamsMap = new HashMap<>();
        requestWechatBillInfoParamsMap.put("order_sn", mOrderSn);
        RequestCall requestWechatPay = OKHttpManager.post(API.Beauty.getInstance().PAY_BY_WECHAT, TAG, requestWechatBillInfoParamsMap);
        requestWechatPay.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Dismissing comes first in both callbacks, so the dialog closes whatever the
                // outcome.
                alertDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                alertDialog.dismiss();
                // Prepay data reaches weChatPay only when isResponseOK accepts the response.
                if (OKHttpManager.isResponseOK(PayBillActivity.this, response)) {
                    WechatBillEntity wechatBillEntity = JsonParseUtil.parseJson(response, WechatBillEntity.class);
                    WechatBillEntity.DataEntity data = wechatBillEntity.data;
                    weChatPay(data);
                }
            }
        });
    }

    /**
     * 进行微信支付.
     */
    private void weChatPay(WechatBillEntity.DataEntity data) {
        //将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        // The app is registered with the API before the request is sent.
        api.registerApp(WECHAT_APP_ID);
        //pay
        PayReq payRequest = new PayReq();
        payRequest.appId = WECHAT_APP_ID;
        payRequest.partnerId = data.partnerid;
        payRequest.prepayId = data.prepayid;
        // packageValue is a fixed string, and every other field except appId comes from the server
        // response.
        payRequest.packageValue = "Sign=WXPay";
        payRequest.nonceStr = data.noncestr;
        // The timestamp is converted to a string by concatenation, because PayReq holds it as
        // text.
        payRequest.timeStamp = "" + data.timestamp;
        payRequest.sign = data.sign;

        // sendReq passes the request on to WeChat, and this activity does not read any payment
        // result.
        api.sendReq(payRequest);
    }

    @Override
    public void onDestroy() {
        // Views are unbound first, and then the requests posted with TAG are passed to cancle.
        super.onDestroy();
        ButterKnife.unbind(this);
        OKHttpManager.cancle(TAG);
    }
}
