/*
 * Holds order details: data.order is a list of order records, while goods and shop are single
 * records giving a short view of the ordered goods (name, id, thumbnail) and of the shop (name,
 * address, phone, logo, id). All fields, including prices, times and ids, are Strings.
 */
package com.zalnotro.yrz.module.beauty.model;

import java.util.List;

public class OrderDetailsEntity {

    public String msg;
    public DataEntity data;
    public int rst;

    public static class DataEntity {

        /**
         * order is a List while goods and shop are single objects, so code that reads it must
         * handle an empty or null list.
         */
        public List<OrderEntity> order;

        public GoodsEntity goods;

        public ShopEntity shop;

        /**
         * One order record; price_original, price_discount and price_pay are separate Strings, so
         * nothing here enforces any relation between them.
         */
        public static class OrderEntity {
            public String service_time;
            public String condition;
            public String account_sn;
            public String pay_time;
            public String goods_id;
            public String id;
            public String section;
            public String notice;
            public String update_time;
            public String order_sn;
            public String status;
            public String use_type;
            public String shop_id;
            public String price_discount;
            public String express_info;
            public String user_code;
            public String remark;
            public String user_id;
            public String address_id;
            public String pay_mode;
            public String integral;
            public String appoint_time;
            public String goods_num;
            public String add_time;
            public String activity_id;
            public String price_pay;
            public String pay_type;
            public String price_original;
            public String appoint_date;
            public String activity_type;
            public String user_phone;
            public String pid;
        }

        /**
         * Reduced goods record with only name, id and thumbnail, unlike the full GoodsEntity in
         * GoodsDetailsEntity.
         */
        public static class GoodsEntity {
            public String goods_name;
            public String id;
            public String goods_thumb;
        }

        public static class ShopEntity {
            public String shop_address;
            public String id;
            public String shop_tel;
            public String shop_name;
            public String shop_logo;
        }
    }
}
