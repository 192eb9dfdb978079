package com.zalnotro.yrz.adapter.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnotro.yrz.R;

/**
 * Helper for the adapter of ListView and GridView (the row twin of PagerAdapterHelper).
 */
public final class AdapterHelper extends BaseAdapterHelper<AdapterHelper> {

    /**
     * Root of the row layout, tagged with this helper so get() can find it again when the list
     * hands the view back for reuse.
     */
    protected View convertView;
    /**
     * Position the row was last bound to; get() overwrites it on every reuse.
     */
    protected int position = -1;
    /**
     * Layout the row was inflated from, so a recycled row of another layout is not reused.
     */
    protected int layoutId;

    private AdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.layoutId = layoutId;
        views = new SparseArray<View>();
        // attachToRoot false: the list adds the row itself, AdapterView forbids addView.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(R.id.tag_adapter_helper, this);
    }

    /**
     * Pattern to construct the AdapterHelper
     * @param context The current context.
     * @param convertView The recycled view, it can be null.
     * @param parent The parent list.
     * @param layoutId The layout id.
     * @param position The position of the item.
     * @return AdapterHelper
     */
    static AdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        AdapterHelper helper = null;
        if (convertView != null) {
            helper = (AdapterHelper) convertView.getTag(R.id.tag_adapter_helper);
        }
        if (helper == null || helper.layoutId != layoutId) {
            return new AdapterHelper(context, parent, layoutId, position);
        }
        helper.position = position;
        return helper;
    }

    /**
     * Retrieve the overall convertView.
     */
    @Override
    public View getItemView() {
        return convertView;
    }

    /**
     * Retrieve the position of the item.
     */
    public int getPosition() {
        return position;
    }
}
