/*
 * Wires a ShopDetailsFragment to its inflated layout. bind looks up each view by id in the source,
 * casts it to the field's type and stores it in the target. It also hooks four of those views to
 * the target's single onClick handler. unbind clears the same fields so the fragment keeps no
 * views once its layout is gone. bind must run before any field is read, and unbind after the
 * views are no longer needed; the fragment calls these through ButterKnife in onCreateView and
 * onDestroyView.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.widgets.GridViewForScrollView;
import com.zalnotro.yrz.widgets.ListViewForScrollView;
import com.zalnotro.yrz.widgets.MultipleStatusView;

/**
 * Declared generic over the fragment type so a subclass of ShopDetailsFragment can reuse the same
 * lookups. Every field it writes must stay non-private in the fragment and in the same package.
 */
public class ShopDetailsFragment$$ViewBinder<T extends ShopDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. Each step reassigns it before it is cast or
    // given a listener, so a listener always attaches to the view just found.
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout, and castView fails the same way on a wrong widget type. A renamed id or a changed
    // widget in the layout therefore shows up at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.iv_banner_shopDetailsFragment, "field 'mIvBanner'");
    target.mIvBanner = finder.<ImageView>castView(view, R.id.iv_banner_shopDetailsFragment, "field 'mIvBanner'");
    view = finder.findRequiredView(source, R.id.tv_morePic_shopDetailsFragment, "field 'mTvMorePic' and method 'onClick'");
    target.mTvMorePic = finder.<TextView>castView(view, R.id.tv_morePic_shopDetailsFragment, "field 'mTvMorePic'");
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables, then passes
    // the view to onClick. onClick tells the four clickable views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_shopLogo_shopDetailsFragment, "field 'mIvShopLogo'");
    target.mIvShopLogo = finder.<ImageView>castView(view, R.id.iv_shopLogo_shopDetailsFragment, "field 'mIvShopLogo'");
    view = finder.findRequiredView(source, R.id.tv_shopName_shopDetailsFragment, "field 'mTvShopName'");
    target.mTvShopName = finder.<TextView>castView(view, R.id.tv_shopName_shopDetailsFragment, "field 'mTvShopName'");
    view = finder.findRequiredView(source, R.id.tv_shopAptitude_shopDetailsFragment, "field 'mTvShopAptitude'");
    target.mTvShopAptitude = finder.<TextView>castView(view, R.id.tv_shopAptitude_shopDetailsFragment, "field 'mTvShopAptitude'");
    view = finder.findRequiredView(source, R.id.tv_shopPhone_shopDetailsFragment, "field 'mTvShopPhone'");
    target.mTvShopPhone = finder.<TextView>castView(view, R.id.tv_shopPhone_shopDetailsFragment, "field 'mTvShopPhone'");
    view = finder.findRequiredView(source, R.id.tv_shopLocation_shopDetailsFragment, "field 'mTvShopLocation'");
    target.mTvShopLocation = finder.<TextView>castView(view, R.id.tv_shopLocation_shopDetailsFragment, "field 'mTvShopLocation'");
    view = finder.findRequiredView(source, R.id.iv_shopLocation_shopDetailsFragment, "field 'mIvShopLocation'");
    target.mIvShopLocation = finder.<ImageView>castView(view, R.id.iv_shopLocation_shopDetailsFragment, "field 'mIvShopLocation'");
    view = finder.findRequiredView(source, R.id.msv_layout_shopDetailsFragment, "field 'mMsvLayout'");
    target.mMsvLayout = finder.<MultipleStatusView>castView(view, R.id.msv_layout_shopDetailsFragment, "field 'mMsvLayout'");
    view = finder.findRequiredView(source, R.id.gv_goods_shopDetailsFragment, "field 'mGvGoods'");
    target.mGvGoods = finder.<GridViewForScrollView>castView(view, R.id.gv_goods_shopDetailsFragment, "field 'mGvGoods'");
    view = finder.findRequiredView(source, R.id.iv_showShopMap_shopDetailsFragment, "field 'mIvShowMap'");
    target.mIvShowMap = finder.<ImageView>castView(view, R.id.iv_showShopMap_shopDetailsFragment, "field 'mIvShowMap'");
    view = finder.findRequiredView(source, R.id.lv_comments_shopDetailsFragment, "field 'mLvComments'");
    target.mLvComments = finder.<ListViewForScrollView>castView(view, R.id.lv_comments_shopDetailsFragment, "field 'mLvComments'");
    // Follows the same pattern as the more-pictures text: the all-comments text is both a stored
    // field and a click target.
    view = finder.findRequiredView(source, R.id.tv_showAllComments_shopDetailsFragment, "field 'mTvShowAllComments' and method 'onClick'");
    target.mTvShowAllComments = finder.<TextView>castView(view, R.id.tv_showAllComments_shopDetailsFragment, "field 'mTvShowAllComments'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llayout_tag_newCommments_shopDetailsFragment, "field 'mLlayoutNewCommments'");
    target.mLlayoutNewCommments = finder.<LinearLayout>castView(view, R.id.llayout_tag_newCommments_shopDetailsFragment, "field 'mLlayoutNewCommments'");
    view = finder.findRequiredView(source, R.id.llayout_showAllComments_shopDetailsFragment, "field 'mLlayoutShowAllCommments'");
    target.mLlayoutShowAllCommments = finder.<LinearLayout>castView(view, R.id.llayout_showAllComments_shopDetailsFragment, "field 'mLlayoutShowAllCommments'");
    // The map and call rows are looked up only to receive a listener. No field keeps them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.llayout_showShopMap_shopDetailsFragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llayout_callShop_shopDetailsFragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets to null exactly the fifteen fields that bind filled. The click listeners stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.mIvBanner = null;
    target.mTvMorePic = null;
    target.mIvShopLogo = null;
    target.mTvShopName = null;
    target.mTvShopAptitude = null;
    target.mTvShopPhone = null;
    target.mTvShopLocation = null;
    target.mIvShopLocation = null;
    target.mMsvLayout = null;
    target.mGvGoods = null;
    target.mIvShowMap = null;
    target.mLvComments = null;
    target.mTvShowAllComments = null;
    target.mLlayoutNewCommments = null;
    target.mLlayoutShowAllCommments = null;
  }
}
