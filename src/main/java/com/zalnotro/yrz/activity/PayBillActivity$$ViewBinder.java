/*
 * Connects PayBillActivity's six view fields to layout views by ID, and routes clicks on the pay
 * button to the activity's onClick. bind looks up each view with findRequiredView and then casts
 * it to the field's type with castView. Each lookup carries a label naming the field or method it
 * serves, and ButterKnife uses that label when it reports a failed lookup. unbind clears the same
 * six fields.
 */
package com.zalnotro.yrz.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class PayBillActivity$$ViewBinder<T extends com.zalnotro.yrz.activity.PayBillActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the anonymous click listener below captures it and calls
   * target.onClick later.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_singlePrice_payActivity, "field 'mTvSinglePrice'");
    target.mTvSinglePrice = finder.castView(view, R.id.tv_singlePrice_payActivity, "field 'mTvSinglePrice'");
    view = finder.findRequiredView(source, R.id.tv_goodNum_payActivity, "field 'mTvGoodNum'");
    target.mTvGoodNum = finder.castView(view, R.id.tv_goodNum_payActivity, "field 'mTvGoodNum'");
    view = finder.findRequiredView(source, R.id.iv_goodsThumb_payActivity, "field 'mIvGoodsThumb'");
    target.mIvGoodsThumb = finder.castView(view, R.id.iv_goodsThumb_payActivity, "field 'mIvGoodsThumb'");
    view = finder.findRequiredView(source, R.id.tv_goodsName_payActivity, "field 'mTvGoodsName'");
    target.mTvGoodsName = finder.castView(view, R.id.tv_goodsName_payActivity, "field 'mTvGoodsName'");
    view = finder.findRequiredView(source, R.id.tv_totalPrice_payActivity, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = finder.castView(view, R.id.tv_totalPrice_payActivity, "field 'mTvTotalPrice'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // The pay button is looked up only to attach a listener, and no field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_pay_payActivity, "method 'onClick'");
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding the click to
    // doClick, so one tap starts at most one payment request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The fields are nulled so the activity stops referring to the views, but the listener set in
   * bind stays attached to the pay button.
   */
  @Override public void unbind(T target) {
    target.mTvSinglePrice = null;
    target.mTvGoodNum = null;
    target.mIvGoodsThumb = null;
    target.mTvGoodsName = null;
    target.mTvTotalPrice = null;
    target.tvTitle = null;
  }
}
