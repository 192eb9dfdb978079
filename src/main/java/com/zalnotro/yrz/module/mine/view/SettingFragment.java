/*
 * Settings screen for the mine section. onCreateView inflates and binds the views, and onResume
 * uses values stored in shared preferences to decide which entries are visible and shows the
 * current cache size. onClick routes each tapped entry to password change, cache clearing, the
 * hotline dialog, about-us, terms or logout. Logout posts a request tagged with TAG, and on a
 * successful response it wipes the stored login state and finishes the host activity.
 * onDestroyView unbinds the views and cancels requests under the same tag.
 */
package com.zalnotro.yrz.module.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.utils.CacheManager;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

public final class SettingFragment extends BaseFragment {
    /**
     * Used both as the log tag and as the tag of network requests, so onDestroyView can cancel
     * them by it.
     */
    private final String TAG = getClass().getName();
    @Bind(R.id.tv_modifyPassword_settingFragment)
    TextView mTvModifyPassword;
    @Bind(R.id.tv_cacheSize_settingFragment)
    TextView mTvClearCache;
    @Bind(R.id.btn_quitLogin_settingFragment)
    Button mBtnQuitLogin;
    @Bind(R.id.view_space_settingFragment)
    View mViewSpace;
    private Context mContext;
    /**
     * Size string from the last refresh; kept so the clear-cache toast can report what was
     * removed.
     */
    private String mCacheSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored here because the preference, cache and dialog helpers all take it; it stays null
        // until onCreateView runs.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengAnalyzeUtil.startFragmentAnalyze(this);
        // A missing userType defaults to "5", so a user with no stored type is treated as type 5
        // and gets the password entry.
        String userLoginType = (String) SPUtil.getFromSP("userinfo", mContext, "userType", "5");
        boolean isLogin = (boolean) SPUtil.getFromSP("settings", mContext, "isLogin", false);
        // password change is only offered to user type "5"
        if (!"5".equals(userLoginType)) {
            mViewSpace.setVisibility(View.GONE);
            mTvModifyPassword.setVisibility(View.GONE);
        } else {
            mViewSpace.setVisibility(View.VISIBLE);
            mTvModifyPassword.setVisibility(View.VISIBLE);
        }
        // Runs after the type check so a logged-out user loses the password entry and spacer even
        // when the type is "5"; for example, type "5" with isLogin false ends with all three views
        // hidden.
        if (!isLogin) {
            mBtnQuitLogin.setVisibility(View.GONE);
            mTvModifyPassword.setVisibility(View.GONE);
            mViewSpace.setVisibility(View.GONE);
        }
        // Refreshed on every resume so the size reflects cache written while the screen was away.
        setCacheSizeIntoView();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    private void setCacheSizeIntoView() {
        // Failures while reading the cache size are only printed, and the view keeps its previous
        // text.
        try {
            mCacheSize = CacheManager.getCacheSize(mContext);
            mTvClearCache.setText(mCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tv_modifyPassword_settingFragment, R.id.flayout_clearCache_settingFragment, R.id.tv_hotline_settingFragment,
            R.id.tv_aboutUs_settingFragment, R.id.tv_userTerms_settingFragment, R.id.btn_quitLogin_settingFragment})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modifyPassword_settingFragment:
                LoginUtil.startTargetActivity(mContext, Constants.MODIFY_PASSWORD, false);
                break;
            case R.id.flayout_clearCache_settingFragment:
                CacheManager.deleteAllCache(mContext);
                // The toast uses mCacheSize captured before deletion, so it reports the amount
                // cleared; the view is refreshed only afterwards to show the new size.
                ToastUtil.showToast("已清除缓存" + mCacheSize);
                setCacheSizeIntoView();
                break;
            case R.id.tv_hotline_settingFragment:
                DialogUtil.hotlineDialog(mContext, Constants.HOT_LINE_NUMBER);
                break;
            case R.id.tv_aboutUs_settingFragment:
                LoginUtil.startTargetActivity(mContext, Constants.ABOUT_US, false);
                break;
            case R.id.tv_userTerms_settingFragment:
                LoginUtil.startTargetActivity(mContext, Constants.TERMS, false);
                break;
            case R.id.btn_quitLogin_settingFragment:
                loginOut();
                break;
        }
    }

    private void loginOut() {
        // The loading dialog is dismissed in both callbacks, so it does not stay up when the
        // request fails.
        final AlertDialog alertDialog = DialogUtil.loadingDialog(mContext);
        RequestCall requestLoginOut = OKHttpManager.post(API.Mine.getInstance().LOGOUT, TAG);
        requestLoginOut.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                alertDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                MLog.i(TAG, "退出登陆>>>" + response);
                alertDialog.dismiss();
                // Only when the response passes isResponseOK are the login flag reset and the
                // userinfo and cookie preference files cleared; otherwise the user stays logged in
                // and the screen stays open.
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    SPUtil.putInToSP("settings", mContext, "isLogin", false);
                    SPUtil.clearAll(mContext, "userinfo");
                    SPUtil.clearAll(mContext, "cookie");
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        OKHttpManager.cancle(TAG);
    }
}
