/*
 * Public-field holder with an int rst, a String msg and a list of DataEntity records, each with
 * thirty-five String fields, so prices, times and status arrive as text and must be converted by
 * whoever reads them.
 */
package com.zalnotro.yrz.module.mine.model;

import java.util.List;

public class MyOrderEntity {

    public int rst;
    public String msg;

    /**
     * Java leaves this null until something assigns it, so readers must check it before iterating.
     */
    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String activity_id;
        public String activity_type;
        public String appoint_date;
        public String appoint_time;
        public String service_time;
        public String user_phone;
        public String remark;
        public String pid;
        public String account_sn;
        public String goods_id;
        public String pay_mode;
        public String pay_time;
        /**
         * price_original, price_pay and price_discount are separate Strings; nothing here links
         * them, so any sum or difference is computed by callers.
         */
        public String price_original;
        public String price_pay;
        public String goods_name;
        public String goods_num;
        public String goods_thumb;
        public String notice;
        public String price_discount;
        public String status;
        public String shop_id;
        public String user_id;
        public String order_sn;
        public String update_time;
        public String add_time;
        public String section;
        public String pay_type;
        public String user_code;
        public String address_id;
        public String use_type;
        public String express_info;
        public String condition;
        public String integral;
        public String shop_tel;
    }
}
