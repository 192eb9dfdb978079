/*
 * Butter Knife binder for BookFragment: bind looks up four views in source and casts them into the
 * fragment's fields, then routes clicks on the cancel and confirm views to the single onClick
 * method, which tells them apart by view id; unbind clears the four field references.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class BookFragment$$ViewBinder<T extends com.zalnotro.yrz.module.mine.view.BookFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, naming the field or method in its message, when the id is
        // absent, so the layout must contain all six ids.
        view = finder.findRequiredView(source, R.id.rgp_week_bookFragment, "field 'mRgpWeek'");
        target.mRgpWeek = finder.castView(view, R.id.rgp_week_bookFragment, "field 'mRgpWeek'");
        view = finder.findRequiredView(source, R.id.gv_time_bookFragment, "field 'mGvTime'");
        target.mGvTime = finder.castView(view, R.id.gv_time_bookFragment, "field 'mGvTime'");
        view = finder.findRequiredView(source, R.id.et_message_bookFragment, "field 'mEtMessage'");
        target.mEtMessage = finder.castView(view, R.id.et_message_bookFragment, "field 'mEtMessage'");
        view = finder.findRequiredView(source, R.id.msv_layout_bookFragment, "field 'mMsvLayout'");
        target.mMsvLayout = finder.castView(view, R.id.msv_layout_bookFragment, "field 'mMsvLayout'");
        view = finder.findRequiredView(source, R.id.tv_cancle_bookFragment, "method 'onClick'");
        // DebouncingOnClickListener ignores a second click that arrives before it re-enables
        // itself on the main thread, so a quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_confirm_bookFragment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The click listeners stay attached to their views; only the field references are cleared.
        target.mRgpWeek = null;
        target.mGvTime = null;
        target.mEtMessage = null;
        target.mMsvLayout = null;
    }
}
