/*
 * Looks up two required views in the given source, casts them into the fragment's grid and
 * status-view fields, and clears both fields again on unbind.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

public class CollectionFragment$$ViewBinder<T extends CollectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // lacking either view stops binding at once.
    view = finder.findRequiredView(source, R.id.gv_goods_list_jinghua_fragment, "field 'mGvGoods'");
    target.mGvGoods = finder.castView(view, R.id.gv_goods_list_jinghua_fragment, "field 'mGvGoods'");
    view = finder.findRequiredView(source, R.id.msv_jinghua_fragment, "field 'mMsvLayout'");
    target.mMsvLayout = finder.castView(view, R.id.msv_jinghua_fragment, "field 'mMsvLayout'");
  }

  @Override
  public void unbind(T target) {
    // Dropping both references keeps the fragment from holding views after its hierarchy is gone.
    target.mGvGoods = null;
    target.mMsvLayout = null;
  }
}
