/*
 * Collects an email address and a problem description and posts them to the suggestion endpoint.
 * postFeedback checks both inputs, shows a loading dialog and sends the request. Its callbacks
 * close the dialog and show the server's message whether or not it reports success. Only a
 * successful response opens MainActivity and finishes the current activity. onDestroyView unbinds
 * the views and cancels the request by its tag.
 */
package com.zalnotro.yrz.module.mine.view;

import android.content.Context;
import android.content.Intent;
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
import com.zalnotro.yrz.utils.StringUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;

import okhttp3.Call;

public class FeedbackFragment extends BaseFragment {

    @Bind(R.id.et_email_feedbackFragment)
    EditText mEtEmail;
    @Bind(R.id.et_feedback_feedbackFragment)
    EditText mEtFeedback;
    /**
     * The full class name tags the feedback request so onDestroyView can cancel it.
     */
    private final String TAG = getClass().getName();
    /**
     * Set in onCreateView, so postFeedback and its callbacks rely on the view having been created.
     */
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
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.btn_commit_feedbackFragment)
    public void postFeedback(View view) {
        String emailAddress = mEtEmail.getText().toString();
        // An address isEmail rejects stops the submit here, before the content is read.
        if (!(StringUtil.isEmail(mContext, emailAddress))) return;
        String feedbackContent = mEtFeedback.getText().toString();
        // Only fully empty text is rejected; whitespace alone passes.
        if (feedbackContent.isEmpty()) {
            ToastUtil.showToast("请输入您遇到的问题吧");
        } else {
            final AlertDialog loadingDialog = DialogUtil.loadingDialog(mContext);
            HashMap<String, String> requestFeedbackParamsMap = new HashMap<>();
            requestFeedbackParamsMap.put("email", emailAddress);
            requestFeedbackParamsMap.put("content", feedbackContent);
            RequestCall requestPostFeedback = OKHttpManager.post(API.Mine.getInstance().USER_SUGGEST, TAG, requestFeedbackParamsMap);
            requestPostFeedback.execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                }

                @Override
                public void onResponse(String response) {
                    // The server message is shown on both success and rejection, before the result
                    // is checked.
                    loadingDialog.dismiss();
                    ToastUtil.showToast(OKHttpManager.getMsg(response));
                    if (OKHttpManager.isResponseOK(mContext, response)) {
                        //返回主页面
                        startActivity(new Intent(mContext, MainActivity.class));
                        // Finishes the current activity after MainActivity has been started, so
                        // the user does not come back to the form.
                        getActivity().finish();
                    }
                }

            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unbinding first and then cancelling the tagged request keeps a late response from
        // working on cleared views.
        OKHttpManager.cancle(TAG);
    }
}
