/*
 * Runs the registration screen, where the user enters a phone number, an SMS code and a password.
 * The get-code view validates the phone number and posts an SMS request. It then disables itself
 * and starts a 60-second countdown whose finish enables it again. The register button validates
 * all three fields and posts them. On success it sets a login flag in shared preferences, fetches
 * user info and opens the avatar and nickname screen. Every request is tagged with TAG, so
 * onDestroy can cancel them along with the timer. The activity is pushed onto StackUtil's stack in
 * onCreate and popped in onDestroy.
 */
package com.zalnotro.yrz.module.mine.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseActivity;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.StackUtil;
import com.zalnotro.yrz.utils.StringUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：注册页
 */
public class RegisterActivity extends BaseActivity {
    /**
     * The class name serves as the log tag and as the request tag, and onDestroy cancels every
     * request posted under it.
     */
    private final String TAG = getClass().getName();
    /**
     * Created in initView, so onClick and onDestroy rely on onCreate having run first.
     */
    private CountDownTimer mCountDownTimer;
    private static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * A 60000 ms total with 1000 ms ticks gives a 60-second resend countdown with one label update
     * per second.
     */
    private static final int TOTAL_TIME = 60000;

    /**
     * Filled by ButterKnife.bind in onCreate and nulled by unbind in onDestroy; they are not
     * private so the binder can assign them.
     */
    @Bind(R.id.tv_get_user_auth_code_registerActivity)
    TextView mTvGetAuthCode;
    @Bind(R.id.edtv_input_cellphone_registerActivity)
    EditText mEdtvPhoneNum;
    @Bind(R.id.edtv_input_auth_code_registerActivity)
    EditText mEdtvAuthCode;
    @Bind(R.id.edtv_input_password_registerActivity)
    EditText mEdtvPassword;
    @Bind(R.id.tv_title)
    TextView mTvTitle;

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        UMengAnalyzeUtil.startActivityAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        UMengAnalyzeUtil.stopActivityAnalyze(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        //将当前的activity推入栈中
        StackUtil.getManager().push(this);
        // Must run after setContentView, so the views exist, and before initView, which
        // dereferences mTvTitle and mTvGetAuthCode.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * 加载界面
     */
    private void initView() {
        // The back button is found by hand rather than bound, then handed to initBtnBack.
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        initBtnBack();

        mTvTitle.setText("注册");

        // The timer is built once here and reused for every resend.
        mCountDownTimer = new CountDownTimer(TOTAL_TIME, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds left, e.g. 59400 ms gives 59 and the grey
                // label 重新发送(59); Html.fromHtml applies the colour.
                mTvGetAuthCode.setText(Html.fromHtml("<font color=#b2b2b2>重新发送(" + String.valueOf(millisUntilFinished / COUNT_DOWN_INTERVAL) + ")</font>"));
            }

            @Override
            public void onFinish() {
                mTvGetAuthCode.setText("获取验证码");
                mTvGetAuthCode.setEnabled(true);
            }
        };
    }

    /**
     * One handler serves all four ids, and these ids must match the listeners the binder attaches.
     */
    @OnClick({R.id.tv_get_user_auth_code_registerActivity, R.id.btn_register_registerActivity, R.id.tv_readUserProtocol_registerActivity, R.id.llayout_direct_to_login_registerActivity})
    public void onClick(View view) {
        switch (view.getId()) {
            //获取验证码
            case R.id.tv_get_user_auth_code_registerActivity:
                // If validation fails, nothing is sent, the view stays enabled and no countdown
                // starts.
                if (StringUtil.isPhoneNum(this, mEdtvPhoneNum.getText().toString())) {
                    //获取验证码
                    getAuthCodeFromServer();
                    // The button is disabled as soon as the request is sent. Only the countdown's
                    // onFinish enables it again, run early if the request fails.
                    mTvGetAuthCode.setEnabled(false);
                    //开始计时
                    mCountDownTimer.start();
                }
                break;
            //注册
            case R.id.btn_register_registerActivity:
                // The checks short-circuit from left to right, so the phone is checked first and
                // any later check is skipped once one fails.
                if (StringUtil.isPhoneNum(this, mEdtvPhoneNum.getText().toString())
                        && StringUtil.isPassword(this, mEdtvPassword.getText().toString())
                        && StringUtil.isAuthCode(this, mEdtvAuthCode.getText().toString()))
                    userRegister();
                break;
            //阅读用户协议
            case R.id.tv_readUserProtocol_registerActivity:
                LoginUtil.startTargetActivity(this, Constants.USER_TERM, false);
                break;
            //直接登录
            case R.id.llayout_direct_to_login_registerActivity:
                //先判断前一个activity是否为LoginActivity，如果是，就直接finish，反之则startActivity
                Activity activity = StackUtil.getManager().getPreviousActivity();
                if (activity instanceof LoginActivity) {
                    finish();
                } else {
                    LoginUtil.startActivity(this, LoginActivity.class);
                }
                break;
        }
    }


    /**
     * 用户注册
     */
    private void userRegister() {
        // Kept in a final local so both callbacks can dismiss it.
        final AlertDialog alertDialog = DialogUtil.loadingDialog(this);

        // The keys are the field names the register request sends to the server.
        HashMap<String, String> registerParamsMap = new HashMap<>();
        registerParamsMap.put("phoneNum", mEdtvPhoneNum.getText().toString());
        registerParamsMap.put("phonePass", mEdtvPassword.getText().toString());
        registerParamsMap.put("verifyCode", mEdtvAuthCode.getText().toString());
        RequestCall requestRegister = OKHttpManager.post(API.Mine.getInstance().REGISTER, TAG, registerParamsMap);
        requestRegister.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                alertDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                MLog.i(TAG, ">>>注册>>>" + response);
                // The server's message is toasted whether or not the response counts as success.
                ToastUtil.showToast(OKHttpManager.getMsg(response));
                if (OKHttpManager.isResponseOK(RegisterActivity.this, response)) {
                    //利用sp记录用户的登录状态
                    SPUtil.putInToSP("settings", RegisterActivity.this, "isLogin", true);
                    LoginUtil.getUserInfoFromServer(RegisterActivity.this);
                    LoginUtil.startTargetActivity(RegisterActivity.this, Constants.SET_AVATER_AND_NICKNAME, false);
                }
                // Dismissed after the success branch, so it stays up until the next screen has
                // been requested.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 注册，从服务器获取验证码
     */
    private void getAuthCodeFromServer() {
        HashMap<String, String> authCoddePparamsMap = new HashMap<>();
        authCoddePparamsMap.put("user_phone", mEdtvPhoneNum.getText().toString());
        authCoddePparamsMap.put(API.SMS_TYPE, API.SMS_TYPE_REGISTER);//消息类型：10：注册
        RequestCall requestRegisterAuthCode = OKHttpManager.post(API.Mine.getInstance().SEND_AUTO_CODE_SMS, TAG, authCoddePparamsMap);
        requestRegisterAuthCode.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Cancel stops pending ticks; calling onFinish directly then resets the label and
                // re-enables the view at once.
                mCountDownTimer.cancel();
                mCountDownTimer.onFinish();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            //获取验证码
            @Override
            public void onResponse(String response) {
                // Only the msg field is read. A body that is not JSON or lacks msg throws
                // JSONException, which is printed, and no toast is shown. The countdown keeps
                // running in that case.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtil.showToast(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound fields, which is why the timer, whose onTick writes mTvGetAuthCode, and
        // the pending requests are stopped right after.
        ButterKnife.unbind(this);
        //避免倒计时中退出界面的报错
        mCountDownTimer.cancel();
        //取消请求
        OKHttpManager.cancle(TAG);
        //将销毁的activity弹出栈
        StackUtil.getManager().pop(this);
    }
}
