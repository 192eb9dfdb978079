/*
 * Binds six views from the limit-time-sale layout into the fragment's fields, and clears them
 * again. bind looks up each view by resource id in source through the finder and casts it to the
 * field's type. unbind sets the same six fields back to null once the views are no longer in use.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.widgets.ListViewForScrollView;
import com.zalnotro.yrz.widgets.MultipleStatusView;

public class LimitTimeSaleFragment$$ViewBinder<T extends LimitTimeSaleFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: ButterKnife fails if the id is missing from source, and the quoted
   * field name appears in that error. Each view is found and cast before it is assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.countView_limitTimeSaleFragment, "field 'mCountView'");
    target.mCountView = finder.castView(view, R.id.countView_limitTimeSaleFragment, "field 'mCountView'");
    view = finder.findRequiredView(source, R.id.lv_goods, "field 'lvGoods'");
    target.lvGoods = finder.castView(view, R.id.lv_goods, "field 'lvGoods'");
    view = finder.findRequiredView(source, R.id.iv_imageTitle, "field 'ivImageTitle'");
    target.ivImageTitle = finder.castView(view, R.id.iv_imageTitle, "field 'ivImageTitle'");
    view = finder.findRequiredView(source, R.id.llayout_countBg, "field 'llayoutCountBg'");
    target.llayoutCountBg = finder.castView(view, R.id.llayout_countBg, "field 'llayoutCountBg'");
    view = finder.findRequiredView(source, R.id.msv_limit_time_sale_fragment, "field 'multipleStatusView'");
    target.multipleStatusView = finder.castView(view, R.id.msv_limit_time_sale_fragment, "field 'multipleStatusView'");
    view = finder.findRequiredView(source, R.id.tv_activityStatus_LimitTimeSaleFragment, "field 'mTvActivityStatus'");
    target.mTvActivityStatus = finder.castView(view, R.id.tv_activityStatus_LimitTimeSaleFragment, "field 'mTvActivityStatus'");
  }

  /**
   * Clears exactly the fields that bind assigned, so the target keeps no views after its layout is
   * destroyed.
   */
  @Override public void unbind(T target) {
    target.mCountView = null;
    target.lvGoods = null;
    target.ivImageTitle = null;
    target.llayoutCountBg = null;
    target.multipleStatusView = null;
    target.mTvActivityStatus = null;
  }
}
