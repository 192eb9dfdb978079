/*
 * Holds the server's reply to placing a payment order; the nested DataEntity carries the five text
 * fields used to start payment.
 */
package com.zalnotro.yrz.module.beauty.model;

/**
 * 微信支付下单返回：data为调起微信支付所需的参数
 */
public class WechatBillEntity {
    public int rst;
    public String msg;
    public DataEntity data;

    public static class DataEntity {
        public String partnerid;
        public String prepayid;
        public String noncestr;
        // 数字时间戳，按文本使用
        public String timestamp;
        public String sign;
    }
}
