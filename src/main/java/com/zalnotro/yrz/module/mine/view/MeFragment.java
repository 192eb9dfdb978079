/*
 * Shows either a logged-in panel filled from saved user info or a logged-out panel with login and
 * register entries, chosen by the "isLogin" flag in the "settings" preferences. refreshUserInfo
 * runs after binding, on every resume, and whenever the fragment becomes visible again. In the
 * last case it first asks the server for user info. Clicks on the profile, list items and
 * login/register labels are mapped to a target constant and passed to LoginUtil, which opens the
 * screen, along with a flag saying whether login is needed.
 */
package com.zalnotro.yrz.module.mine.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.module.mine.view.activity.LoginActivity;
import com.zalnotro.yrz.module.mine.view.activity.RegisterActivity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.GlideUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;

public class MeFragment extends BaseFragment {
    private Activity mActivity;
    /**
     * Holds the last value read from "isLogin", which refreshUserInfo overwrites on each call.
     */
    private boolean mIsLogin;

    @Bind(R.id.llayout_login_status)
    LinearLayout mLlayoutLoginStatus;
    @Bind(R.id.llayout_without_login_status)
    LinearLayout mLlayoutWithoutLoginStatus;
    @Bind(R.id.iv_userLogo_meFragment)
    ImageView mIvUserLogo;
    @Bind(R.id.tv_userNickName_meFragment)
    TextView mTvNickName;
    @Bind(R.id.tv_userAccount_meFragment)
    TextView mTvUserAccount;
    @Bind(R.id.tv_follow_meFragment)
    TextView mTvFollow;
    @Bind(R.id.tv_follower_meFragment)
    TextView mTvFollower;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();

        // The SDK is initialised with the host activity each time the view is created.
        ShareSDK.initSDK(mActivity);
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this, view);

        // The first fill must come after bind because refreshUserInfo writes to the bound views.
        refreshUserInfo();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengAnalyzeUtil.startFragmentAnalyze(this);
        // The preferences are read again on resume, so a login or logout done in another screen
        // shows on return.
        refreshUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            MLog.i(">>>meFragment>>>调用了>>onHiddenChanged>>" + hidden);
            // The server fetch is asked for first, then the panels are repainted from the stored
            // values.
            LoginUtil.getUserInfoFromServer(mActivity);
            refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        // The default of false means a missing flag shows the logged-out panel.
        mIsLogin = (boolean) SPUtil.getFromSP("settings", mActivity, "isLogin", false);
        if (mIsLogin) {
            ifUserLogin();
        } else {
            ifUserNotLogin();
        }
    }

    private void ifUserNotLogin() {
        mLlayoutLoginStatus.setVisibility(View.GONE);
        mLlayoutWithoutLoginStatus.setVisibility(View.VISIBLE);
        // The avatar is reset to the placeholder so an earlier user's picture does not stay after
        // logout.
        mIvUserLogo.setImageResource(R.drawable.ic_avater_placeholder);
    }

    private void ifUserLogin() {
        mLlayoutLoginStatus.setVisibility(View.VISIBLE);
        mLlayoutWithoutLoginStatus.setVisibility(View.GONE);
        // Every value comes from the "userinfo" preferences, with "" as the default when a key is
        // absent.
        String userLogoUrl = (String) SPUtil.getFromSP("userinfo", mActivity, "userLogoUrl", "");
        String userNickName = (String) SPUtil.getFromSP("userinfo", mActivity, "userNickName", "");
        String userAccount = (String) SPUtil.getFromSP("userinfo", mActivity, "userAccount", "");
        String userFollow = (String) SPUtil.getFromSP("userinfo", mActivity, "userFollow", "");
        String userFollower = (String) SPUtil.getFromSP("userinfo", mActivity, "userFollower", "");

        // An empty account hides its row completely, unlike the other fields below.
        if (userAccount.isEmpty()) {
            mTvUserAccount.setVisibility(View.GONE);
        } else {
            mTvUserAccount.setVisibility(View.VISIBLE);
            mTvUserAccount.setText(userAccount);
        }
        // An empty string leaves the current image or text unchanged rather than clearing it. For
        // example, userFollow "12" shows "关注: 12", while "" keeps whatever the view already held.
        if (!userLogoUrl.isEmpty()) {
            GlideUtil.loadRoundImg(userLogoUrl, mIvUserLogo);
        }
        if (!userNickName.isEmpty()) {
            mTvNickName.setText(userNickName);
        }
        if (!userFollow.isEmpty()) {
            mTvFollow.setText("关注: " + userFollow);
        }
        if (!userFollower.isEmpty()) {
            mTvFollower.setText("粉丝: " + userFollower);
        }
    }

    @OnClick({R.id.iv_userLogo_meFragment, R.id.llayout_login_status, R.id.tv_login_me_fragment,
            R.id.tv_register_me_fragment, R.id.tv_my_orders_me_fragment, R.id.tv_my_collections_me_fragment,
            R.id.tv_my_post_me_fragment, R.id.tv_feedback_me_fragment, R.id.tv_settings_me_fragment})
    public void onClick(View v) {
        // which stays 1 only if an id outside the listed cases arrives.
        int which = 1;
        // needLogin defaults to true, so orders, collections and my posts require login because
        // their cases never set it.
        boolean needLogin = true;
        switch (v.getId()) {
            case R.id.iv_userLogo_meFragment:
            case R.id.llayout_login_status:
                which = Constants.USER_PROFILE;
                needLogin = true;
                break;
            case R.id.tv_login_me_fragment:
                which = Constants.LOGIN;
                needLogin = false;
                break;
            case R.id.tv_register_me_fragment:
                which = Constants.REGISTER;
                needLogin = false;
                break;
            case R.id.tv_my_orders_me_fragment:
                which = Constants.ORDER;
                break;
            case R.id.tv_my_collections_me_fragment:
                which = Constants.COLLECTION;
                break;
            case R.id.tv_my_post_me_fragment:
                which = Constants.MY_POST;
                break;
            case R.id.tv_feedback_me_fragment:
                which = Constants.FEEDBACK;
                needLogin = false;
                break;
            case R.id.tv_settings_me_fragment:
                which = Constants.SETTINGS;
                needLogin = false;
                break;
        }
        // Login and register open their activities directly. Every other target goes through
        // startTargetActivity with needLogin and "0".
        if (which == Constants.LOGIN) {
            LoginUtil.startActivity(mActivity, LoginActivity.class);
        } else if (which == Constants.REGISTER) {
            LoginUtil.startActivity(mActivity, RegisterActivity.class);
        } else {
            LoginUtil.startTargetActivity(mActivity, which, needLogin, "0");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the bound views are released, since this fragment starts no timer or tagged request
        // to cancel.
        ButterKnife.unbind(this);
    }
}
