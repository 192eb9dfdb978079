package com.zalnotro.yrz.adapter.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnotro.yrz.R;

/**
 * Helper for the adapter of ViewPager.
 */
public final class PagerAdapterHelper extends BaseAdapterHelper<PagerAdapterHelper> {

    /**
     * Root of the page layout, tagged with this helper so get() can find it again when the view is
     * reused.
     */
    protected View convertView;
    /**
     * Stays -1 until a position is assigned; get() overwrites it on every reuse.
     */
    protected int position = -1;

    private PagerAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        views = new SparseArray<View>();
        // Inflated with attachToRoot false so it takes the parent's layout params, then added to
        // the parent explicitly below.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);

        // This tag is how a later get() with the same view recovers this helper instead of
        // building a new one.
        convertView.setTag(R.id.tag_adapter_helper, this);
        parent.addView(convertView);
    }

    private PagerAdapterHelper(Context context, ViewGroup parent, View convertView, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        this.convertView = convertView;

        this.convertView.setTag(R.id.tag_adapter_helper, this);
        parent.addView(this.convertView);
    }

    /**
     * Pattern to construct the PagerAdapterHelper
     * @param context The current context.
     * @param convertView The convert view, it can be null.
     * @param parent The parent view.
     * @param layoutId The layout id.
     * @param position The position of the item.
     * @return PagerAdapterHelper
     */
    static PagerAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        PagerAdapterHelper viewHolder;
        if (convertView == null) {
            viewHolder = new PagerAdapterHelper(context, parent, layoutId, position);
        } else {
            // convertView must have been built by this class, or the tag lookup yields null and
            // the next line throws. It must also be detached from its old parent, because addView
            // rejects a child that already has a parent.
            viewHolder = (PagerAdapterHelper) convertView.getTag(R.id.tag_adapter_helper);
            viewHolder.position = position;
            parent.addView(convertView);
        }
        return viewHolder;
    }

    /**
     * Pattern to construct the PagerAdapterHelper
     * @param context The current context.
     * @param convertView The convert view
     * @param parent The parent view.
     * @param position The position of the item.
     * @return PagerAdapterHelper
     */
    static PagerAdapterHelper get(Context context, View convertView, ViewGroup parent, int position,
            boolean isNew) {
        PagerAdapterHelper viewHolder;

        // true wraps a caller-supplied view that has no helper tag yet; false expects a view that
        // already carries one.
        if (isNew) {
            viewHolder = new PagerAdapterHelper(context, parent, convertView, position);
        } else {
            viewHolder = (PagerAdapterHelper) convertView.getTag(R.id.tag_adapter_helper);
            viewHolder.position = position;
            parent.addView(convertView);
        }
        return viewHolder;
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
