/*
 * Holds a parsed banner response: a status code, a message and a list of ad entries, each with its
 * name, links, logo, sort, status, timestamps and image text, all kept as strings.
 */
package com.zalnotro.yrz.module.forum.model;

import java.util.List;

public class BannerEntity {

    public int rst;
    public String msg;

    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String ad_name;
        public String ad_link;
        public String ad_logo;
        public String sort;
        public String status;
        public String add_time;
        public String update_time;
        public String cat_id;
        public String app_link;
        public String img_text;
    }
}
