package com.zalnotro.yrz.adapter.common;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotro.yrz.utils.GlideUtil;

/**
 * Common setters of AdapterHelper (ListView/GridView rows) and PagerAdapterHelper (ViewPager
 * pages). Every setter looks the child up under getItemView() once, caches it in views and
 * returns the helper so calls can be chained.
 */
public abstract class BaseAdapterHelper<T extends BaseAdapterHelper<T>> {

    /**
     * Children already looked up, keyed by view id. Created by the subclass constructors.
     */
    protected SparseArray<View> views;

    /**
     * Retrieve the overall view of the item.
     */
    public abstract View getItemView();

    @SuppressWarnings("unchecked")
    protected <V extends View> V retrieveView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = getItemView().findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setText(int viewId, CharSequence text) {
        TextView view = retrieveView(viewId);
        view.setText(text);
        return self();
    }

    public T setTextColor(int viewId, int color) {
        TextView view = retrieveView(viewId);
        view.setTextColor(color);
        return self();
    }

    /**
     * @param round true 加载圆形图片（头像、店铺 logo），false 加载普通图片
     */
    public T setImageUrl(int viewId, String url, boolean round) {
        ImageView view = retrieveView(viewId);
        if (round) {
            GlideUtil.loadRoundImg(url, view);
        } else {
            GlideUtil.loadImg(url, view);
        }
        return self();
    }

    public T setImageResource(int viewId, int resId) {
        ImageView view = retrieveView(viewId);
        view.setImageResource(resId);
        return self();
    }

    /**
     * @param visibility View.VISIBLE / View.INVISIBLE / View.GONE
     */
    public T setVisible(int viewId, int visibility) {
        View view = retrieveView(viewId);
        view.setVisibility(visibility);
        return self();
    }

    public T setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnClickListener(listener);
        return self();
    }

    public T setBackgroundRes(int viewId, int backgroundRes) {
        View view = retrieveView(viewId);
        view.setBackgroundResource(backgroundRes);
        return self();
    }

    public T setEnable(int viewId, boolean enable) {
        View view = retrieveView(viewId);
        view.setEnabled(enable);
        return self();
    }
}
