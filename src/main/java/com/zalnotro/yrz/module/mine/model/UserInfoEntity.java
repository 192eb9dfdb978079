/*
 * Holder for rst, msg and a single DataEntity of fourteen String fields; unlike the list-based
 * holders, data here is one object, not a list.
 */
package com.zalnotro.yrz.module.mine.model;

public class UserInfoEntity {
    public int rst;
    public String msg;
    public DataEntity data;
    public static class DataEntity{
        public String id;
        public String user_nickname;
        public String user_sex;
        public String user_country;
        public String user_logo;
        public String user_phone;
        public String user_email;
        public String user_address;
        public String user_city;
        public String birthday;
        public String user_money;
        public String user_type;
        public String follow;
        public String follower;
    }

}
