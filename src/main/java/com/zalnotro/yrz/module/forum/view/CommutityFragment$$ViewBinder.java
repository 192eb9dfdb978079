/*
 * Binds the fragment's title TextView: bind looks up tv_title in the source view and stores it in
 * mTvTitle, and unbind sets that field back to null.
 */
package com.zalnotro.yrz.module.forum.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

/**
 * Class共生成2个方法  bind(),unbind()
 * 主要用来绑定View
 */
public class CommutityFragment$$ViewBinder<T extends CommutityFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the reference lets the destroyed view be released.
        target.mTvTitle = null;
    }
}
