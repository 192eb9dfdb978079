/*
 * Shows a three-tab screen: onCreateView inflates the layout, binds its views, builds one tab
 * entry per title and one fragment per tab, and hands both lists to the tab layout, which shows
 * the selected fragment in its container. The tab to open comes from the fragment's arguments.
 * onResume and onPause start and stop analytics for this fragment, and onDestroyView releases the
 * bound views.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.module.beauty.model.TabEntity;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;

import java.util.ArrayList;

public class BeautyFragment extends BaseFragment {


    private Activity mActivity;

    @Bind(R.id.tv_title)
    TextView mTvTitle;

    @Bind(R.id.tv_register)
    TextView mTvRegister;

    @Bind(R.id.tl_beauty_fragment)
    CommonTabLayout mTabLayout;

    /**
     * Titles line up by index with the fragments added in onCreateView, so both must keep the same
     * order and the same count of three.
     */
    private String[] mTitles = {"抢购", "精品", "美容院"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Started here and stopped in onPause, so the two analytics calls come in pairs.
        UMengAnalyzeUtil.startFragmentAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_beauty, container, false);
        ButterKnife.bind(this, view);
        // Index of the tab to open; it is 0, the first tab, when the key is absent.
        int currentTab = getArguments().getInt("arg0", 0);

        mTvTitle.setText("要美容");

        // A view made again on this instance (e.g. detached and attached again) starts its tabs anew:
        // the earlier view's tab fragments are removed and both lists emptied.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            transaction.remove(fragment);
        }
        transaction.commit();
        mTabEntities.clear();
        mFragments.clear();
        for (String s : mTitles) {
            mTabEntities.add(new TabEntity(s, 0, 0));
        }
        // Index 0 is RushToBuyFragment, 1 is JingPinFragment and 2 is ShopListFragment, matching
        // mTitles, so an argument of 2 opens the third tab.
        mFragments.add(new RushToBuyFragment());
        mFragments.add(new JingPinFragment());
        mFragments.add(new ShopListFragment());

        mTabLayout.setTabData(mTabEntities, getActivity(), R.id.fl_container_beauty_fragment, mFragments);

        // Called after setTabData so the tab data exists when the tab is switched.
        mTabLayout.setCurrentTab(currentTab);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment holds no references to the destroyed view.
        ButterKnife.unbind(this);
    }
}
