/*
 * Plain data holder with public fields: an int rst, a String msg and a list of DataEntity records
 * whose fields are all Strings, so prices, counts and times in them stay text until a reader
 * converts them.
 */
package com.zalnotro.yrz.module.mine.model;

import java.util.List;

public class CollectionEntity {

    public int rst;
    public String msg;

    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String user_id;
        public String collect_id;
        public String collect_type;
        public String add_time;
        public String goods_thumb;
        public String goods_name;
        public String goods_img;
        public String shop_name;
        public String shop_logo;
        public String shop_id;
        public String price_shop;
        public String activity_id;
        public String sold;
    }
}
