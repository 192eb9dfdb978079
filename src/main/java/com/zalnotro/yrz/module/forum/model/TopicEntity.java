/*
 * Holds a parsed topic list response: a status code, a message and a list of topic entries. Each
 * entry carries the topic's content, counters and URLs plus the poster's logo and nickname.
 */
package com.zalnotro.yrz.module.forum.model;

import java.util.List;

public class TopicEntity {

    public int rst;
    public String msg;

    public List<DataEntity> data;

    /**
     * The counters and times are strings, so callers must parse them before doing any arithmetic.
     */
    public static class DataEntity {
        public String id;
        public String topic_content;
        public String read_num;
        public String comment_num;
        public String user_flag;
        public String region_id2;
        public String user_id;
        public String view_type;
        public String add_time;
        public String update_time;
        public String topic;
        public String topic_img;
        public String img_text;
        public String user_type;
        public String topic_brief;
        public String content_url;
        public String user_logo;
        public String user_nickname;
        public String uuid;
        public String topic_type;
    }
}
