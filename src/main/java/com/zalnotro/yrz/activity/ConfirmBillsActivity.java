/*
 * Order confirmation screen for one goods item. It shows the item passed in the intent, asks the
 * server for the user's bound phone, and submits an order whose returned order number opens
 * PayBillActivity. If a phone comes back, the phone field is locked and the auth code row is
 * hidden. While that row shows, a commit first binds the phone with the SMS code and places the
 * order from that callback. The booking time and remark reach this screen through preference keys:
 * onResume reads them, and finish or a successful order removes them.
 */
package com.zalnotro.yrz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseActivity;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.model.OrderGenerateEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.GlideUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.StringUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;

import okhttp3.Call;

/**
 * @PackgeName:com.zalnotro.yrz.activity
 * 
 */
public class ConfirmBillsActivity extends BaseActivity {
    /**
     * Tags every request this screen sends; onDestroy passes the same tag to OKHttpManager.cancle.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * The resend lockout runs 60000 ms and ticks every 1000 ms, so the label shows whole seconds
     * left; for example, 45800 ms left shows 45.
     */
    public static final int TOTAL_TIME = 60000;
    public static final int COUNT_DOWN_INTERVAL = 1000;
    private String mGoodThumbUrl;
    private String mGoodID;// 商品ID
    private String mGoodName;// 商品名
    private String mGoodPrice;// 商品单价
    private String mActivityID;
    /**
     * Passed on when opening the booking screen.
     */
    private String mShopId;// 商品所属商店
    /**
     * Sent as goods_num. The decrement path can bring it down to 0, which the commit case rejects.
     */
    private int mGoodsNum = 1;// 初始商品下单数量
    private boolean isUserBindPhone = false;// 判断用户是否绑定手机
    private CountDownTimer mCountDownTimer;// 验证码倒计时定时器
    /**
     * Null until the first onResume, which sets it to the stored time or "" before any click can
     * reach onClick.
     */
    private String mBookTime;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_goodsThumb_confirmBillActivity)
    ImageView mIvGoodsThumb;
    @Bind(R.id.tv_goodsName_confirmBillActivity)
    TextView mTvGoodsName;
    @Bind(R.id.tv_price_confirmBillActivity)
    TextView mTvPrice;
    @Bind(R.id.edtv_inputCellphone_confirmBillActivity)
    EditText mEdtvPhoneNum;
    @Bind(R.id.tv_getUserAuthCode_confirmBillActivity)
    TextView mTvGetUserAuthCode;
    @Bind(R.id.edtv_inputAuthCode_confirmBillActivity)
    EditText mEdtvAuthCode;
    @Bind(R.id.rlayout_getAuthCode_confirmBillActivity)
    RelativeLayout mRlayoutGetAuthCode;
    @Bind(R.id.tv_goodsNum_confirmBillActivity)
    TextView mTvGoodsNum;
    @Bind(R.id.llayout_editGoodsNumBtn_confirmBillActivity)
    LinearLayout mLlayoutEditGoodsNumBtn;
    @Bind(R.id.tv_selecTime_confirmBillActivity)
    TextView mTvBookTime;
    private static final String TITLE = "购买下单";

    /**
     * Extras are read before initView fills the views from them. ButterKnife.bind must follow
     * setContentView, and both views that the phone callback edits are bound before the request
     * goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromExActivity();// 获取上页面传递而来的数据
        setContentView(R.layout.activity_confirm_bills);
        ButterKnife.bind(this);
        getUserPhoneNumFromServer();
        initView();
    }

    /**
     * The extras are positional, arg0 to arg5: goods id, activity id, name, price, thumbnail URL
     * and shop id. An absent extra leaves its field null.
     */
    private void getDataFromExActivity() {
        Intent intent = getIntent();
        mGoodID = intent.getStringExtra("arg0");
        mActivityID = intent.getStringExtra("arg1");
        mGoodName = intent.getStringExtra("arg2");
        mGoodPrice = intent.getStringExtra("arg3");
        mGoodThumbUrl = intent.getStringExtra("arg4");
        mShopId = intent.getStringExtra("arg5");
    }

    /**
     * The server's string data is the bound phone. An empty string leaves the field editable and
     * the code row visible, so the commit path will then verify a code.
     */
    private void getUserPhoneNumFromServer() {
        RequestCall requestUserMobile = OKHttpManager
                .post(API.Beauty.getInstance().CHECK_MOBILE, TAG);
        requestUserMobile.execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(ConfirmBillsActivity.this, response)) {
                    String phoneNum = OKHttpManager.getStringData(response);
                    if (!phoneNum.isEmpty()) {
                        mEdtvPhoneNum.setText(phoneNum);
                        // Locks the number the server returned. Hiding the row makes the code
                        // field report isShown false, and the commit case reads that as an already
                        // bound phone.
                        mEdtvPhoneNum.setFocusable(false);
                        mEdtvPhoneNum.setEnabled(false);
                        mRlayoutGetAuthCode.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }
        });
    }

    private void initView() {
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        tvTitle.setText(TITLE);
        initCountDown();// 初始化验证码倒计时定时器
        mTvPrice.setText(mGoodPrice);
        mTvGoodsName.setText(mGoodName);
        GlideUtil.loadImg(mGoodThumbUrl, mIvGoodsThumb);
        // Only these buttons change mGoodsNum, so hiding them keeps the order quantity at 1.
        mLlayoutEditGoodsNumBtn.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        confirmQuit();
    }

    /**
     * Both the system back key and the title bar back button go through this dialog. Confirming
     * calls finish, which also clears the stored time and remark.
     */
    private void confirmQuit() {
        final AlertDialog confirmDialog = DialogUtil.confirmDialog(this, "确认放弃吗？");
        // Only the positive button is wired here.
        confirmDialog.findViewById(R.id.tv_positive_hotlineDialog).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        finish();
                    }
                });
    }

    @OnClick({R.id.btn_commit_comfirmBillActivity, R.id.tv_getUserAuthCode_confirmBillActivity,
            R.id.iv_addGoodsNum_confirmBillActivity, R.id.iv_reduceGoodsNum_confirmBillActivity, R.id.btn_back,R.id.tv_selecTime_confirmBillActivity})
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_selecTime_confirmBillActivity:
            // Opens the booking screen for this shop. The chosen time returns through the
            // book_time preference that onResume reads.
            LoginUtil.startTargetActivity(this, Constants.BOOK, false, mShopId);
            break;
        case R.id.btn_commit_comfirmBillActivity:// 提交订单
            MLog.i("ComfirmBillActivity>>>>>>点击提交订单按钮");
            // Each failed check breaks out of the switch, so no dialog or request is created.
            if (!StringUtil.isPhoneNum(this, mEdtvPhoneNum.getText().toString())) {
                MLog.i("ComfirmBillActivity>>>>>>手机号码为空");
                break;
            }
            // isShown is also false when an ancestor of the field is hidden, not only when the
            // field itself is.
            if (mEdtvAuthCode.isShown()
                    && !StringUtil.isAuthCode(this, mEdtvAuthCode.getText().toString())) {
                MLog.i("ComfirmBillActivity>>>>>>验证码为空");
                break;
            }
            // The decrement path stops at 0, so 0 is the only invalid count that can reach this
            // check.
            if (mGoodsNum == 0) {
                MLog.i("ComfirmBillActivity>>>>>>商品数量少于1");
                ToastUtil.showToast("商品数量最少为1");
                break;
            }
            if (mBookTime.isEmpty()) {
                MLog.i(TAG, "预约时间为空");
                ToastUtil.showToast("请选择预约时间");
                break;
            }
            MLog.i("ComfirmBillActivity>>>>>>开始生成订单，发起网络请求");
            // The loading dialog is passed down the chain. When a code is verified, verifyAuthCode
            // dismisses it once and commitBills dismisses it again after the order reply.
            final AlertDialog alertDialog = DialogUtil.loadingDialog(this);
            // The auth code row is hidden only when the server returned a bound phone. While it is
            // shown the code is verified first, and the order is committed from that callback.
            if (!mEdtvAuthCode.isShown()) {
                MLog.i("ComfirmBillActivity>>>>>>用户已经绑定了手机，直接生成订单");
                commitBills(alertDialog);
            } else {
                MLog.i("ComfirmBillActivity>>>>>>用户没有绑定手机，先验证手机");
                verifyAuthCode(alertDialog);
            }
            break;
        case R.id.tv_getUserAuthCode_confirmBillActivity:// 获取验证码
            // An invalid number sends no request and starts no countdown.
            if (StringUtil.isPhoneNum(this, mEdtvPhoneNum.getText().toString())) {
                // Set before the request is sent. The commit no longer reads it: it verifies the code
                // whenever the code row shows.
                isUserBindPhone = true;
                HashMap<String, String> authCoddePparamsMap = new HashMap<>();
                authCoddePparamsMap.put("user_phone", mEdtvPhoneNum.getText().toString());
                authCoddePparamsMap.put(API.SMS_TYPE, API.SMS_TYPE_BILL);
                RequestCall requestRegisterAuthCode = OKHttpManager.post(
                        API.Mine.getInstance().SEND_AUTO_CODE_SMS, TAG, authCoddePparamsMap);
                requestRegisterAuthCode.execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        ToastUtil.showToast(OKHttpManager.getMsg(response));
                        if (OKHttpManager.isResponseOK(ConfirmBillsActivity.this, response)) {
                            // The button is disabled and the countdown started only after a
                            // successful send; a failed send leaves it clickable.
                            mTvGetUserAuthCode.setEnabled(false);
                            mCountDownTimer.start();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                    }
                });
            }

            break;

        case R.id.iv_addGoodsNum_confirmBillActivity:// 商品数量减一
            // The floor is 0, not 1; the commit case rejects 0.
            if (mGoodsNum > 0) {
                mGoodsNum--;
            }
            // Passing a String matters, because setText with a bare int would look up a string
            // resource with that id.
            mTvGoodsNum.setText("" + mGoodsNum);
            break;
        case R.id.iv_reduceGoodsNum_confirmBillActivity:// 商品数量加一
            // No upper bound.
            mGoodsNum++;
            mTvGoodsNum.setText("" + mGoodsNum);
            break;
        case R.id.btn_back:// 标题栏返回按钮
            confirmQuit();
            break;
        }
    }

    /**
     * Binds the typed phone to the account with the typed code. The order is committed only when
     * the server accepts; otherwise the server's message is shown and the user stays on the
     * screen.
     */
    private void verifyAuthCode(final AlertDialog alertDialog) {
        HashMap<String, String> bindPhoneParamsMap = new HashMap<String, String>();
        bindPhoneParamsMap.put("user_phone", mEdtvPhoneNum.getText().toString());
        bindPhoneParamsMap.put("user_code", mEdtvAuthCode.getText().toString());
        RequestCall requestRegister = OKHttpManager.post(API.Beauty.getInstance().BIND_USER_PHONE,
                TAG, bindPhoneParamsMap);
        requestRegister.execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                alertDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.getMsg(response));
                if (OKHttpManager.isResponseOK(ConfirmBillsActivity.this, response)) {
                    MLog.i("ComfirmBillActivity>>>>>>手机验证通过");
                    commitBills(alertDialog);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                alertDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }
        });
    }

    /**
     * 生成订单
     * @param alertDialog
     */
    private void commitBills(final AlertDialog alertDialog) {
        // Read from the settings preference file; "" is sent when no remark was saved.
        String userRemark = (String) SPUtil.getFromSP("settings", this, "user_leave_msg", "");
        HashMap<String, String> requestBillParamsMap = new HashMap<>();
        requestBillParamsMap.put("goods_id", mGoodID);
        requestBillParamsMap.put("goods_num", "" + mGoodsNum);
        requestBillParamsMap.put("activity_id", mActivityID);
        // Sent exactly as stored in the preference, without parsing.
        requestBillParamsMap.put("appoint_date", mBookTime);
        requestBillParamsMap.put("remark", userRemark);
        RequestCall requestOrderGenerate = OKHttpManager.post(API.Beauty.getInstance()
                .ORDER_GENERATE, TAG, requestBillParamsMap);
        requestOrderGenerate.execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                MLog.i(">>>>>>生成订单的回吐数据" + response);
                ToastUtil.showToast(OKHttpManager.getMsg(response));
                if (OKHttpManager.isResponseOK(ConfirmBillsActivity.this, response)) {
                    OrderGenerateEntity orderGenerateEntity = JsonParseUtil.parseJson(response,
                            OrderGenerateEntity.class);
                    OrderGenerateEntity.DataEntity data = orderGenerateEntity.data;
                    String orderSn = data.order_sn;
                    // The pay screen opens only when an order number comes back. The stored time
                    // and remark are then cleared, and this screen stays open beneath the pay
                    // screen.
                    if (orderSn != null) {
                        MLog.i(TAG, "order_sn>>>" + orderSn);
                        Intent intent = new Intent(ConfirmBillsActivity.this, PayBillActivity.class);
                        intent.putExtra("order_sn", orderSn);
                        startActivity(intent);
                        SPUtil.remove(ConfirmBillsActivity.this, "book_time");
                        SPUtil.remove(ConfirmBillsActivity.this, "user_leave_msg");
                    }
                }
                // Dismissed after every reply, whether it succeeded or not.
                alertDialog.dismiss();
            }

            @Override
            public void onError(Call call, Exception e) {
                alertDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }
        });
    }

    /**
     * 初始化验证码定时器
     */
    private void initCountDown() {
        // Built once in initView and started after each successful send. onTick truncates to whole
        // seconds, and onFinish restores the label and re-enables the button.
        mCountDownTimer = new CountDownTimer(TOTAL_TIME, COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetUserAuthCode.setText(Html.fromHtml("<font color=#b2b2b2>重新发送("
                        + String.valueOf(millisUntilFinished / 1000) + ")</font>"));
            }

            @Override
            public void onFinish() {
                mTvGetUserAuthCode.setText("获取验证码");
                mTvGetUserAuthCode.setEnabled(true);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        UMengAnalyzeUtil.startActivityAnalyze(this);
        // Re-read on every resume so a time picked in the booking screen (BookFragment) shows up on return.
        // The "" default keeps mBookTime non-null.
        mBookTime = (String) SPUtil.getFromSP("settings", this, "book_time", "");
        if (!mBookTime.isEmpty()) {
            mTvBookTime.setText(mBookTime);
        }else {
            mTvBookTime.setText(getString(R.string.please_select_bookdate));
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
         UMengAnalyzeUtil.stopActivityAnalyze(this);
    }

    /**
     * Every exit that calls finish, including the quit dialog, clears the booking time and remark,
     * so the next confirmation starts with no time chosen.
     */
    @Override
    public void finish() {
        super.finish();
        SPUtil.remove(this, "book_time");
        SPUtil.remove(this, "user_leave_msg");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancelling stops later ticks from writing to the auth code label after the views have
        // been unbound.
        mCountDownTimer.cancel();
        OKHttpManager.cancle(TAG);
    }

}
