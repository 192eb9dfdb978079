/*
 * Attaches MeFragment's seven view fields to their views and sends clicks from nine views to the
 * fragment's one onClick, which branches on view id. Two of those nine views are also fields.
 * unbind clears the seven fields again.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with its description if the id is missing from source, so the layout must
   * contain all of these ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The logged-in panel is both a field, used to toggle its visibility, and a click target for
    // the profile screen.
    view = finder.findRequiredView(source, R.id.llayout_login_status, "field 'mLlayoutLoginStatus' and method 'onClick'");
    target.mLlayoutLoginStatus = finder.castView(view, R.id.llayout_login_status, "field 'mLlayoutLoginStatus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The logged-out panel is only a field and gets no click listener here.
    view = finder.findRequiredView(source, R.id.llayout_without_login_status, "field 'mLlayoutWithoutLoginStatus'");
    target.mLlayoutWithoutLoginStatus = finder.castView(view, R.id.llayout_without_login_status, "field 'mLlayoutWithoutLoginStatus'");
    // The avatar is a field for loading the image and also a click target.
    view = finder.findRequiredView(source, R.id.iv_userLogo_meFragment, "field 'mIvUserLogo' and method 'onClick'");
    target.mIvUserLogo = finder.castView(view, R.id.iv_userLogo_meFragment, "field 'mIvUserLogo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_userNickName_meFragment, "field 'mTvNickName'");
    target.mTvNickName = finder.castView(view, R.id.tv_userNickName_meFragment, "field 'mTvNickName'");
    view = finder.findRequiredView(source, R.id.tv_userAccount_meFragment, "field 'mTvUserAccount'");
    target.mTvUserAccount = finder.castView(view, R.id.tv_userAccount_meFragment, "field 'mTvUserAccount'");
    view = finder.findRequiredView(source, R.id.tv_follow_meFragment, "field 'mTvFollow'");
    target.mTvFollow = finder.castView(view, R.id.tv_follow_meFragment, "field 'mTvFollow'");
    view = finder.findRequiredView(source, R.id.tv_follower_meFragment, "field 'mTvFollower'");
    target.mTvFollower = finder.castView(view, R.id.tv_follower_meFragment, "field 'mTvFollower'");
    // From here on, each view is bound only for its click and no field is kept.
    view = finder.findRequiredView(source, R.id.tv_my_orders_me_fragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_collections_me_fragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_feedback_me_fragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_settings_me_fragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_me_fragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register_me_fragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_post_me_fragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the seven fields are cleared. The listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mLlayoutLoginStatus = null;
    target.mLlayoutWithoutLoginStatus = null;
    target.mIvUserLogo = null;
    target.mTvNickName = null;
    target.mTvUserAccount = null;
    target.mTvFollow = null;
    target.mTvFollower = null;
  }
}
