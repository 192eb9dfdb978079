package com.zalnotro.yrz.adapter.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Calls the empty/has-data hook, then refreshes the pager.
     */
    private void notifyDataChanged() {
        if (data.isEmpty()) {
            onEmptyData();
        } else {
            onHasData();
        }
        notifyDataSetChanged();
    }

    @Override
    public T get(int position) {
        return data.get(position);
    }

    @Override
    public ArrayList<T> getAll() {
        return data;
    }

    @Override
    public void add(T object) {
        data.add(object);
        notifyDataChanged();
    }

    @Override
    public void addAt(int position, T object) {
        data.add(position, object);
        notifyDataChanged();
    }

    @Override
    public void addAll(List<T> list) {
        data.addAll(list);
        notifyDataChanged();
    }

    @Override
    public void addAllAt(int position, List<T> list) {
        data.addAll(position, list);
        notifyDataChanged();
    }

    @Override
    public void replace(T old, T object) {
        int index = data.indexOf(old);
        if (index >= 0) {
            replaceAt(index, object);
        }
    }

    @Override
    public void replaceAll(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataChanged();
    }

    @Override
    public void replaceAt(int position, T object) {
        data.set(position, object);
        notifyDataChanged();
    }

    @Override
    public void remove(T object) {
        data.remove(object);
        notifyDataChanged();
    }

    @Override
    public void removeAll(List<T> list) {
        data.removeAll(list);
        notifyDataChanged();
    }

    @Override
    public void removeAt(int position) {
        data.remove(position);
        notifyDataChanged();
    }

    @Override
    public void clear() {
        data.clear();
        notifyDataChanged();
    }

    @Override
    public boolean contains(T object) {
        return data.contains(object);
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public void onEmptyData() {
    }

    @Override
    public void onHasData() {
    }
}
