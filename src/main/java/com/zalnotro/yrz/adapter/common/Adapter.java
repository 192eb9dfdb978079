package com.zalnotro.yrz.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter of ListView and GridView. Subclasses only fill a row in convert(); the data methods
 * change the list and refresh the view.
 * With several layouts, getItemViewType(position) returns the index of the layout in
 * layoutResIds (or subclasses override getLayoutResId).
 */
public abstract class Adapter<T> extends BaseAdapter implements DataIO<T> {

    protected final Context context;
    protected final int[] layoutResIds;
    protected final ArrayList<T> data = new ArrayList<T>();

    public Adapter(Context context, int... layoutResIds) {
        this.context = context;
        this.layoutResIds = layoutResIds;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns null for a position without data (e.g. a placeholder row reported by an
     * overridden getCount).
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return layoutResIds.length;
    }

    public int getLayoutResId(int viewType) {
        return layoutResIds[viewType];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHelper helper = AdapterHelper.get(context, convertView, parent,
                getLayoutResId(getItemViewType(position)), position);
        convert(helper, getItem(position));
        return helper.getItemView();
    }

    /**
     * Fill the row of item through helper.
     */
    protected abstract void convert(AdapterHelper helper, T item);

    @Override
    public ArrayList<T> getAll() {
        return data;
    }
}
