/*
 * Holder for a paged list: rst and msg beside one DataEntity that pairs the int counters cur_page
 * and all_page with a list of TopicEntity rows whose fields are all Strings.
 */
package com.zalnotro.yrz.module.mine.model;

import java.util.List;

/**
 * 我的帖子
 */
public class MyPostTopoicEntity {

    public String msg;
    public int rst;
    public DataEntity data;
    public static class DataEntity {
        /**
         * Unlike the TopicEntity fields these are ints, so an unset value reads as 0 rather than
         * null.
         */
        public int cur_page;
        public int all_page;
        public List<TopicEntity> topic;
        public static class TopicEntity {
            public String id;
            public String user_id;
            public String p_type;
            public String topic_type;
            public String topic_img;
            public String topic_brief;
            public String topic;
            public String topic_content;
            public String topic_source;
            public String view_type;
            public String read_num;
            public String comment_num;
            public String img_text;
            public String stauts;
            public String add_time;
            public String update_time;
            public String region_id2;
            public String plat_type;
            public String user_flag;
        }
    }
}
