/*
 * Holds one limited-quantity sale: data gives the sale's own details and timing, plus a goods list
 * of the items on sale. Each item carries price_activity beside the ordinary price_market,
 * price_shop and now_price, all as Strings, with sold and goods_num as Strings too.
 */
package com.zalnotro.yrz.module.beauty.model;

import java.util.List;

/**
 * desc：服务--限量抢购
 */
public class LimitSaleEntity {

    public String msg;
    public DataEntity data;
    public int rst;

    public static class DataEntity {

        public String app_url;
        public String end_time;
        public String img_path;
        /**
         * wait_time and activity_time are longs and activity_status is an int, the only non-String
         * sale fields, so they can be used as numbers without parsing; start_time and end_time
         * stay Strings.
         */
        public long wait_time;
        public int activity_status;
        public String id;
        public String title;
        public String status;
        public long activity_time;
        public String start_time;

        public List<GoodsEntity> goods;

        public static class GoodsEntity {
            public String price_activity;
            public String shop_id;
            public String price_market;
            public String shop_name;
            public String goods_name;
            public String goods_thumb;
            public String goods_id;
            public String add_time;
            public String id;
            public String activity_id;
            public String now_price;
            public String sold;
            public String price_shop;
            public String goods_num;
        }
    }
}
