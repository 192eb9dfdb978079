/*
 * Looks up the image grid in the inflated layout by id and stores it in the fragment, then nulls
 * it on unbind. findRequiredView fails with the quoted field name if the id is missing.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

public class ShopAllImgFragment$$ViewBinder<T extends ShopAllImgFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_shopImages_showAllImgsFragment, "field 'mGvShopImages'");
    target.mGvShopImages = finder.castView(view, R.id.gv_shopImages_showAllImgsFragment, "field 'mGvShopImages'");
  }

  @Override
  public void unbind(T target) {
    target.mGvShopImages = null;
  }
}
