/*
 * Collects a new password, checks it with StringUtil.isPassword, and posts it together with the
 * stored phone number to the reset endpoint under this fragment's tag while a loading dialog
 * shows. On any reply the dialog closes and the server message is toasted. Only an accepted reply
 * finishes the activity below (when it is a TargetActivity) and then this one. Leaving the view
 * cancels requests still pending under the tag.
 */
package com.zalnotro.yrz.module.mine.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.activity.TargetActivity;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.utils.DialogUtil;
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

/**
 * 重置密码：忘记密码页验证短信验证码后打开。手机号取自忘记密码页以FORGET_PASSWORD为key存下的值，
 * 提交新密码成功后关闭忘记密码页和本页，回到其下的登录页。
 */
public class ResetPasswordFragment extends BaseFragment {
    private final String TAG = getClass().getName();
    private EditText mEdtvNewPassword;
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
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        mEdtvNewPassword = (EditText) view.findViewById(R.id.edtv_inputNewPassword_resetPasswordFragment);
        view.findViewById(R.id.btn_commit_resetPasswordFragment).setOnClickListener(v -> resetPassword());
        return view;
    }

    private void resetPassword() {
        String newPassword = mEdtvNewPassword.getText().toString();
        // An invalid password returns before any dialog or request is created.
        if (!StringUtil.isPassword(mContext, newPassword)) {
            return;
        }
        // Reads the phone number from the "settings" preferences under the FORGET_PASSWORD key,
        // with "" as the default when the key is absent.
        String phoneNum = (String) SPUtil.getFromSP("settings", mContext, API.Mine.getInstance().FORGET_PASSWORD, "");
        final AlertDialog alertDialog = DialogUtil.loadingDialog(mContext);
        HashMap<String, String> resetPasswordParamsMap = new HashMap<>();
        resetPasswordParamsMap.put("phoneNum", phoneNum);
        resetPasswordParamsMap.put("newPhonePass", newPassword);
        // TAG is the full class name; onDestroyView uses the same value as its cancel key.
        RequestCall requestResetPassword = OKHttpManager.post(API.Mine.getInstance().RESET_PASSWORD, TAG, resetPasswordParamsMap);
        requestResetPassword.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error only the dialog closes; no message is shown and the screen
                // stays open for another try.
                alertDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                MLog.i(TAG, "重置密码>>>" + response);
                alertDialog.dismiss();
                // The server message is toasted before the result is checked, so it appears on
                // success and on failure alike.
                ToastUtil.showToast(OKHttpManager.getMsg(response));
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    //一并关闭下面的忘记密码页，回到登录页
                    Activity previousActivity = StackUtil.getManager().getPreviousActivity();
                    // The instanceof check limits the extra finish to a TargetActivity; any other
                    // activity below stays open.
                    if (previousActivity instanceof TargetActivity) {
                        previousActivity.finish();
                    }
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the reset request by its tag when the view goes away.
        OKHttpManager.cancle(TAG);
    }
}
