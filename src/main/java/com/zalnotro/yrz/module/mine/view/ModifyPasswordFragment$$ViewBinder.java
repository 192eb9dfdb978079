/*
 * Connects ModifyPasswordFragment to its inflated layout. bind looks up the two password EditTexts
 * and the commit button in source, casts them into the fragment's fields, and routes button clicks
 * to the fragment's onClick. unbind clears only the two fields.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class ModifyPasswordFragment$$ViewBinder<T extends ModifyPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.edtv_inputOldPassword_ModifyPasswordFragment, "field 'mEdtvOldPassword'");
    target.mEdtvOldPassword = finder.castView(view, R.id.edtv_inputOldPassword_ModifyPasswordFragment, "field 'mEdtvOldPassword'");
    view = finder.findRequiredView(source, R.id.edtv_inputNewPassword_ModifyPasswordFragment, "field 'mEdtvNewPassword'");
    target.mEdtvNewPassword = finder.castView(view, R.id.edtv_inputNewPassword_ModifyPasswordFragment, "field 'mEdtvNewPassword'");
    view = finder.findRequiredView(source, R.id.btn_commit_ModifyPasswordFragment, "method 'onClick'");
    // The debouncing listener filters out rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mEdtvOldPassword = null;
    target.mEdtvNewPassword = null;
  }
}
