/*
 * Binds the profile-editing layout to its fragment. bind looks up each required view by id in the
 * source and casts it into the matching field. For the avatar, age, gender and commit views it
 * also sets a listener that sends the tap to the target's single onClick, which then branches on
 * the view id. unbind clears the five fields but leaves the listeners on the views.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class EditUserProfileFragment$$ViewBinder<T extends EditUserProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout instead of giving null; the
    // quoted text names the field in that failure message.
    view = finder.findRequiredView(source, R.id.edtv_nickname_editProfileFragment, "field 'mEdtvNickname'");
    target.mEdtvNickname = finder.castView(view, R.id.edtv_nickname_editProfileFragment, "field 'mEdtvNickname'");
    view = finder.findRequiredView(source, R.id.iv_userLogo_editProfileFragment, "field 'mIvUserLogo' and method 'onClick'");
    target.mIvUserLogo = finder.castView(view, R.id.iv_userLogo_editProfileFragment, "field 'mIvUserLogo'");
    // The debouncing listener drops a second click that arrives before the first has been
    // dispatched, so a quick double tap opens the image picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_age_editProfileFragment, "field 'mTvAge' and method 'onClick'");
    target.mTvAge = finder.castView(view, R.id.tv_age_editProfileFragment, "field 'mTvAge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_gender_editProfileFragment, "field 'mTvGender' and method 'onClick'");
    target.mTvGender = finder.castView(view, R.id.tv_gender_editProfileFragment, "field 'mTvGender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tips_editUserProfile, "field 'mTvTips'");
    target.mTvTips = finder.castView(view, R.id.tv_tips_editUserProfile, "field 'mTvTips'");
    // The commit button has no field, only the click listener, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btn_commit_editProfileFragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled here, so the fragment holds no view references after its view is
    // destroyed.
    target.mEdtvNickname = null;
    target.mIvUserLogo = null;
    target.mTvAge = null;
    target.mTvGender = null;
    target.mTvTips = null;
  }
}
