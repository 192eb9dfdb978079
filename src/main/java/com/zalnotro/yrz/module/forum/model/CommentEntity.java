/*
 * Holds a parsed comment response: a status code, a message and a list of comments, each with its
 * author's profile fields and the ids tying it to a talk and a parent.
 */
package com.zalnotro.yrz.module.forum.model;

import java.util.List;

public class CommentEntity {

    public int rst;
    public String msg;

    public List<DataEntity> data;

    public static class DataEntity {
        public String reply;
        public String id;
        public String father_id;
        public String user_id;
        public String user_logo;
        public String user_nickname;
        public String user_sex;
        public String age;
        public String birthday;
        public String talk_id;
        public String source_id;
        public String add_time;
        public String topic_type;
        public String is_top_user;

        /**
         * Replies reuse DataEntity, so they nest as deep as the JSON goes.
         */
        public List<DataEntity> reply_data;
    }
}
