/*
 * Pairs a msg and an int rst with a flat list of goods items for a shop; each item is ten Strings,
 * prices and the sold count included.
 */
package com.zalnotro.yrz.module.beauty.model;

import java.util.List;

public class ShopDetailsGoodsEntity {

    public String msg;
    public int rst;

    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String sold;
        public String goods_name;
        public String goods_thumb;
        public String price_market;
        public String shop_logo;
        public String shop_name;
        public String price_shop;
        public String goods_sn;
        public String shop_id;
    }
}
