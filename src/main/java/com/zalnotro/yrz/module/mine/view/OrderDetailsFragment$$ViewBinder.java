/*
 * Finds each of the fragment's views in the given source by resource id, casts it to its field's
 * type and stores it in the target's field, and attaches click listeners that forward to the
 * target's onClick. bind must run before the fragment reads any of these fields. unbind sets the
 * same fields back to null, so the target keeps no view references once its layout is gone. Two
 * views, the pay button and the goods row, send clicks to the one onClick method, which tells them
 * apart by view id.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

/**
 * Typed on T so the same binder serves the fragment or any subclass of it, writing straight into
 * fields that are not private.
 */
public class OrderDetailsFragment$$ViewBinder<T extends OrderDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder hides how source is searched, whether it is a view or an activity. findRequiredView
   * throws when an id is missing from the layout, and its message uses the quoted description, so
   * a renamed layout id fails at bind time, not later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every binding is a find followed by a cast. The one local view is reused for each id in
    // turn, so it only refers to the view just looked up.
    view = finder.findRequiredView(source, R.id.iv_goodsThumb_orderDetailsFragment, "field 'mIvGoodsThumb'");
    target.mIvGoodsThumb = finder.castView(view, R.id.iv_goodsThumb_orderDetailsFragment, "field 'mIvGoodsThumb'");
    view = finder.findRequiredView(source, R.id.tv_goodsName_orderDetailsFragment, "field 'mTvGoodsName'");
    target.mTvGoodsName = finder.castView(view, R.id.tv_goodsName_orderDetailsFragment, "field 'mTvGoodsName'");
    view = finder.findRequiredView(source, R.id.tv_price_orderDetailsFragment, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.tv_price_orderDetailsFragment, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.tv_orderSn_orderDetailsFragment, "field 'mTvOrderSn'");
    target.mTvOrderSn = finder.castView(view, R.id.tv_orderSn_orderDetailsFragment, "field 'mTvOrderSn'");
    view = finder.findRequiredView(source, R.id.tv_orderStatus_orderDetailsFragment, "field 'mTvOrderStatus'");
    target.mTvOrderStatus = finder.castView(view, R.id.tv_orderStatus_orderDetailsFragment, "field 'mTvOrderStatus'");
    view = finder.findRequiredView(source, R.id.tv_orderMakeTime_orderDetailsFragment, "field 'mTvOrderMakeTime'");
    target.mTvOrderMakeTime = finder.castView(view, R.id.tv_orderMakeTime_orderDetailsFragment, "field 'mTvOrderMakeTime'");
    view = finder.findRequiredView(source, R.id.tv_userPhone_orderDetailsFragment, "field 'mTvUserPhone'");
    target.mTvUserPhone = finder.castView(view, R.id.tv_userPhone_orderDetailsFragment, "field 'mTvUserPhone'");
    // The description names both the field and the method because this view is stored and also
    // gets a click listener, unlike the plain fields above.
    view = finder.findRequiredView(source, R.id.btn_pay_orderDetailsFragment, "field 'mBtnPay' and method 'onClick'");
    target.mBtnPay = finder.castView(view, R.id.btn_pay_orderDetailsFragment, "field 'mBtnPay'");
    // The debouncing listener ignores clicks that come while an earlier click is still being
    // handled, so a fast double tap on pay starts the pay screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_payMethod_orderDetailsFragment, "field 'mTvPayMethod'");
    target.mTvPayMethod = finder.castView(view, R.id.tv_payMethod_orderDetailsFragment, "field 'mTvPayMethod'");
    view = finder.findRequiredView(source, R.id.tv_oldPrice_orderDetailsFragment, "field 'mTvOldPrice'");
    target.mTvOldPrice = finder.castView(view, R.id.tv_oldPrice_orderDetailsFragment, "field 'mTvOldPrice'");
    view = finder.findRequiredView(source, R.id.tv_nowPrice_orderDetailsFragment, "field 'mTvNowPrice'");
    target.mTvNowPrice = finder.castView(view, R.id.tv_nowPrice_orderDetailsFragment, "field 'mTvNowPrice'");
    view = finder.findRequiredView(source, R.id.tv_goodsNum_orderDetailsFragment, "field 'mTvGoodsNum'");
    target.mTvGoodsNum = finder.castView(view, R.id.tv_goodsNum_orderDetailsFragment, "field 'mTvGoodsNum'");
    view = finder.findRequiredView(source, R.id.tv_totalPrice_orderDetailsFragment, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = finder.castView(view, R.id.tv_totalPrice_orderDetailsFragment, "field 'mTvTotalPrice'");
    view = finder.findRequiredView(source, R.id.iv_shopLogo_orderDetailsFragment, "field 'mIvShopLogo'");
    target.mIvShopLogo = finder.castView(view, R.id.iv_shopLogo_orderDetailsFragment, "field 'mIvShopLogo'");
    view = finder.findRequiredView(source, R.id.tv_shopName_orderDetailsFragment, "field 'mTvShopName'");
    target.mTvShopName = finder.castView(view, R.id.tv_shopName_orderDetailsFragment, "field 'mTvShopName'");
    view = finder.findRequiredView(source, R.id.tv_shopLocation_orderDetailsFragment, "field 'mTvShopLocation'");
    target.mTvShopLocation = finder.castView(view, R.id.tv_shopLocation_orderDetailsFragment, "field 'mTvShopLocation'");
    view = finder.findRequiredView(source, R.id.iv_shopPhone_orderDetailsFragment, "field 'mIvShopPhone'");
    target.mIvShopPhone = finder.castView(view, R.id.iv_shopPhone_orderDetailsFragment, "field 'mIvShopPhone'");
    // This label has a generic layout id, but it binds like the others. The fragment hides it
    // together with the pay method text.
    view = finder.findRequiredView(source, R.id.TextView5, "field 'mTvPayMethodLabel'");
    target.mTvPayMethodLabel = finder.castView(view, R.id.TextView5, "field 'mTvPayMethodLabel'");
    view = finder.findRequiredView(source, R.id.msv_layout_orderDetailsFragment, "field 'mMsvLayout'");
    target.mMsvLayout = finder.castView(view, R.id.msv_layout_orderDetailsFragment, "field 'mMsvLayout'");
    // The goods row is looked up only to attach a listener and is never stored in a field, which
    // is why unbind has no entry for it.
    view = finder.findRequiredView(source, R.id.rlayout_goods_orderDetailsFragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the nineteen fields set in bind. Listeners stay on the views, and the views are
   * dropped along with the layout.
   */
  @Override public void unbind(T target) {
    target.mIvGoodsThumb = null;
    target.mTvGoodsName = null;
    target.mTvPrice = null;
    target.mTvOrderSn = null;
    target.mTvOrderStatus = null;
    target.mTvOrderMakeTime = null;
    target.mTvUserPhone = null;
    target.mBtnPay = null;
    target.mTvPayMethod = null;
    target.mTvOldPrice = null;
    target.mTvNowPrice = null;
    target.mTvGoodsNum = null;
    target.mTvTotalPrice = null;
    target.mIvShopLogo = null;
    target.mTvShopName = null;
    target.mTvShopLocation = null;
    target.mIvShopPhone = null;
    target.mTvPayMethodLabel = null;
    target.mMsvLayout = null;
  }
}
