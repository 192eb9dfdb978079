/*
 * Shows the user's profile from the userinfo preference file. onCreateView inflates and binds the
 * views, and each onResume re-reads the nickname, city, age, gender and logo URL so that values
 * saved elsewhere appear when the screen returns. onDestroyView unbinds the views. Analytics
 * tracking is started in onResume and stopped in onPause.
 */
package com.zalnotro.yrz.module.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.utils.GlideUtil;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;

public class UserProfileFragment extends BaseFragment {
    @Bind(R.id.iv_userLogo_profileFragment)
    ImageView mIvUserLogo;
    @Bind(R.id.tv_nickName_ProfileFragment)
    TextView mTvNickName;
    @Bind(R.id.tv_city_ProfileFragment)
    TextView mTvCity;
    @Bind(R.id.tv_age_ProfileFragment)
    TextView mTvAge;
    @Bind(R.id.tv_gender_ProfileFragment)
    TextView mTvGender;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengAnalyzeUtil.startFragmentAnalyze(this);
        // Called on every resume rather than once in onCreateView, so values changed while the
        // fragment was hidden are picked up.
        getUserInfoFromSP();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void getUserInfoFromSP() {
        // Each value defaults to an empty string, and an empty value leaves the view's current
        // text untouched; a missing nickname keeps whatever the view already shows instead of
        // blanking it.
        String nickName = (String) SPUtil.getFromSP("userinfo", mContext, "userNickName", "");
        if (!nickName.isEmpty()) mTvNickName.setText(nickName);
        String city = (String) SPUtil.getFromSP("userinfo", mContext, "userCity", "");
        if (!city.isEmpty()) mTvCity.setText(city);
        String age = (String) SPUtil.getFromSP("userinfo", mContext, "userAge", "");
        if (!age.isEmpty()) mTvAge.setText(age);
        String gender = (String) SPUtil.getFromSP("userinfo", mContext, "userGender", "");
        if (!gender.isEmpty()) mTvGender.setText(gender);
        String userLogo = (String) SPUtil.getFromSP("userinfo", mContext, "userLogoUrl", "");
        // The logo is fetched only when a URL is stored, and it is loaded as a rounded image.
        if (!userLogo.isEmpty()) GlideUtil.loadRoundImg(userLogo, mIvUserLogo);
    }
}
