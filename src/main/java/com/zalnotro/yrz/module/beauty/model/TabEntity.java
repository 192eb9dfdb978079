/*
 * Plain holder that hands a tab title and two icon resource ids to the tab layout library through
 * the CustomTabEntity getters.
 */
package com.zalnotro.yrz.module.beauty.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 顶部导航标签：标题和选中/未选中图标（0表示没有图标）
 */
public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    /**
     * OrderFragment passes 0 for both icons, which gives text-only tabs.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
