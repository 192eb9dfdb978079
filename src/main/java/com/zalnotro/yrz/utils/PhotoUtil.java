/*
 * Thin wrapper over the image cropper library: one method opens its image picker and the other
 * opens its crop screen for a given image. Both deliver their results to the calling activity.
 */
package com.zalnotro.yrz.utils;

import android.app.Activity;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImage;

/**
 * 功能：选择图片和裁剪图片
 * 结果回到activity的onActivityResult：选择图片requestCode为200，裁剪为203（裁剪失败resultCode为204）
 */
public class PhotoUtil {

    public static void startPickImageActivity(Activity activity) {
        CropImage.startPickImageActivity(activity);
    }

    /**
     * @param isAvatar 是否为头像（头像与帖子图片都由裁剪界面裁成正方形，这里不需要额外设置）
     */
    public static void startCropImageActivity(Activity activity, Uri imageUri, boolean isAvatar) {
        // Starts the crop screen with the library's default options for the given image.
        CropImage.activity(imageUri).start(activity);
    }
}
