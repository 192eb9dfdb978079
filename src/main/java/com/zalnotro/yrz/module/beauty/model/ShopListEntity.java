/*
 * Holds one page of shops: data gives the paging numbers and a shop list whose entries carry an
 * int distance beside String fields.
 */
package com.zalnotro.yrz.module.beauty.model;

import java.util.List;

/**
 * desc：ShopListEntity  美容商铺列表
 */
public class ShopListEntity {

    public String msg;
    public DataEntity data;
    public int rst;

    public static class DataEntity {
        public int all_page;
        /**
         * cur_page is a String here while all_page is an int, so comparing the two needs cur_page
         * parsed first.
         */
        public String cur_page;

        public List<ShopEntity> shop;

        public static class ShopEntity {
            public String status;
            public String shop_logo;
            public String shop_name;
            public String longitude;
            public String shop_qualifications;
            public String shop_tel;
            public String id;
            public String latitude;
            public String shop_address;
            public int distance;
        }
    }
}
