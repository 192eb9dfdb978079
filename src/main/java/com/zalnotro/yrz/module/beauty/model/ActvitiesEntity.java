/*
 * Holds a list of activity records alongside a msg text and an int rst; every record field is a
 * String except activity_status, which is an int.
 */
package com.zalnotro.yrz.module.beauty.model;

import java.util.List;

/**
 * desc：美容首页热门活动实体
 */
public class ActvitiesEntity {

    public String msg;
    public int rst;

    public List<DataEntity> data;

    public static class DataEntity {
        public String add_time;
        public String title;
        public String status;
        public String region_id2;
        public String id;
        public String img_path;
        public String is_show;
        public String time_end;
        public String update_time;
        public String time_start;
        public int activity_status;
    }
}
