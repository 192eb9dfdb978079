/*
 * Pairs a msg and an int rst with a list of entries, each holding three Strings: all, date and
 * week.
 */
package com.zalnotro.yrz.module.beauty.model;

import java.util.List;

/**
 * desc：周几
 */
public class BookWeekEntity {

    public String msg;
    public int rst;

    public List<DataEntity> data;

    public static class DataEntity {
        public String all;
        public String date;
        public String week;
    }
}
