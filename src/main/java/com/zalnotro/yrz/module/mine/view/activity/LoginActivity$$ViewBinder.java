/*
 * Connects the login screen's views to its fields and click handler. bind looks up each view by id
 * inside source. Four views are cast into the activity's fields. Six views get a debouncing click
 * listener that forwards to the activity's single onClick, which tells them apart by view id.
 * unbind clears the four fields again.
 */
package com.zalnotro.yrz.module.mine.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each findRequiredView call overwrites it before it is
    // cast or given a listener.
    View view;
    // The quoted description names the field or method that needs the view, so a missing id in the
    // layout produces an error that says what it was for.
    view = finder.findRequiredView(source, R.id.edtv_input_phone_loginActivity, "field 'mEdtvPhoneNum'");
    target.mEdtvPhoneNum = finder.castView(view, R.id.edtv_input_phone_loginActivity, "field 'mEdtvPhoneNum'");
    view = finder.findRequiredView(source, R.id.edtv_input_password_loginActivity, "field 'mEdtvPassword'");
    target.mEdtvPassword = finder.castView(view, R.id.edtv_input_password_loginActivity, "field 'mEdtvPassword'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    // The register text is both a field and a click target, so the same view is cast into
    // mTvRegister and then gets a listener.
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = finder.castView(view, R.id.tv_register, "field 'mTvRegister'");
    // Every listener forwards the clicked view to target.onClick, and the activity switches on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The forgot-password text, login button and the three platform icons are not fields; they are
    // looked up only to attach the listener.
    view = finder.findRequiredView(source, R.id.tv_froget_password_loginActivity, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_loginActivity, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_login_in_wechat_loginActivity, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_login_in_sinaweibo_loginActivity, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_login_in_QQ_loginActivity, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four fields are cleared; the listeners stay attached to the views.
    target.mEdtvPhoneNum = null;
    target.mEdtvPassword = null;
    target.mTvTitle = null;
    target.mTvRegister = null;
  }
}
