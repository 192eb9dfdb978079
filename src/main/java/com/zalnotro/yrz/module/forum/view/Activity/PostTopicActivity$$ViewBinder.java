/*
 * Wires the post-topic screen's views into the activity's fields and sends three views' clicks to
 * its onClick. bind finds each id with findRequiredView, which names the given field or method if
 * the view is absent, then casts the view to the field's type. unbind clears the six fields. bind
 * must run after the layout has been set, because every lookup goes through source.
 */
package com.zalnotro.yrz.module.forum.view.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.widgets.ListViewForScrollView;

public class PostTopicActivity$$ViewBinder<T extends com.zalnotro.yrz.module.forum.view.Activity.PostTopicActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_title_postFragment, "field 'mEtTitle'");
        target.mEtTitle = finder.castView(view, R.id.et_title_postFragment, "field 'mEtTitle'");
        view = finder.findRequiredView(source, R.id.et_content_postFragment, "field 'mEtContent'");
        target.mEtContent = finder.castView(view, R.id.et_content_postFragment, "field 'mEtContent'");
        view = finder.findRequiredView(source, R.id.lv_conent_postFragment, "field 'mLvConent'");
        target.mLvConent = finder.castView(view, R.id.lv_conent_postFragment, "field 'mLvConent'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        // mViewSpace is a plain View, so the found view is stored as is, without a cast.
        view = finder.findRequiredView(source, R.id.view_divider, "field 'mViewSpace'");
        target.mViewSpace = view;
        // This one view both fills a field and gets a click listener, so the description names
        // both for the missing-view error.
        view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
        target.mTvRegister = finder.castView(view, R.id.tv_register, "field 'mTvRegister'");
        // DebouncingOnClickListener filters out rapid repeated taps before doClick passes the
        // click on to the activity's single onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The add-image and back views get only a listener, with no field, so their descriptions
        // name just the method.
        view = finder.findRequiredView(source, R.id.iv_addImg_postFragment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields are cleared here; the click listeners set in bind stay attached to their
     * views.
     */
    @Override public void unbind(T target) {
        target.mEtTitle = null;
        target.mEtContent = null;
        target.mLvConent = null;
        target.mTvTitle = null;
        target.mViewSpace = null;
        target.mTvRegister = null;
    }
}
