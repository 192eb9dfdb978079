/*
 * Holds one goods detail: beside msg and an int rst, data groups four nested records (the
 * activity, the shop, the goods and the share details), each reached by its own field. Nothing
 * here checks or converts values. Every leaf field is a String except goods.is_collected, which is
 * an int, so prices, counts and times must be parsed by whoever reads them. Any of the four
 * records is null when nothing has filled it.
 */
package com.zalnotro.yrz.module.beauty.model;

public class GoodsDetailsEntity {

    public String msg;
    public int rst;

    /**
     * A single DataEntity rather than a list, unlike the list-shaped data in several other
     * entities of this package.
     */
    public DataEntity data;

    public static class DataEntity {

        public ActivityEntity activity;

        public ShopEntity shop;

        public GoodsEntity goods;

        public ShareEntity share;

        /**
         * Activity record whose fields overlap with ActvitiesEntity.DataEntity but add img_text
         * and content and lack is_show and activity_status.
         */
        public static class ActivityEntity {
            public String add_time;
            public String title;
            public String status;
            public String region_id2;
            public String id;
            public String img_path;
            public String img_text;
            public String time_end;
            public String update_time;
            public String time_start;
            public String content;
        }

        /**
         * Shop record with contact, location, bank and account fields; all are Strings, including
         * latitude and longitude.
         */
        public static class ShopEntity {
            public String shop_code;
            public String add_time;
            public String shop_name;
            public String cate_id2;
            public String bank_open;
            public String status;
            public String shop_resume;
            public String region_id4;
            public String sold;
            public String shop_rate;
            public String price_average;
            public String shop_phone;
            public String bank_account;
            public String shop_qualifications;
            public String shop_tel;
            public String shop_account;
            public String latitude;
            public String region_id3;
            public String id;
            public String longitude;
            public String user_sex;
            public String region_id1;
            public String score_comment;
            public String bank_name;
            public String region_id2;
            public String user_name;
            public String img_text;
            public String shop_address;
            public String cate_id1;
            public String shop_logo;
            public String shop_password;
            public String update_time;
            public String region_id5;
            public String shop_money;
            public String user_qq;
        }

        /**
         * Goods record; prices such as price_market, price_shop and now_price and counts such as
         * sold and goods_num are Strings, so compare them only after parsing, since as text "9"
         * sorts after "10".
         */
        public static class GoodsEntity {
            public String activity_id;
            public String add_time;
            public String goods_img;
            public String use_time;
            public String price_market;
            public String use_type;
            public String goods_brief;
            public String cate_id2;
            public String status;
            public String is_hot;
            public String goods_num;
            public String region_id4;
            public String sold;
            public String goods_sn;
            public String time_service;
            public String price_shop;
            public String id;
            public String goods_type;
            public String sort;
            public String integral;
            public String time_service_s;
            public String region_id5;
            public String shop_id;
            public String time_service_e;
            public String is_recommend;
            public String region_id1;
            public String imgs_group;
            public String now_price;
            public String cate_id1;
            public String time_start;
            public String time_end;
            public String region_id2;
            public String goods_name;
            public String goods_thumb;
            public String region_id3;
            public String click_count;
            public String goods_detail;
            public String update_time;

            /**
             * The only int in this record, so it can be read as a number without parsing.
             */
            public int is_collected;
        }

        /**
         * Share details: a title, a url and the text held in breif.
         */
        public static class ShareEntity {
            public String breif;
            public String title;
            public String url;
        }
    }
}
