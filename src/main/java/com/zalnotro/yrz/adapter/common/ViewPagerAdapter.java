package com.zalnotro.yrz.adapter.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Adapter of ViewPager: one page per item, built from layoutResId and filled in convert().
 */
public abstract class ViewPagerAdapter<T> extends PagerAdapter implements DataIO<T> {

    protected final Context context;
    protected final int layoutResId;
    protected final ArrayList<T> data = new ArrayList<T>();

    public ViewPagerAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * Fill the page of item through helper.
     */
    protected abstract void convert(PagerAdapterHelper helper, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // PagerAdapterHelper.get adds the page to the container itself.
        PagerAdapterHelper helper = PagerAdapterHelper.get(context, null, container, layoutResId, position);
        convert(helper, data.get(position));
        return helper.getItemView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after every data change, so removed or replaced items do not keep their
     * old page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public ArrayList<T> getAll() {
        return data;
    }
}
