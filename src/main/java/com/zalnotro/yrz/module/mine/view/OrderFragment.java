/*
 * Builds the my-orders screen from three tabs, each holding an OrderListFragment whose arguments
 * carry one order status. The tab layout switches these lists inside a single container, and the
 * arg0 argument picks which tab opens first. Each child list reports its order count back through
 * reloadBadgeNum, which finds the tab by status and then shows or hides that tab's badge.
 */
package com.zalnotro.yrz.module.mine.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.module.beauty.model.TabEntity;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;

import java.util.ArrayList;

/**
 * 我的订单：待付款 / 待使用 / 待评价 三个标签，每个标签是一个OrderListFragment.
 * 各列表加载完成后通过reloadBadgeNum把自己的订单数报上来，显示在对应标签的角标上。
 * 本Fragment由TargetActivity以tag "" + Constants.ORDER 加入，OrderListFragment靠这个tag找到它。
 */
public class OrderFragment extends BaseFragment {
    private final String TAG = getClass().getName();

    private CommonTabLayout mTabLayout;

    /**
     * 标题与状态按下标一一对应，arg0就是这里的下标
     */
    private String[] mTitles = {"待付款", "待使用", "待评价"};
    private String[] mStatus = {API.Mine.getInstance().ORDER_STUTAS_WAIT_PAY,
            API.Mine.getInstance().ORDER_STUTAS_WAIT_USE,
            API.Mine.getInstance().ORDER_STUTAS_WAIT_COMMENT};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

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
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mTabLayout = (CommonTabLayout) view.findViewById(R.id.tl_orderFragment);
        // getArguments() must not be null. A missing arg0 falls back to tab 0, the pending-payment
        // tab; for example, arg0 = 2 opens the to-review tab.
        int currentTab = getArguments().getInt("arg0", 0);

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
            OrderListFragment orderListFragment = new OrderListFragment();
            Bundle args = new Bundle();
            args.putString("status", mStatus[i]);
            orderListFragment.setArguments(args);
            mFragments.add(orderListFragment);
        }
        // 列表页加在Activity的FragmentManager里，容器id在整个Activity中唯一。
        // 先定当前tab：它一开始就显示，不会因"隐藏→显示"(onHiddenChanged)在首次加载的同时再刷新一次而重复显示订单
        mTabLayout.setCurrentTab(currentTab);
        // Handing over the fragments together with the container id leaves their switching to the
        // tab layout. reloadBadgeNum relies on mTabLayout having been set by this point.
        mTabLayout.setTabData(mTabEntities, getActivity(), R.id.fl_container_orderFragment, mFragments);
        return view;
    }

    /**
     * 由OrderListFragment调用，刷新对应标签的角标
     *
     * @param badgeNum 该状态下的订单数
     * @param status   OrderListFragment的status参数
     */
    public void reloadBadgeNum(int badgeNum, String status) {
        MLog.i(TAG, ">>>角标>>>" + status + ">>>" + badgeNum);
        for (int i = 0; i < mStatus.length; i++) {
            // Every status is compared, and an unknown status changes no badge. For example, a
            // report of 3 for the wait-use status shows 3 on tab 1, while a report of 0 or less
            // hides that tab's badge.
            if (mStatus[i].equals(status)) {
                if (badgeNum > 0) {
                    mTabLayout.showMsg(i, badgeNum);
                } else {
                    mTabLayout.hideMsg(i);
                }
            }
        }
    }
}
