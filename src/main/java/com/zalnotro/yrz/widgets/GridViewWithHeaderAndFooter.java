/*
 * Adds full-row headers and footers to a GridView by wrapping the caller's adapter. Each header or
 * footer view goes inside a FullWidthLayout that stretches to the grid's content width.
 * HeaderFooterAdapter orders positions as header rows, the original data, padding cells that
 * complete the last data row when footers exist, and footer rows. Each header or footer row is its
 * container followed by FillerViews. FillerView copies the height of the cell before it, so a row
 * is as tall as its first cell. Adding a header or footer rebuilds the wrapper from the stored
 * original adapter.
 */
package com.zalnotro.yrz.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 支持整行头部和底部的 GridView。
 * 每个头部/底部占一整行：该行第一格是一个占满 GridView 宽度的容器，其余格是等高的空白占位；
 * 有底部时，最后一行数据不满的格子也用空白占位补齐。
 * 头部和底部要在 setAdapter 之前添加（之后添加会重新设置一次适配器）。
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Wrapped containers, one per header row, in the order they were added.
     */
    private final ArrayList<View> mHeaderContainers = new ArrayList<>();
    private final ArrayList<View> mFooterContainers = new ArrayList<>();
    /**
     * The caller's adapter, kept so that the wrapper can be rebuilt when headers or footers
     * change.
     */
    private ListAdapter mOriginalAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        mHeaderContainers.add(wrapFullWidth(v));
        resetAdapter();
    }

    public void addFooterView(View v) {
        mFooterContainers.add(wrapFullWidth(v));
        resetAdapter();
    }

    /**
     * A view without layout params gets MATCH_PARENT width and WRAP_CONTENT height; a view with
     * params keeps them.
     */
    private View wrapFullWidth(View v) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        if (v.getLayoutParams() == null) {
            container.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            container.addView(v);
        }
        return container;
    }

    /**
     * Does nothing before the first setAdapter, because that call picks up any headers and footers
     * added earlier.
     */
    private void resetAdapter() {
        if (mOriginalAdapter != null) {
            setAdapter(mOriginalAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter clears both the stored adapter and the displayed one.
        mOriginalAdapter = adapter;
        super.setAdapter(adapter == null ? null : new HeaderFooterAdapter(adapter));
    }

    private int columns() {
        // 第一次测量之前列数还没算出来（AUTO_FIT），先按 1 列计，测量时会重新取条目数
        return Math.max(1, getNumColumns());
    }

    /**
     * 占满 GridView 内容宽度的容器（GridView 只给每格一列的宽度）。
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            // The grid's measured width minus its horizontal padding. Before the grid has a width
            // this is 0 or less, and the incoming spec is kept.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 空白格：高度取同一行左边那一格，这样整行高度一致，下一行从正确的位置开始。
     */
    private static class FillerView extends View {

        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                // Takes the measured height of the previous child of the grid. In a header or
                // footer row that child is the container or an earlier filler, so the container's
                // height carries across the whole row. The first visible child gets height 0.
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * 位置依次为：头部行、数据、补齐的空白格、底部行。
     */
    private class HeaderFooterAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        HeaderFooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        /**
         * For example, 2 headers in 3 columns take positions 0 to 5.
         */
        private int headerCellCount() {
            return mHeaderContainers.size() * columns();
        }

        private int paddingCellCount() {
            // For example, 7 items in 3 columns leave remainder 1, so 2 padding cells complete the
            // row. With no footers, or a full last row, no padding is added.
            int remainder = mAdapter.getCount() % columns();
            return mFooterContainers.isEmpty() || remainder == 0 ? 0 : columns() - remainder;
        }

        /**
         * 数据在原适配器中的位置，不是数据时返回 -1。
         */
        private int dataPosition(int position) {
            // With 2 headers in 3 columns, position 6 maps to data position 0, and positions 0 to
            // 5 return -1.
            int dataPosition = position - headerCellCount();
            return dataPosition >= 0 && dataPosition < mAdapter.getCount() ? dataPosition : -1;
        }

        @Override
        public int getCount() {
            // For example, 2 headers, 7 items and 1 footer in 3 columns give 6 + 7 + 2 + 3 = 18
            // cells.
            return headerCellCount() + mAdapter.getCount() + paddingCellCount()
                    + mFooterContainers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int dataPosition = dataPosition(position);
            return dataPosition < 0 ? null : mAdapter.getItem(dataPosition);
        }

        @Override
        public long getItemId(int position) {
            int dataPosition = dataPosition(position);
            return dataPosition < 0 ? -1 : mAdapter.getItemId(dataPosition);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Any header or footer adds disabled cells, so this returns false whenever either list
            // is non-empty.
            return mHeaderContainers.isEmpty() && mFooterContainers.isEmpty() && mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int dataPosition = dataPosition(position);
            // Header, filler and footer cells are never enabled, so they cannot be clicked or
            // selected.
            return dataPosition >= 0 && mAdapter.isEnabled(dataPosition);
        }

        @Override
        public int getViewTypeCount() {
            // Header and footer cells do not add to the count, because
            // ITEM_VIEW_TYPE_HEADER_OR_FOOTER lies outside the recycled types.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int dataPosition = dataPosition(position);
            // 头部、底部和空白格不参与复用
            return dataPosition < 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : mAdapter.getItemViewType(dataPosition);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int dataPosition = dataPosition(position);
            if (dataPosition >= 0) {
                return mAdapter.getView(dataPosition, convertView, parent);
            }
            int headerCells = headerCellCount();
            if (position < headerCells) {
                // In a header row, column 0 gets the container for row position / columns and the
                // other columns get new fillers. For example, with 3 columns, position 3 returns
                // header 1 and position 4 returns a filler.
                return position % columns() == 0
                        ? mHeaderContainers.get(position / columns()) : new FillerView(getContext());
            }
            // Offset into the footer cells. With 6 header cells, 7 items and 2 padding cells,
            // position 15 gives 0, the first footer's container. Padding cells give negative
            // offsets and fall through to a filler.
            int footerCell = position - headerCells - mAdapter.getCount() - paddingCellCount();
            if (footerCell >= 0 && footerCell % columns() == 0) {
                return mFooterContainers.get(footerCell / columns());
            }
            return new FillerView(getContext());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its data change notifications reach
            // the grid, which then reads the recomputed counts.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
