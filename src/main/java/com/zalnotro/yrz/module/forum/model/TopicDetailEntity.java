/*
 * Holds a parsed topic detail response: a status code, a message and one data object pairing the
 * topic's content and counters with the posting user's profile. Every field below the top level is
 * a string, including counts and ages.
 */
package com.zalnotro.yrz.module.forum.model;

public class TopicDetailEntity {

    public int rst;
    public String msg;

    public DataEntity data;

    public static class DataEntity {

        /**
         * Topic text, counters, images and content and share URLs.
         */
        public TopicTalkEntity topic_talk;

        public UserEntity user;

        public static class TopicTalkEntity {
            public String id;
            public String topic_content;
            public String read_num;
            public String comment_num;
            public String user_flag;
            public String region_id2;
            public String user_id;
            public String add_time;
            public String update_time;
            public String topic;
            public String topic_img;
            public String img_text;
            public String topic_brief;
            public String content_url;
            public String share_url;
        }

        /**
         * Profile of the user tied to the topic, with a follow value kept as a string.
         */
        public static class UserEntity {
            public String id;
            public String user_nickname;
            public String user_logo;
            public String user_sex;
            public String user_province;
            public String user_country;
            public String age;
            public String follow;
        }
    }
}
