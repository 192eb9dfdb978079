/*
 * ButterKnife binder for MainActivity. It looks up the navigation RadioGroup and the community
 * RadioButton by id in the given source, casts them, and assigns them directly to the activity's
 * package-visible fields.
 */
package com.zalnotro.yrz.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

public class MainActivity$$ViewBinder<T extends com.zalnotro.yrz.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, and the quoted string names the field in the error raised when the
   * view is absent.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_navigation, "field 'mGroupNavigation'");
    target.mGroupNavigation = finder.castView(view, R.id.group_navigation, "field 'mGroupNavigation'");
    view = finder.findRequiredView(source, R.id.rdb_commutity, "field 'mRdbCommutity'");
    target.mRdbCommutity = finder.castView(view, R.id.rdb_commutity, "field 'mRdbCommutity'");
  }

  /**
   * Clears both references so the views are not held after unbinding.
   */
  @Override public void unbind(T target) {
    target.mGroupNavigation = null;
    target.mRdbCommutity = null;
  }
}
