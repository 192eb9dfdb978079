/*
 * Wires SettingFragment's view fields and click handling to an inflated layout. bind looks up each
 * id in source and stores the four views that have fields into the target. It attaches a
 * debouncing listener to the six clickable views, and each listener forwards to the single
 * target.onClick, which tells them apart by view id. unbind nulls those four fields so the
 * fragment stops referencing the destroyed views.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field or method when the id is absent
    // from source, so every id here must exist in the layout passed to bind.
    view = finder.findRequiredView(source, R.id.tv_modifyPassword_settingFragment, "field 'mTvModifyPassword' and method 'onClick'");
    target.mTvModifyPassword = finder.castView(view, R.id.tv_modifyPassword_settingFragment, "field 'mTvModifyPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cacheSize_settingFragment, "field 'mTvClearCache'");
    target.mTvClearCache = finder.castView(view, R.id.tv_cacheSize_settingFragment, "field 'mTvClearCache'");
    view = finder.findRequiredView(source, R.id.btn_quitLogin_settingFragment, "field 'mBtnQuitLogin' and method 'onClick'");
    target.mBtnQuitLogin = finder.castView(view, R.id.btn_quitLogin_settingFragment, "field 'mBtnQuitLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_space_settingFragment, "field 'mViewSpace'");
    // The field is declared as a plain View, so no castView is needed here.
    target.mViewSpace = view;
    // This id, the next two and the clear-cache layout have no field; they are looked up only to
    // attach the click listener, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_userTerms_settingFragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hotline_settingFragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_aboutUs_settingFragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.flayout_clearCache_settingFragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTvModifyPassword = null;
    target.mTvClearCache = null;
    target.mBtnQuitLogin = null;
    target.mViewSpace = null;
  }
}
