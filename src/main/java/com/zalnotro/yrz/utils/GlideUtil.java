/*
 * Loads images into ImageViews with Glide through one fixed pipeline. Each load shows a
 * placeholder, centre-crops, skips the fade animation and disk-caches everything. The loadImg
 * variants take a URL string or a drawable resource id and use the general placeholder. The
 * loadRoundImg variants take a URL, File or Uri, use the avatar placeholder and add
 * GlideCircleTransform. Every request uses the application context stored in mContext, not the
 * caller's.
 */
package com.zalnotro.yrz.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalnotro.yrz.App;
import com.zalnotro.yrz.R;

import java.io.File;

/**
 * 功能：Glide的图片加载工具类
 */

public final class GlideUtil {
    /**
     * Captured once when the class initialises, so App.getAppContext must already return a context
     * before any method here is first used.
     */
    private static final Context mContext = App.getAppContext();

    public static void loadImg(String imgUrl, ImageView imageView) {
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.bg_placeholder)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadImg(int imgRes, ImageView imageView) {
        Glide.with(mContext)
                .load(imgRes)
                .placeholder(R.drawable.bg_placeholder)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadRoundImg(String imgUrl, ImageView imageView) {
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.ic_avater_placeholder)
                .centerCrop()
                .dontAnimate()
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadRoundImg(File file, ImageView imageView) {
        Glide.with(mContext)
                .load(file)
                .placeholder(R.drawable.ic_avater_placeholder)
                .centerCrop()
                .dontAnimate()
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadRoundImg(Uri imgUri, ImageView imageView) {
        Glide.with(mContext)
                .load(imgUri)
                .placeholder(R.drawable.ic_avater_placeholder)
                .centerCrop()
                .dontAnimate()
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


}
