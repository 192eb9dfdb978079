/*
 * Pairs a msg and an int rst with a data record of two Strings: a url and an order_sn.
 */
package com.zalnotro.yrz.module.beauty.model;

public class OrderGenerateEntity {

    public String msg;
    public DataEntity data;
    public int rst;

    public static class DataEntity {
        public String url;
        public String order_sn;
    }
}
