/*
 * Lets the user change the password from a two-field form. onCreateView inflates and binds the
 * fields, and the commit click checks both entries, then posts the old and new passwords while a
 * loading dialog shows. A successful reply clears the saved login flag and user info, opens
 * MainActivity and closes the host activity. The request carries TAG so onDestroyView can cancel
 * it, and analytics tracking starts in onResume and stops in onPause.
 */
package com.zalnotro.yrz.module.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.activity.MainActivity;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.utils.DialogUtil;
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

public class ModifyPasswordFragment extends BaseFragment {
    /**
     * Toast text shown after a successful change, just before the login state is wiped.
     */
    public static final String PLEASE_RELOGIN = "修改密码需要重新登陆";
    @Bind(R.id.edtv_inputOldPassword_ModifyPasswordFragment)
    EditText mEdtvOldPassword;
    @Bind(R.id.edtv_inputNewPassword_ModifyPasswordFragment)
    EditText mEdtvNewPassword;
    /**
     * The full class name doubles as the request tag, so the post and the cancel in onDestroyView
     * use the same value.
     */
    private final String TAG = getClass().getName();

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

    /**
     * Set in onCreateView, so it is only valid after the view exists. The validation, dialog,
     * preferences and navigation calls below all use it.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_modify_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_commit_ModifyPasswordFragment)
    public void onClick(View view) {
        String oldPassword = mEdtvOldPassword.getText().toString();
        String confirmNewPassword = mEdtvNewPassword.getText().toString();
        // Both entries must pass isPassword; if either fails, the click ends here with no request
        // and no dialog.
        if (StringUtil.isPassword(mContext, oldPassword)
                && StringUtil.isPassword(mContext, mEdtvNewPassword.getText().toString())) {
            // An unchanged password is rejected locally, so no request is sent for it.
            if (oldPassword.equals(confirmNewPassword)) {
                ToastUtil.showToast("您的密码没有变化");
            } else {
                // The dialog is dismissed on every outcome: in onError, and at the end of
                // onResponse whether the reply is OK or not.
                final AlertDialog alertDialog = DialogUtil.loadingDialog(mContext);
                HashMap<String, String> editPasswordParamsMap = new HashMap<String, String>();
                // The server expects the new password under newPhonePass and the current one under
                // phonePass.
                editPasswordParamsMap.put("newPhonePass", confirmNewPassword);
                editPasswordParamsMap.put("phonePass", oldPassword);
                RequestCall requestModifyUserPassword = OKHttpManager.post(API.Mine.getInstance().MODIFY_PASSWORD,
                        TAG, editPasswordParamsMap);
                requestModifyUserPassword.execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        alertDialog.dismiss();
                        ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i(TAG, "修改密码>>>" + response);
                        // The server message is toasted for every reply, success or failure; a
                        // success then adds the relogin toast.
                        ToastUtil.showToast(OKHttpManager.getMsg(response));
                        if (OKHttpManager.isResponseOK(mContext, response)) {
                            ToastUtil.showToast(PLEASE_RELOGIN);
                            // Marks the user as logged out in the settings preferences and wipes
                            // the userinfo file, so the next start needs a fresh login.
                            SPUtil.putInToSP("settings", mContext, "isLogin", false);
                            SPUtil.clearAll(mContext, "userinfo");
                            LoginUtil.startActivity(mContext, MainActivity.class, 1);
                            // Finishing the host activity leaves the MainActivity started above in
                            // front.
                            getActivity().finish();
                        }
                        alertDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Passes the same TAG the request was sent with, so a reply still in flight is dropped
        // once the view is gone.
        OKHttpManager.cancle(TAG);
    }
}
