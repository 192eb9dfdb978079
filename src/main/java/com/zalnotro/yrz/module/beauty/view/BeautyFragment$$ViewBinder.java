/*
 * Fills and clears the three view fields of a BeautyFragment: bind looks up each view by id in
 * source and casts it into the matching field, and unbind sets all three back to null.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.zalnotro.yrz.R;

public class BeautyFragment$$ViewBinder<T extends BeautyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is missing from source, so
    // the layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.tl_beauty_fragment, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tl_beauty_fragment, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister'");
    target.mTvRegister = finder.castView(view, R.id.tv_register, "field 'mTvRegister'");
  }

  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mTvTitle = null;
    target.mTvRegister = null;
  }
}
