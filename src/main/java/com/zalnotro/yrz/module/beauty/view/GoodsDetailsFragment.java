/*
 * Shows one goods item: it reads a goods id and activity id from the fragment arguments, posts
 * them to the goods-details endpoint, and from the reply fills the price and collection icon,
 * remembers the share and order fields, and loads the share URL into the WebView. The share,
 * collection and purchase buttons start disabled and are enabled only when the WebView reports
 * full progress, so clicks cannot use fields that are still empty. The collection button toggles
 * the collected flag through add and cancel requests, and purchase checks the activity's time
 * window before opening the order screen. Every request is tagged with TAG so that onDestroyView
 * can cancel them all together.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.activity.ConfirmBillsActivity;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.model.GoodsDetailsEntity;
import com.zalnotro.yrz.module.mine.view.activity.LoginActivity;
import com.zalnotro.yrz.utils.DateUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.ShareSDKUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;

import okhttp3.Call;

public class GoodsDetailsFragment extends BaseFragment {

    @Bind(R.id.tv_price_goodsDetailsFragment)
    TextView mTvPriceGoodsDetails;
    @Bind(R.id.msv_layout_goodsDetailsFragment)
    MultipleStatusView mMsvLayout;
    @Bind(R.id.iv_share_goodsDetailsFragment)
    ImageView mIvShare;
    @Bind(R.id.iv_addToCollection_goodsDetailsFragment)
    ImageView mIvAddToCollection;
    @Bind(R.id.btn_purchase_goodsDetailsFragment)
    Button mBtnPurchase;
    /**
     * The class name doubles as the request tag passed to every post and to the cancel in
     * onDestroyView.
     */
    private final String TAG = getClass().getName();
    private Context mContext;
    private String mGoodID;
    private String mActivityID;
    /**
     * Collected flag from the server, where 1 means collected and 0 means not. The add and cancel
     * callbacks keep it in step with the icon.
     */
    private int mIsCollected;
    private String mShareGoodsThumbUrl;
    private String mShareBreif;
    private String mShareTitle;
    private String mShareUrl;
    private String mGoodsName;
    private String mNowPrice;
    private String mShopId;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both ids are read before onCreateView, because loadWebData sends them in the first
        // request. An id that is absent from the bundle stays null.
        Bundle bundle = getArguments();
        mGoodID = bundle.getString("goodID");
        mActivityID = bundle.getString("activityID");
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
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_goods_details, container, false);
        ButterKnife.bind(this, view);
        // The loading state stays until the WebView reports 100 progress, or the request fails.
        mMsvLayout.showLoading();
        initView(view);
        return view;
    }

    private void initView(View view) {
        // These stay disabled until the page load reaches 100, because their handlers read fields
        // that are only set in the details response.
        mBtnPurchase.setEnabled(false);
        mIvAddToCollection.setEnabled(false);
        mIvShare.setEnabled(false);
        mWebView = (WebView) view.findViewById(R.id.content_view);
        initWebView();
        loadWebData();
    }

    private void loadWebData() {
        final HashMap<String, String> requestGoodsDetailsParamsMap = new HashMap<>();
        requestGoodsDetailsParamsMap.put("id", mGoodID);
        requestGoodsDetailsParamsMap.put("activity_id", mActivityID);
        RequestCall requestGoodsDetails = OKHttpManager.post(API.Beauty.getInstance().GOODS_DETAILS, TAG, requestGoodsDetailsParamsMap);
        // When isResponseOK rejects the reply, nothing is filled in, the URL is never loaded, and
        // the buttons stay disabled.
        requestGoodsDetails.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mMsvLayout.showError();
            }

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    GoodsDetailsEntity goodsDetailsEntity = JsonParseUtil.parseJson(response, GoodsDetailsEntity.class);

                    GoodsDetailsEntity.DataEntity data = goodsDetailsEntity.data;

                    GoodsDetailsEntity.DataEntity.GoodsEntity goodsEntity = data.goods;
                    mIsCollected = goodsEntity.is_collected;
                    mNowPrice = goodsEntity.now_price;
                    mTvPriceGoodsDetails.setText(mNowPrice);
                    // Any value other than 1 shows the not-selected icon.
                    if (mIsCollected == 1) {
                        mIvAddToCollection.setImageResource(R.drawable.ic_collection_selected);
                    } else {
                        mIvAddToCollection.setImageResource(R.drawable.ic_collection_not_selected);
                    }

                    GoodsDetailsEntity.DataEntity.ShareEntity shareEntity = data.share;
                    String url = shareEntity.url;
                    // The share URL is also the page shown in the WebView, so the page on screen
                    // is the one that gets shared.
                    mWebView.loadUrl(url);

                    //分享
                    mShareGoodsThumbUrl = goodsEntity.goods_thumb;
                    mShareBreif = shareEntity.breif;
                    mShareTitle = shareEntity.title;
                    mShareUrl = shareEntity.url;
                    mGoodsName = goodsEntity.goods_name;
                    mShopId = goodsEntity.shop_id;
                }
            }
        });

        // The client is set on the same WebView that the details response loads, and it is the
        // only place that shows content and turns the buttons on.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values below 100 are ignored, so content appears only once the load has
                // finished.
                if (newProgress == 100) {
                    mMsvLayout.showContent();
                    mBtnPurchase.setEnabled(true);
                    mIvAddToCollection.setEnabled(true);
                    mIvShare.setEnabled(true);
                }
            }
        });
    }

    @OnClick({R.id.iv_share_goodsDetailsFragment, R.id.iv_addToCollection_goodsDetailsFragment, R.id.btn_purchase_goodsDetailsFragment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share_goodsDetailsFragment:
                ShareSDKUtil.beginShare(mContext, mShareTitle, mShareBreif, mShareGoodsThumbUrl, mShareUrl);
                break;
            case R.id.iv_addToCollection_goodsDetailsFragment:
                // A user who is not logged in is sent to the login screen, and the collected state
                // is not changed.
                boolean userLogin = LoginUtil.isUserLogin(mContext);
                if (userLogin) {
                    // Only the values 0 and 1 trigger a request, so any other flag value makes the
                    // tap do nothing.
                    if (mIsCollected == 0) {
                        addToCollection();
                    } else if (mIsCollected == 1) {
                        cancelCollection();
                    }
                } else {
                    LoginUtil.startActivity(mContext, LoginActivity.class);
                }
                break;
            case R.id.btn_purchase_goodsDetailsFragment:
                long currentTime = System.currentTimeMillis();
                long nowTime = DateUtil.getNowTime();
                // Both times are reduced by the milliseconds since DateUtil.getNowTime(). For
                // example, a stored wait of 5000 with 2000 ms elapsed gives 3000, which is still
                // positive, so the activity has not started yet.
                long waitTime = DateUtil.getWaitTime() - (currentTime - nowTime);
                long remainTime = DateUtil.getRemainTime() - (currentTime - nowTime);
                MLog.i(TAG, ">>waitTime>>>" + waitTime + ">>>remianTime>>>" + remainTime);

                // An empty activity id skips the time checks and goes straight to the order screen
                // with the goods fields from the details response.
                if (mActivityID.isEmpty()) {
                    LoginUtil.startActivity(mContext, ConfirmBillsActivity.class, mGoodID, mActivityID,
                            mGoodsName, mNowPrice, mShareGoodsThumbUrl, mShopId);
                } else {
                    if (waitTime > 0) {
                        ToastUtil.showToast("活动还未开始");
                        return;
                    } else if (waitTime < 1000 && remainTime > 0) {
                        LoginUtil.startActivity(mContext, ConfirmBillsActivity.class, mGoodID, mActivityID,
                                mGoodsName, mNowPrice, mShareGoodsThumbUrl, mShopId);
                    } else if (waitTime < 1000 && remainTime < 1000) {
                        ToastUtil.showToast("活动已结束");
                    }
                }
                break;
        }
    }

    //取消收藏
    private void cancelCollection() {
        HashMap<String, String> requestCancelCollectParamsMap = new HashMap<>();
        // Cancelling sends the goods id as collect_id with type "1", and no activity id. The icon
        // and flag change only after isResponseOK accepts the reply.
        requestCancelCollectParamsMap.put("collect_id", mGoodID);
        requestCancelCollectParamsMap.put("type", "1");
        RequestCall requestCancleCollection = OKHttpManager.post(API.Beauty.getInstance().CANCEL_COLLECTION, TAG, requestCancelCollectParamsMap);
        requestCancleCollection.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    mIvAddToCollection.setImageResource(R.drawable.ic_collection_not_selected);
                    mIsCollected = 0;
                    ToastUtil.showToast("已取消收藏");
                }
            }
        });
    }

    //添加收藏
    private void addToCollection() {
        HashMap<String, String> requestAddToCollectParamsMap = new HashMap<>();
        // Unlike cancelling, adding also sends the activity id. On success the flag is set to 1,
        // so the next tap takes the cancel branch.
        requestAddToCollectParamsMap.put("collect_id", mGoodID);
        requestAddToCollectParamsMap.put("activity_id", mActivityID);
        requestAddToCollectParamsMap.put("type", "1");
        RequestCall requestAddToCollection = OKHttpManager.post(API.Beauty.getInstance().ADD_COLLECTION, TAG, requestAddToCollectParamsMap);
        requestAddToCollection.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    mIvAddToCollection.setImageResource(R.drawable.ic_collection_selected);
                    mIsCollected = 1;
                    ToastUtil.showToast("已收藏");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The share SDK is stopped when the view goes away, because this fragment starts shares
        // through it.
        ShareSDK.stopSDK(); //退出分享
        ButterKnife.unbind(this);
        // The request callbacks above write to view fields that unbind has just cleared.
        // Cancelling every request under TAG stops them from arriving afterwards.
        OKHttpManager.cancle(TAG);
    }
}
