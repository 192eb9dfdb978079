/*
 * Pairs a msg and an int rst with a list of image records, each with a file name and key, a local
 * and a remote url, and an add_time.
 */
package com.zalnotro.yrz.module.beauty.model;

import java.util.List;

/**
 * desc：商族图片相册实体
 */
public class ShopImageEntity {

    public String msg;
    public int rst;

    public List<DataEntity> data;

    public static class DataEntity {
        public String add_time;
        public String id;
        public String file_key;
        public String url_local;
        public String file_name;
        public String url_remote;
    }
}
