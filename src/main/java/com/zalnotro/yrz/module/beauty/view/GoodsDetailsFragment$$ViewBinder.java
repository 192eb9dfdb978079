/*
 * Binds the goods-details layout to a GoodsDetailsFragment by looking up five views by resource id
 * and storing them in the fragment's fields. The share, collection and purchase views also get a
 * click listener that forwards to the fragment's single onClick, which tells them apart by view
 * id. unbind clears the same five fields again and leaves the listeners on the views.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.widgets.MultipleStatusView;

public class GoodsDetailsFragment$$ViewBinder<T extends GoodsDetailsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair finds the view under the id in source, which fails with the quoted description
        // if the id is absent, then casts it to the field's type.
        view = finder.findRequiredView(source, R.id.tv_price_goodsDetailsFragment, "field 'mTvPriceGoodsDetails'");
        target.mTvPriceGoodsDetails = finder.castView(view, R.id.tv_price_goodsDetailsFragment, "field 'mTvPriceGoodsDetails'");
        view = finder.findRequiredView(source, R.id.msv_layout_goodsDetailsFragment, "field 'mMsvLayout'");
        target.mMsvLayout = finder.castView(view, R.id.msv_layout_goodsDetailsFragment, "field 'mMsvLayout'");
        view = finder.findRequiredView(source, R.id.iv_share_goodsDetailsFragment, "field 'mIvShare' and method 'onClick'");
        target.mIvShare = finder.castView(view, R.id.iv_share_goodsDetailsFragment, "field 'mIvShare'");
        // A debouncing listener drops rapid repeat clicks, so one tap on share cannot launch two
        // share flows at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_addToCollection_goodsDetailsFragment, "field 'mIvAddToCollection' and method 'onClick'");
        target.mIvAddToCollection = finder.castView(view, R.id.iv_addToCollection_goodsDetailsFragment, "field 'mIvAddToCollection'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_purchase_goodsDetailsFragment, "field 'mBtnPurchase' and method 'onClick'");
        target.mBtnPurchase = finder.castView(view, R.id.btn_purchase_goodsDetailsFragment, "field 'mBtnPurchase'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared. The views and their click listeners are
        // untouched, so a late click can still reach target.onClick.
        target.mTvPriceGoodsDetails = null;
        target.mMsvLayout = null;
        target.mIvShare = null;
        target.mIvAddToCollection = null;
        target.mBtnPurchase = null;
    }
}
