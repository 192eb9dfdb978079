/*
 * Holds one page of a goods list plus a separate recommend list: data.goods carries the paging
 * numbers and the page's items, while data.recommend carries its own items. Both item types are
 * all-String records; the page items have the recommend fields plus shop_logo and shop_name.
 */
package com.zalnotro.yrz.module.beauty.model;

import java.util.List;

public class GoosListEntity {

    public String msg;
    public DataEntity data;
    public int rst;

    public static class DataEntity {

        public List<RecommendEntity> recommend;
        public GoodsEntity goods;

        public static class GoodsEntity {
            /**
             * Paging numbers kept as ints; comparing cur_page with all_page tells whether another
             * page exists, e.g. cur_page 2 of all_page 3 leaves one more.
             */
            public int all_page;
            public int cur_page;

            public List<GoodsDataEntity> data;

            /**
             * One goods item of the current page; every field is a String.
             */
            public static class GoodsDataEntity {
                public String status;
                public String sold;
                public String cate_id1;
                public String time_start;
                public String time_end;
                public String region_id2;
                public String goods_name;
                public String goods_num;
                public String goods_thumb;
                public String price_market;
                public String shop_logo;
                public String shop_name;
                public String price_shop;
                public String id;
                public String cate_id2;
                public String sort;
                public String shop_id;
                public String is_hot;
                public String is_recommend;
            }
        }

        public static class RecommendEntity {

            public String cate_id2;
            public String status;
            public String is_hot;
            public String goods_num;
            public String sold;
            public String cate_id1;
            public String time_start;
            public String time_end;
            public String region_id2;
            public String goods_name;
            public String goods_thumb;
            public String price_market;
            public String price_shop;
            public String id;
            public String sort;
            public String shop_id;
            public String is_recommend;
        }
    }
}
