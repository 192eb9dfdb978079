/*
 * Handles the first step of password recovery. The user enters a phone number, asks the server to
 * send an SMS code, then submits the number and code for checking. A 60-second CountDownTimer
 * built in onCreateView blocks new code requests: it disables the label and shows a countdown
 * until it finishes. Both requests go through OKHttpManager under this class's name as tag, so
 * onDestroyView can cancel any still pending, along with the timer. A successful check opens the
 * reset-password screen through LoginUtil.
 */
package com.zalnotro.yrz.module.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.StringUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;

import okhttp3.Call;

public class ForgetPasswordFragment extends BaseFragment {
    /**
     * This is the countdown length in milliseconds. With the 1000 ms interval below, the label
     * counts down one second per tick.
     */
    public static final int TOTAL_TIME = 60 * 1000;
    public static final int COUNT_DOWN_INTERVAL = 1 * 1000;

    @Bind(R.id.tv_get_user_auth_code_editPassword_fragment)
    TextView mTvGetAuthCode;
    @Bind(R.id.edtv_input_cellphone_editPassword_fragment)
    EditText mEdtvPhoneNum;
    @Bind(R.id.edtv_input_auth_code_editPassword_fragment)
    EditText mEdtvAuthCode;

    /**
     * The class name is used as the request tag, so OKHttpManager.cancle(TAG) in onDestroyView
     * matches the requests posted here.
     */
    private final String TAG = this.getClass().getName();
    private Context mContext;
    private CountDownTimer mCountDownTimer;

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
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        ButterKnife.bind(this, view);
        
        // The timer is created after binding because its callbacks write to mTvGetAuthCode. It
        // only starts once the server accepts a code request.
        mCountDownTimer = new CountDownTimer(TOTAL_TIME, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so a tick with 59,400 ms left
                // shows 59 in the gray label.
                mTvGetAuthCode.setText(Html.fromHtml("<font color=#b2b2b2>重新发送("
                        + String.valueOf(millisUntilFinished / COUNT_DOWN_INTERVAL) + ")</font>"));
            }

            @Override
            public void onFinish() {
                // When the timer finishes, the label text is restored and the label is re-enabled
                // so another code can be requested.
                mTvGetAuthCode.setText("获取验证码");
                mTvGetAuthCode.setEnabled(true);
            }
        };
        return view;
    }

    @OnClick({R.id.tv_get_user_auth_code_editPassword_fragment,
            R.id.btn_next_editPassword_fragment})
    public void onClick(View v) {
        // The phone number is read once for both branches. Each case runs its own validation
        // before sending anything.
        String phoneNum = mEdtvPhoneNum.getText().toString();
        switch (v.getId()) {
            case R.id.tv_get_user_auth_code_editPassword_fragment:
                if (StringUtil.isPhoneNum(mContext, phoneNum)) {
                    //##向服务器提交数据，请求发送验证码
                    HashMap<String, String> authCoddePparamsMap = new HashMap<>();
                    authCoddePparamsMap.put("user_phone", phoneNum);
                    authCoddePparamsMap.put(API.SMS_TYPE, API.SMS_TYPE_FORGET);
                    // The number is stored in the "settings" preferences under the FORGET_PASSWORD
                    // URL as key before the request goes out, so it is saved even if sending
                    // fails.
                    SPUtil.putInToSP("settings", mContext, API.Mine.getInstance().FORGET_PASSWORD, phoneNum);
                    RequestCall requestVerifyCode = OKHttpManager.post(API.Mine.getInstance().SEND_AUTO_CODE_SMS, TAG, authCoddePparamsMap);
                    requestVerifyCode.execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // On network failure the timer is not started, so the label stays
                            // enabled for a retry.
                            ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                        }

                        @Override
                        public void onResponse(String response) {
                            ToastUtil.showToast(OKHttpManager.getMsg(response));
                            // The server message is shown whatever the outcome. Only an OK
                            // response starts the countdown and disables the label.
                            if (OKHttpManager.isResponseOK(mContext, response)) {
                                mCountDownTimer.start();
                                mTvGetAuthCode.setEnabled(false);
                            }
                        }
                    });
                }
                break;
            case R.id.btn_next_editPassword_fragment:
                // Both inputs must pass validation. Because of &&, the auth-code check runs only
                // if the phone number is valid.
                if (StringUtil.isPhoneNum(mContext, phoneNum)
                        && StringUtil.isAuthCode(mContext, mEdtvAuthCode.getText().toString())) {
                    // The dialog is dismissed in both onResponse and onError.
                    final AlertDialog alertDialog = DialogUtil.loadingDialog(mContext);
                    //##点击下一步，先向服务器验证输入的验证码是否正确
                    HashMap<String, String> forgetPasswordParamsMap = new HashMap<>();
                    // These parameter names differ from the "user_phone" key used by the SMS
                    // request.
                    forgetPasswordParamsMap.put("phoneNum", phoneNum);
                    forgetPasswordParamsMap.put("verifyCode", mEdtvAuthCode.getText().toString());
                    RequestCall requestForgetPasswordVerifyCode = OKHttpManager.post(API.Mine.getInstance().FORGET_PASSWORD, TAG, forgetPasswordParamsMap);
                    requestForgetPasswordVerifyCode.execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // The dialog is dismissed before the toast so the loading state ends
                            // on failure too.
                            alertDialog.dismiss();
                            ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                        }

                        @Override
                        public void onResponse(String response) {
                            alertDialog.dismiss();
                            ToastUtil.showToast(OKHttpManager.getMsg(response));
                            if (OKHttpManager.isResponseOK(mContext, response)) {
                                // The next screen is reached only after the server accepts the
                                // code.
                                LoginUtil.startTargetActivity(mContext, Constants.RESET_PASSWORD, false);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancelling the timer stops further ticks, which would otherwise write to mTvGetAuthCode
        // after unbind has set it to null. Cancelling by tag does the same for pending request
        // callbacks that use the label and mContext.
        mCountDownTimer.cancel();
        OKHttpManager.cancle(TAG);
    }
}
