/*
 * Holder for rst, msg and one DataEntity with three String values: nopay, waituse and waitcomment.
 */
package com.zalnotro.yrz.module.mine.model;

public class OrderBadgeEntity {

    public int rst;
    public String msg;

    public DataEntity data;

    public static class DataEntity {
        public String nopay;
        public String waituse;
        public String waitcomment;
    }
}
