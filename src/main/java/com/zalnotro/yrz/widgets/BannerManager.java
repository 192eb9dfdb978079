/*
 * Fills a ConvenientBanner with one page per image URL. Each page is a centre-cropped ImageView
 * loaded through GlideUtil.
 */
package com.zalnotro.yrz.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.zalnotro.yrz.utils.GlideUtil;

import java.util.ArrayList;

/**
 * 轮播图：每个图片地址一页，图片用 Glide 加载。
 */
public final class BannerManager {

    @SuppressWarnings("unchecked")
    public static void showBanner(ConvenientBanner banner, ArrayList<String> imageUrls) {
        // The unchecked cast lets a raw banner take String page data, so the banner passed in must
        // be one used for string pages.
        ConvenientBanner<String> stringBanner = (ConvenientBanner<String>) banner;
        // Each call to the ImageHolder::new creator returns a new holder, so every holder keeps
        // its own ImageView.
        stringBanner.setPages(ImageHolder::new, imageUrls);
    }

    /**
     * 一页：一张铺满的图片。
     */
    private static class ImageHolder implements Holder<String> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Uses the ImageView made in createView, so createView must run before UpdateUI for
            // the same holder.
            GlideUtil.loadImg(data, mImageView);
        }
    }
}
