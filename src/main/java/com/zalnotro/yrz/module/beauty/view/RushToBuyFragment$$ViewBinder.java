/*
 * Looks up the fragment's list view and status view in the inflated layout by id and stores them
 * in its fields. unbind nulls both fields again. findRequiredView fails with the quoted field name
 * if an id is missing from the layout.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

public class RushToBuyFragment$$ViewBinder<T extends RushToBuyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_activities_list_rush_to_buy_fragment, "field 'mLvActivitiesList'");
    target.mLvActivitiesList = finder.castView(view, R.id.lv_activities_list_rush_to_buy_fragment, "field 'mLvActivitiesList'");
    view = finder.findRequiredView(source, R.id.msv_rush_to_buy_fragment, "field 'mMsvLayout'");
    target.mMsvLayout = finder.castView(view, R.id.msv_rush_to_buy_fragment, "field 'mMsvLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields drops the fragment's hold on a view tree that has been destroyed.
    target.mLvActivitiesList = null;
    target.mMsvLayout = null;
  }
}
