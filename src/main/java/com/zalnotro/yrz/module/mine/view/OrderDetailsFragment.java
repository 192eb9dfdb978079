/*
 * Shows one order, named by the "order_sn" argument. When the view is created it binds its views,
 * shows a loading state and posts the order number to the server, then fills the goods, price,
 * order and shop fields from the parsed reply. The status view moves from loading to content,
 * empty or error depending on the outcome. Tapping the goods row opens goods details using the
 * goods id saved from the reply, and the pay button opens the pay screen for the same order
 * number. Requests carry the class name as a tag so onDestroyView can cancel them.
 */
package com.zalnotro.yrz.module.mine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.activity.PayBillActivity;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.model.OrderDetailsEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.GlideUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Des:订单详情
 */
public class OrderDetailsFragment extends BaseFragment {
    /**
     * Bound views are valid only between ButterKnife.bind in onCreateView and unbind in
     * onDestroyView.
     */
    @Bind(R.id.iv_goodsThumb_orderDetailsFragment)
    ImageView mIvGoodsThumb;
    @Bind(R.id.tv_goodsName_orderDetailsFragment)
    TextView mTvGoodsName;
    @Bind(R.id.tv_price_orderDetailsFragment)
    TextView mTvPrice;
    @Bind(R.id.tv_orderSn_orderDetailsFragment)
    TextView mTvOrderSn;
    @Bind(R.id.tv_orderStatus_orderDetailsFragment)
    TextView mTvOrderStatus;
    @Bind(R.id.tv_orderMakeTime_orderDetailsFragment)
    TextView mTvOrderMakeTime;
    @Bind(R.id.tv_userPhone_orderDetailsFragment)
    TextView mTvUserPhone;
    @Bind(R.id.btn_pay_orderDetailsFragment)
    Button mBtnPay;
    @Bind(R.id.tv_payMethod_orderDetailsFragment)
    TextView mTvPayMethod;
    @Bind(R.id.tv_oldPrice_orderDetailsFragment)
    TextView mTvOldPrice;
    @Bind(R.id.tv_nowPrice_orderDetailsFragment)
    TextView mTvNowPrice;
    @Bind(R.id.tv_goodsNum_orderDetailsFragment)
    TextView mTvGoodsNum;
    @Bind(R.id.tv_totalPrice_orderDetailsFragment)
    TextView mTvTotalPrice;
    @Bind(R.id.iv_shopLogo_orderDetailsFragment)
    ImageView mIvShopLogo;
    @Bind(R.id.tv_shopName_orderDetailsFragment)
    TextView mTvShopName;
    @Bind(R.id.tv_shopLocation_orderDetailsFragment)
    TextView mTvShopLocation;
    @Bind(R.id.iv_shopPhone_orderDetailsFragment)
    ImageView mIvShopPhone;
    /**
     * The label beside the pay method. It is hidden together with mTvPayMethod when the order
     * section is "1".
     */
    @Bind(R.id.TextView5)
    TextView mTvPayMethodLabel;
    @Bind(R.id.msv_layout_orderDetailsFragment)
    MultipleStatusView mMsvLayout;
    /**
     * Read from the arguments once per view creation. It is used for the request, the shown order
     * number and the pay intent.
     */
    private String mOrderSn;
    /**
     * Assigned only inside a successful server reply. The goods-row click reads it.
     */
    String mGoodsId;
    Context mContext;
    /**
     * The runtime class name. It serves as the log tag and as the request tag that onDestroyView
     * passes to OKHttpManager.cancle.
     */
    final String TAG = getClass().getName();

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the stop call in onPause, so analytics counts only the time the fragment is
        // resumed.
        UMengAnalyzeUtil.startFragmentAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for the network callbacks and click handlers, which run later and need an activity
        // context.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);
        ButterKnife.bind(this, view);

        // The loading state stays up until onResponse switches it to content or empty, or onError
        // to the error view.
        mMsvLayout.showLoading();

        // The caller must supply the "order_sn" argument. getArguments is dereferenced here
        // without a check.
        mOrderSn = getArguments().getString("order_sn");
        // The request is asynchronous, so the order number below is shown straight away while the
        // other fields wait for the reply.
        getOrderInfoFromServer();
        mTvOrderSn.setText(mOrderSn);

        return view;
    }

    private void getOrderInfoFromServer() {
        HashMap<String, String> requestOrderInfoParamsMap = new HashMap<>();
        requestOrderInfoParamsMap.put("order_sn", mOrderSn);
        // Tagged with TAG so that this request is among those cancelled by tag in onDestroyView.
        RequestCall requestOrderInfo = OKHttpManager.post(API.Beauty.getInstance().GET_ORDER_INFO, TAG, requestOrderInfoParamsMap);
        requestOrderInfo.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Any failure of the request shows the error view. This callback makes no retry.
                mMsvLayout.showError();
            }

            @Override
            public void onResponse(String response) {
                // A reply that isResponseOK rejects shows the empty view, and none of the fields
                // are filled.
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    MLog.i(TAG, "订单信息>>>" + response);
                    OrderDetailsEntity orderBillEntity = JsonParseUtil.parseJson(response, OrderDetailsEntity.class);
                    OrderDetailsEntity.DataEntity dataEntity = orderBillEntity.data;
                    OrderDetailsEntity.DataEntity.GoodsEntity goodsEntity = dataEntity.goods;
                    mGoodsId = goodsEntity.id;
                    mTvGoodsName.setText(goodsEntity.goods_name);
                    GlideUtil.loadImg(goodsEntity.goods_thumb, mIvGoodsThumb);

                    List<OrderDetailsEntity.DataEntity.OrderEntity> orderEntityList = dataEntity.order;
                    // Only the first entry of the order list is read, and any further entries are
                    // ignored.
                    OrderDetailsEntity.DataEntity.OrderEntity orderEntity = orderEntityList.get(0);
                    String goodsNum = orderEntity.goods_num;
                    String totalPricePay = orderEntity.price_pay;
                    // The unit price is derived from the paid total. For example, price_pay "90"
                    // and goods_num "3" give 90.0 / 3 = 30.0, shown as "30.0" in both price views.
                    int num = Integer.parseInt(goodsNum);
                    double totalPrice = Double.parseDouble(totalPricePay);
                    mTvGoodsNum.setText(goodsNum);
                    mTvTotalPrice.setText(totalPricePay);
                    mTvNowPrice.setText(totalPrice / num + "");
                    mTvPrice.setText(totalPrice / num + "");

                    String priceOriginal = orderEntity.price_original;
                    mTvOldPrice.setText(priceOriginal);

                    // 下单时间只保留到分钟
                    String addTime = orderEntity.add_time;
                    String formatData = addTime.substring(0, 16);
                    mTvOrderMakeTime.setText(formatData);

                    mTvUserPhone.setText(orderEntity.user_phone);

                    mTvOrderStatus.setText(orderEntity.condition);
                    mTvPayMethod.setText(orderEntity.pay_type);

                    String section = orderEntity.section;
                    // For section "1" the pay button stays visible and the pay method row is
                    // hidden. For any other value the pay method stays visible and the button is
                    // hidden.
                    if ("1".equals(section)) {
                        mTvPayMethod.setVisibility(View.GONE);
                        mTvPayMethodLabel.setVisibility(View.GONE);

                    } else {
                        mBtnPay.setVisibility(View.GONE);
                    }

                    OrderDetailsEntity.DataEntity.ShopEntity shopEntity = dataEntity.shop;
                    GlideUtil.loadRoundImg(shopEntity.shop_logo, mIvShopLogo);
                    mTvShopName.setText(shopEntity.shop_name);
                    mTvShopLocation.setText(shopEntity.shop_address);
                    // The lambda captures this reply's shop entity and reads shop_tel on each tap.
                    // An empty number shows a toast instead of the call dialog.
                    mIvShopPhone.setOnClickListener(v -> {

                        String shopTel = shopEntity.shop_tel;
                        //没有设置电话号码则提示其未设置
                        if (shopTel.isEmpty()) {
                            ToastUtil.showToast("该商家暂未预留手机号码");
                        } else {//设置了电话号码则直接显示
                            DialogUtil.hotlineDialog(mContext, shopTel);
                        }
                    });
                    // Content is shown only after every field above has been filled, so the user
                    // never sees a half-filled layout.
                    mMsvLayout.showContent();
                } else {
                    mMsvLayout.showEmpty();
                }
            }
        });
    }

    /**
     * One handler for both views, told apart by id. The view binder attaches it with debouncing.
     */
    @OnClick({R.id.rlayout_goods_orderDetailsFragment, R.id.btn_pay_orderDetailsFragment})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_goods_orderDetailsFragment:
                // Navigation is skipped when the reply gave an empty goods id.
                if (!mGoodsId.isEmpty()) {
                    LoginUtil.startTargetActivity(mContext, Constants.GOODS_DETAILES, false, mGoodsId, "");
                }
                break;
            case R.id.btn_pay_orderDetailsFragment:
                Intent intent = new Intent(mContext, PayBillActivity.class);
                // Passes the same order number the details were loaded with, under the same
                // "order_sn" key.
                intent.putExtra("order_sn",mOrderSn);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first, and then any request still tagged with TAG is cancelled.
        ButterKnife.unbind(this);
        OKHttpManager.cancle(TAG);
    }
}
