/*
 * Sums and clears the app's internal and external cache directories. getCacheSize walks both trees
 * recursively through getFolderSize and formats the byte total with getFormatSize. deleteAllCache
 * empties both trees through deleteContent and leaves the two root directories in place.
 */
package com.zalnotro.yrz.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 功能：应用缓存（内部缓存目录，含Glide的磁盘缓存，以及外部缓存目录）的大小与清除
 */
public class CacheManager {

    /**
     * 缓存大小，格式如"1.2MB"
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and
        // getFolderSize then counts it as 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除缓存目录下的所有内容（保留目录本身）
     */
    public static void deleteAllCache(Context context) {
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
    }

    /**
     * Returns a file's length, or the recursive sum of a directory's contents. A null or missing
     * path counts as 0, and so does a directory whose listFiles returns null.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContent(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A subdirectory is emptied first because File.delete removes a directory only when it
            // is empty.
            if (child.isDirectory()) {
                deleteContent(child);
            }
            child.delete();
        }
    }

    /**
     * Each unit step divides by 1024 and keeps one decimal, with a US locale so the decimal mark
     * is a dot. For example, 1,572,864 bytes is 1536.0 KB, which divides down to 1.5 and is
     * returned as "1.5MB".
     */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024);
    }
}
