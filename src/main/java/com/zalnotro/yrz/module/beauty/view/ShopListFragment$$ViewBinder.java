/*
 * Binds the fragment's shop list view by resource id on bind and sets that field back to null on
 * unbind, so it holds a view only between these calls.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

public class ShopListFragment$$ViewBinder<T extends com.zalnotro.yrz.module.beauty.view.ShopListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_shopList_shopFragment, "field 'mLvShopList'");
    target.mLvShopList = finder.castView(view, R.id.lv_shopList_shopFragment, "field 'mLvShopList'");
  }

  @Override
  public void unbind(T target) {
    target.mLvShopList = null;
  }
}
