/*
 * Connects TargetActivity's title view and its top-right text view to the layout by ID, using
 * findRequiredView and castView. unbind sets both fields back to null.
 */
package com.zalnotro.yrz.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

public class TargetActivity$$ViewBinder<T extends com.zalnotro.yrz.activity.TargetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister'");
    target.mTvRegister = finder.castView(view, R.id.tv_register, "field 'mTvRegister'");
  }

  /**
   * Only these two fields are cleared, because bind attaches no listeners.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvRegister = null;
  }
}
