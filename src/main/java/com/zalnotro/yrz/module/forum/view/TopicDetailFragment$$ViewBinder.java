/*
 * Binds the views a topic detail fragment uses, taking them from a source view or activity through
 * the ButterKnife finder. bind looks up each id, casts it into the matching field on the target
 * and attaches click handlers to the follow and comment buttons. Both handlers forward to the
 * target's single onClick. unbind clears the same fields afterwards.
 */
package com.zalnotro.yrz.module.forum.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnotro.yrz.R;

public class TopicDetailFragment$$ViewBinder<T extends TopicDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids makes binding fail, and the
   * quoted description names the field or method in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_userLogo_topicFragment, "field 'mIvUserLogo'");
    target.mIvUserLogo = finder.castView(view, R.id.iv_userLogo_topicFragment, "field 'mIvUserLogo'");
    view = finder.findRequiredView(source, R.id.tv_userInfo_topicDetailFragment, "field 'mTvUserInfo'");
    target.mTvUserInfo = finder.castView(view, R.id.tv_userInfo_topicDetailFragment, "field 'mTvUserInfo'");
    view = finder.findRequiredView(source, R.id.tv_louzhu_topicDetailFragment, "field 'mTvLouzhu'");
    target.mTvLouzhu = finder.castView(view, R.id.tv_louzhu_topicDetailFragment, "field 'mTvLouzhu'");
    view = finder.findRequiredView(source, R.id.tv_title_topicFragment, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title_topicFragment, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_pubTime_topicFragment, "field 'mTvPubTime'");
    target.mTvPubTime = finder.castView(view, R.id.tv_pubTime_topicFragment, "field 'mTvPubTime'");
    view = finder.findRequiredView(source, R.id.tv_click_topicFragment, "field 'mTvClick'");
    target.mTvClick = finder.castView(view, R.id.tv_click_topicFragment, "field 'mTvClick'");
    view = finder.findRequiredView(source, R.id.msvLayout_topicDetailFragment, "field 'mMsvLayout'");
    target.mMsvLayout = finder.castView(view, R.id.msvLayout_topicDetailFragment, "field 'mMsvLayout'");
    view = finder.findRequiredView(source, R.id.lv_comments_topicDetailFragment, "field 'mLvComments'");
    target.mLvComments = finder.castView(view, R.id.lv_comments_topicDetailFragment, "field 'mLvComments'");
    view = finder.findRequiredView(source, R.id.iv_share_topicDetailFragment, "field 'mIvShare'");
    target.mIvShare = finder.castView(view, R.id.iv_share_topicDetailFragment, "field 'mIvShare'");
    view = finder.findRequiredView(source, R.id.sc_topicContent_topicDetailFragment, "field 'mScTopicContent'");
    target.mScTopicContent = finder.castView(view, R.id.sc_topicContent_topicDetailFragment, "field 'mScTopicContent'");
    // The follow view is both stored in a field and used as a click target, so its description
    // names both the field and onClick.
    view = finder.findRequiredView(source, R.id.tv_follow_topicDetailFragment, "field 'mTvFollow' and method 'onClick'");
    target.mTvFollow = finder.castView(view, R.id.tv_follow_topicDetailFragment, "field 'mTvFollow'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread's next
    // pass, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The comment button gets only a click listener and no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.tv_comment_topicDetailFragment, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the view fields are nulled here; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mIvUserLogo = null;
    target.mTvUserInfo = null;
    target.mTvLouzhu = null;
    target.mTvTitle = null;
    target.mTvPubTime = null;
    target.mTvClick = null;
    target.mMsvLayout = null;
    target.mLvComments = null;
    target.mIvShare = null;
    target.mScTopicContent = null;
    target.mTvFollow = null;
  }
}
