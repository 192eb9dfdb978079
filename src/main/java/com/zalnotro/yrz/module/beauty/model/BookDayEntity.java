/*
 * Pairs a msg and an int rst with a list of entries, each holding an int leave and a String
 * time_select.
 */
package com.zalnotro.yrz.module.beauty.model;

import java.util.List;

/**
 * desc：预购天数实体
 */
public class BookDayEntity {

    public String msg;
    public int rst;

    public List<DataEntity> data;

    public static class DataEntity {
        public int leave;
        public String time_select;
    }
}
