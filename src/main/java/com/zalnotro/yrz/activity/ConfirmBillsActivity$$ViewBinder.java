/*
 * Connects ConfirmBillsActivity's view fields to its layout and sends clicks on six views to its
 * single onClick method. bind looks up each id in source through the Finder, casts the view to the
 * field's type, assigns it, and attaches a listener where a click is wanted. unbind nulls the
 * eleven fields again. bind needs the layout already set, because findRequiredView throws when an
 * id is missing, and the error quotes the description string.
 */
package com.zalnotro.yrz.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class ConfirmBillsActivity$$ViewBinder<T extends com.zalnotro.yrz.activity.ConfirmBillsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches and target is what receives the views; the activity binds
   * itself, so both are the same object. The description strings only name the field or method in
   * the error raised for a missing id or a wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener attaches to whichever view was found
    // just before it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_goodsThumb_confirmBillActivity, "field 'mIvGoodsThumb'");
    target.mIvGoodsThumb = finder.castView(view, R.id.iv_goodsThumb_confirmBillActivity, "field 'mIvGoodsThumb'");
    view = finder.findRequiredView(source, R.id.tv_goodsName_confirmBillActivity, "field 'mTvGoodsName'");
    target.mTvGoodsName = finder.castView(view, R.id.tv_goodsName_confirmBillActivity, "field 'mTvGoodsName'");
    view = finder.findRequiredView(source, R.id.tv_price_confirmBillActivity, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.tv_price_confirmBillActivity, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.edtv_inputCellphone_confirmBillActivity, "field 'mEdtvPhoneNum'");
    target.mEdtvPhoneNum = finder.castView(view, R.id.edtv_inputCellphone_confirmBillActivity, "field 'mEdtvPhoneNum'");
    view = finder.findRequiredView(source, R.id.tv_getUserAuthCode_confirmBillActivity, "field 'mTvGetUserAuthCode' and method 'onClick'");
    target.mTvGetUserAuthCode = finder.castView(view, R.id.tv_getUserAuthCode_confirmBillActivity, "field 'mTvGetUserAuthCode'");
    // The debouncing listener ignores a click that arrives before the previous click has been
    // handled, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edtv_inputAuthCode_confirmBillActivity, "field 'mEdtvAuthCode'");
    target.mEdtvAuthCode = finder.castView(view, R.id.edtv_inputAuthCode_confirmBillActivity, "field 'mEdtvAuthCode'");
    view = finder.findRequiredView(source, R.id.rlayout_getAuthCode_confirmBillActivity, "field 'mRlayoutGetAuthCode'");
    target.mRlayoutGetAuthCode = finder.castView(view, R.id.rlayout_getAuthCode_confirmBillActivity, "field 'mRlayoutGetAuthCode'");
    view = finder.findRequiredView(source, R.id.tv_goodsNum_confirmBillActivity, "field 'mTvGoodsNum'");
    target.mTvGoodsNum = finder.castView(view, R.id.tv_goodsNum_confirmBillActivity, "field 'mTvGoodsNum'");
    view = finder.findRequiredView(source, R.id.llayout_editGoodsNumBtn_confirmBillActivity, "field 'mLlayoutEditGoodsNumBtn'");
    target.mLlayoutEditGoodsNumBtn = finder.castView(view, R.id.llayout_editGoodsNumBtn_confirmBillActivity, "field 'mLlayoutEditGoodsNumBtn'");
    view = finder.findRequiredView(source, R.id.tv_selecTime_confirmBillActivity, "field 'mTvBookTime' and method 'onClick'");
    target.mTvBookTime = finder.castView(view, R.id.tv_selecTime_confirmBillActivity, "field 'mTvBookTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound only for clicks get no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_reduceGoodsNum_confirmBillActivity, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_addGoodsNum_confirmBillActivity, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_commit_comfirmBillActivity, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The activity also finds this back button itself in initView to make it visible.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners stay on the views and keep the activity
   * reachable through them until the views themselves go away.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.mIvGoodsThumb = null;
    target.mTvGoodsName = null;
    target.mTvPrice = null;
    target.mEdtvPhoneNum = null;
    target.mTvGetUserAuthCode = null;
    target.mEdtvAuthCode = null;
    target.mRlayoutGetAuthCode = null;
    target.mTvGoodsNum = null;
    target.mLlayoutEditGoodsNumBtn = null;
    target.mTvBookTime = null;
  }
}
