/*
 * Binds the feedback layout: the email and text fields go into their fields, and the commit
 * button's debounced click calls postFeedback. unbind clears the two fields and leaves the
 * listener in place.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class FeedbackFragment$$ViewBinder<T extends FeedbackFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email_feedbackFragment, "field 'mEtEmail'");
    target.mEtEmail = finder.castView(view, R.id.et_email_feedbackFragment, "field 'mEtEmail'");
    view = finder.findRequiredView(source, R.id.et_feedback_feedbackFragment, "field 'mEtFeedback'");
    target.mEtFeedback = finder.castView(view, R.id.et_feedback_feedbackFragment, "field 'mEtFeedback'");
    // The commit button gets only a listener; the quoted text names the method in the failure
    // message if the id is missing.
    view = finder.findRequiredView(source, R.id.btn_commit_feedbackFragment, "method 'postFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postFeedback(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the view references so the fragment keeps none after teardown.
    target.mEtEmail = null;
    target.mEtFeedback = null;
  }
}
