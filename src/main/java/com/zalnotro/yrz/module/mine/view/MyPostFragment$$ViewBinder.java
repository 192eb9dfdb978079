/*
 * Connects MyPostFragment to its layout by looking up the status view and the list view by id and
 * casting them into the fragment's fields. bind attaches no listeners.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.widgets.MultipleStatusView;

public class MyPostFragment$$ViewBinder<T extends MyPostFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.msv_rush_to_buy_fragment, "field 'mMsvLayout'");
    target.mMsvLayout = finder.castView(view, R.id.msv_rush_to_buy_fragment, "field 'mMsvLayout'");
    view = finder.findRequiredView(source, R.id.lv_activities_list_rush_to_buy_fragment, "field 'mLvMyTopic'");
    target.mLvMyTopic = finder.castView(view, R.id.lv_activities_list_rush_to_buy_fragment, "field 'mLvMyTopic'");
  }

  /**
   * Clears both fields, so the fragment must not touch them after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mMsvLayout = null;
    target.mLvMyTopic = null;
  }
}
