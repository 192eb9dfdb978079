/*
 * Looks up the comments fragment's status view and list view in the inflated layout by id and
 * stores them in its fields. unbind nulls both fields again. findRequiredView fails with the
 * quoted field name if either id is missing from the layout.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.widgets.MultipleStatusView;

public class ShopAllCommentsFragment$$ViewBinder<T extends ShopAllCommentsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.msv_layout_showAllCommentsFragment, "field 'mMsvLayout'");
    target.mMsvLayout = finder.castView(view, R.id.msv_layout_showAllCommentsFragment, "field 'mMsvLayout'");
    view = finder.findRequiredView(source, R.id.lv_comments__showAllCommentsFragment, "field 'mLvComments'");
    target.mLvComments = finder.castView(view, R.id.lv_comments__showAllCommentsFragment, "field 'mLvComments'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields drops the fragment's references once its view is destroyed.
    target.mMsvLayout = null;
    target.mLvComments = null;
  }
}
