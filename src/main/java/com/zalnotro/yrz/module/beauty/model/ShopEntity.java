/*
 * Holds one shop's details as a single data record made entirely of Strings. It is distinct from
 * the nested ShopEntity classes in other entities of this package despite the shared name.
 */
package com.zalnotro.yrz.module.beauty.model;

/**
 * desc：商家详情
 */
public class ShopEntity {

    public String msg;
    public DataEntity data;
    public int rst;

    public static class DataEntity {

        public String shop_address;
        /**
         * latitude, longitude and banner_num are Strings, so using them as numbers needs parsing
         * first.
         */
        public String latitude;
        public String id;
        public String longitude;
        public String shop_logo;
        public String shop_name;
        public String url_remote;
        public String banner_num;
        public String status;
        public String baidu_map;
        public String shop_qualifications;
        public String shop_resume;
        public String shop_tel;
    }
}
