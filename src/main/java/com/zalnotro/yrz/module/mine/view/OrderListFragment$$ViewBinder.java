/*
 * Connects OrderListFragment's list and status view to its layout. bind looks up each id in the
 * source, casts the view to the field's type and assigns it. unbind sets both fields back to null
 * when the fragment calls ButterKnife.unbind.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

public class OrderListFragment$$ViewBinder<T extends OrderListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required id that is missing from the layout fails here, and the quoted text names the
        // field in the error.
        view = finder.findRequiredView(source, R.id.lv_ordersList_orderListFragment, "field 'mLvOrdersList'");
        target.mLvOrdersList = finder.castView(view, R.id.lv_ordersList_orderListFragment, "field 'mLvOrdersList'");
        view = finder.findRequiredView(source, R.id.msv_orderListFragment, "field 'mMsvLayout'");
        target.mMsvLayout = finder.castView(view, R.id.msv_orderListFragment, "field 'mMsvLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mLvOrdersList = null;
        target.mMsvLayout = null;
    }
}
