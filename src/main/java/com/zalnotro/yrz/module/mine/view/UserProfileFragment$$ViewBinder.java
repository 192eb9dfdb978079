/*
 * Binds UserProfileFragment's five view fields to the inflated layout; none of them has a click
 * handler. bind looks up each id with findRequiredView, which fails naming the field when the id
 * is missing, and then casts the view to the field's declared type. unbind nulls all five fields
 * so the fragment drops its references to the destroyed view hierarchy.
 */
package com.zalnotro.yrz.module.mine.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

public class UserProfileFragment$$ViewBinder<T extends UserProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_userLogo_profileFragment, "field 'mIvUserLogo'");
    target.mIvUserLogo = finder.castView(view, R.id.iv_userLogo_profileFragment, "field 'mIvUserLogo'");
    view = finder.findRequiredView(source, R.id.tv_nickName_ProfileFragment, "field 'mTvNickName'");
    target.mTvNickName = finder.castView(view, R.id.tv_nickName_ProfileFragment, "field 'mTvNickName'");
    view = finder.findRequiredView(source, R.id.tv_city_ProfileFragment, "field 'mTvCity'");
    target.mTvCity = finder.castView(view, R.id.tv_city_ProfileFragment, "field 'mTvCity'");
    view = finder.findRequiredView(source, R.id.tv_age_ProfileFragment, "field 'mTvAge'");
    target.mTvAge = finder.castView(view, R.id.tv_age_ProfileFragment, "field 'mTvAge'");
    view = finder.findRequiredView(source, R.id.tv_gender_ProfileFragment, "field 'mTvGender'");
    target.mTvGender = finder.castView(view, R.id.tv_gender_ProfileFragment, "field 'mTvGender'");
  }

  @Override
  public void unbind(T target) {
    target.mIvUserLogo = null;
    target.mTvNickName = null;
    target.mTvCity = null;
    target.mTvAge = null;
    target.mTvGender = null;
  }
}
