/*
 * Binds the ViewPager with id vp_guide to an ImageBrowseFragment's mVp field, failing if the
 * layout lacks it, and unbind clears that field again.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

public class ImageBrowseFragment$$ViewBinder<T extends ImageBrowseFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vp_guide, "field 'mVp'");
        target.mVp = finder.castView(view, R.id.vp_guide, "field 'mVp'");
    }

    @Override
    public void unbind(T target) {
        target.mVp = null;
    }
}
