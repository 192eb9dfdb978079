/*
 * Wires ForgetPasswordFragment's three view fields to views found in the layout and sends clicks
 * on the auth-code label and the next button to the fragment's one onClick method, which tells
 * them apart by view id. unbind clears the fields again.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class ForgetPasswordFragment$$ViewBinder<T extends ForgetPasswordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description if the id is not in source, so the layout
   * must contain every id listed here. castView then turns the view into the field's declared
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_get_user_auth_code_editPassword_fragment, "field 'mTvGetAuthCode' and method 'onClick'");
    target.mTvGetAuthCode = finder.castView(view, R.id.tv_get_user_auth_code_editPassword_fragment, "field 'mTvGetAuthCode'");
    // The debouncing listener forwards the click to onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edtv_input_cellphone_editPassword_fragment, "field 'mEdtvPhoneNum'");
    target.mEdtvPhoneNum = finder.castView(view, R.id.edtv_input_cellphone_editPassword_fragment, "field 'mEdtvPhoneNum'");
    view = finder.findRequiredView(source, R.id.edtv_input_auth_code_editPassword_fragment, "field 'mEdtvAuthCode'");
    target.mEdtvAuthCode = finder.castView(view, R.id.edtv_input_auth_code_editPassword_fragment, "field 'mEdtvAuthCode'");
    // The next button has no field, so only its click is wired.
    view = finder.findRequiredView(source, R.id.btn_next_editPassword_fragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the three fields are cleared. The click listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.mTvGetAuthCode = null;
    target.mEdtvPhoneNum = null;
    target.mEdtvAuthCode = null;
  }
}
