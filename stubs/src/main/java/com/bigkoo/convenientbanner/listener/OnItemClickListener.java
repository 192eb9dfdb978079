// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner.listener), written from the app's callers.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /**
     * @param position 被点击页面的数据下标
     */
    void onItemClick(int position);
}
