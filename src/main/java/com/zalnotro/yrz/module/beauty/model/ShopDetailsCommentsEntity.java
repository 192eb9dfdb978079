/*
 * Holds one page of shop comments: data carries int all_page and cur_page along with the comment
 * list. Each comment is an all-String record of its author, score and content, plus the ids of its
 * goods, order and shop.
 */
package com.zalnotro.yrz.module.beauty.model;

import java.util.List;

public class ShopDetailsCommentsEntity {

    public String msg;
    public DataEntity data;
    public int rst;

    public static class DataEntity {
        public int all_page;
        public int cur_page;

        public List<CommentEntity> comment;

        /**
         * score is a String, so averaging scores means parsing each one first; root_id and pid are
         * plain Strings as well.
         */
        public static class CommentEntity {
            public String goods_id;
            public String user_logo;
            public String content;
            public String root_id;
            public String id;
            public String order_id;
            public String user_flag;
            public String score;
            public String pid;
            public String status;
            public String shop_id;
            public String user_sex;
            public String user_id;
            public String user_nickname;
            public String update_time;
            public String birthday;
            public String add_time;
        }
    }
}
