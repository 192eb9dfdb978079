/*
 * Binds RegisterActivity's views to its fields and click handlers. bind looks up each view by id
 * in source through the finder and casts it into the matching field on target. For the four
 * clickable ids it attaches a debouncing listener that forwards to target.onClick. unbind clears
 * the five field references afterwards, but the listeners stay on the views. Every lookup is
 * required, so a layout without one of these ids fails during bind instead of leaving a null
 * field.
 */
package com.zalnotro.yrz.module.mine.view.activity;

import android.view.View;

import com.zalnotro.yrz.R;

public class RegisterActivity$$ViewBinder<T extends com.zalnotro.yrz.module.mine.view.activity.RegisterActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The get-code view is both a field and a click source, so one lookup serves the cast and the
    // listener; the description names both for the error message.
    view = finder.findRequiredView(source, R.id.tv_get_user_auth_code_registerActivity, "field 'mTvGetAuthCode' and method 'onClick'");
    target.mTvGetAuthCode = finder.castView(view, R.id.tv_get_user_auth_code_registerActivity, "field 'mTvGetAuthCode'");
    // The debouncing listener drops a click that arrives right after another one, so a double tap
    // reaches onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edtv_input_cellphone_registerActivity, "field 'mEdtvPhoneNum'");
    target.mEdtvPhoneNum = finder.castView(view, R.id.edtv_input_cellphone_registerActivity, "field 'mEdtvPhoneNum'");
    view = finder.findRequiredView(source, R.id.edtv_input_auth_code_registerActivity, "field 'mEdtvAuthCode'");
    target.mEdtvAuthCode = finder.castView(view, R.id.edtv_input_auth_code_registerActivity, "field 'mEdtvAuthCode'");
    view = finder.findRequiredView(source, R.id.edtv_input_password_registerActivity, "field 'mEdtvPassword'");
    target.mEdtvPassword = finder.castView(view, R.id.edtv_input_password_registerActivity, "field 'mEdtvPassword'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    // This view and the next two are looked up only to attach listeners, so no field holds them
    // and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.llayout_direct_to_login_registerActivity, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_register_registerActivity, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_readUserProtocol_registerActivity, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the five bound fields are nulled; code that runs after this must not touch them.
   */
  @Override public void unbind(T target) {
    target.mTvGetAuthCode = null;
    target.mEdtvPhoneNum = null;
    target.mEdtvAuthCode = null;
    target.mEdtvPassword = null;
    target.mTvTitle = null;
  }
}
