package com.zalnotro.yrz.module.mine.view;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.widgets.MultipleStatusView;

public class OrderListFragment$$ViewBinder<T extends OrderListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.lv_ordersList_orderListFragment, "field 'mLvOrdersList'");
        target.mLvOrdersList = (ListView) finder.castView(view, R.id.lv_ordersList_orderListFragment, "field 'mLvOrdersList'");
        view = (View) finder.findRequiredView(source, R.id.msv_orderListFragment, "field 'mMsvLayout'");
        target.mMsvLayout = (MultipleStatusView) finder.castView(view, R.id.msv_orderListFragment, "field 'mMsvLayout'");
    }

    @Override
    public void unbind(T target) {
        // After unbind both fields are null until the next bind.
        target.mLvOrdersList = null;
        target.mMsvLayout = null;
    }
}
