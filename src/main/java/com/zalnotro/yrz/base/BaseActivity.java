/*
 * Base activity whose one helper reveals the back button and makes a click on it finish the
 * activity.
 */
package com.zalnotro.yrz.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Activity 基类：只提供标题栏的返回按钮。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 标题栏返回按钮（R.id.btn_back），由子类 findViewById 后赋值。
     */
    protected ImageView mBtnBack;

    /**
     * 显示返回按钮，点击关闭当前页面。调用前 mBtnBack 必须已赋值。
     */
    protected void initBtnBack() {
        // A subclass that has not assigned mBtnBack gets a NullPointerException here.
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(v -> finish());
    }
}
