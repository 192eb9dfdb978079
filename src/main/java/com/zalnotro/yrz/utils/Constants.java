/*
 * Holds app-wide constants: a hotline number, a WeChat app id string and int codes that name
 * screens. The codes are grouped by hex prefix: 0x3xxx for the personal-center screens, 0x2xxx for
 * post pages and 0x1xxx for the mall. Screens pass them to helpers such as
 * LoginUtil.startTargetActivity to pick a target; RegisterActivity uses USER_TERM and
 * SET_AVATER_AND_NICKNAME. The codes must stay distinct within the set a helper switches on.
 * Numeric order does not follow declaration order: ALL_ORDERS is 0x3009 and ORDER is 0x3008.
 */
package com.zalnotro.yrz.utils;

/**
 * 功能：工程常量
 */
public class Constants {
    //热线电话
    public static final String HOT_LINE_NUMBER = "4000000000";
    //微信 App ID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    //个人中心
    //个人中心->登录
    public static final int LOGIN = 0x3001;
    //个人中心->注册
    public static final int REGISTER = 0x3002;
    //个人中心->忘记密码。（重置密码）
    public static final int FIND_PASSWORD = 0x3003;
    //个人中心->修改密码
    public static final int RESET_PASSWORD = 0x3004;
    //个人中心->修改密码
    public static final int MODIFY_PASSWORD = 0x3005;
    //个人中心->我的收藏
    public static final int COLLECTION = 0x3006;
    //个人中心->我的帖子
    public static final int MY_POST = 0x3007;
    //个人中心->全部订单
    public static final int ALL_ORDERS = 0x3009;
    //个人中心->全部订单->某个订单的详情
    public static final int ORDER = 0x3008;
    //个人中心->全部订单->某个订单的详情
    public static final int ORDER_DETAILS = 0x3010;
    //个人中心->用户协议
    public static final int USER_TERM = 0x3011;
    //个人中心->意见反馈
    public static final int FEEDBACK = 0x3012;
    //个人中心->设置
    public static final int SETTINGS = 0x3013;
    //个人中心->设置头像昵称
    public static final int SET_AVATER_AND_NICKNAME = 0x3014;
    //个人中心->公共资料
    public static final int USER_PROFILE = 0x3015;
    //个人中心->编辑公共资料
    public static final int EDIT_USER_PROFILE = 0x3016;
    //个人中心->关于我们
    public static final int ABOUT_US = 0x3017;
    //个人中心->服务条款
    public static final int TERMS = 0x3018;


    //跳转页面时常用的返回码
    public static final int POST_ARTICLE = 0x2001;
    //帖子的跳转码
    public static final int TOPIC_DETAIL = 0x2002;

    //商城
    //预约到店
    public static final int BOOK = 0x1001;
    //限时特卖
    public static final int LIMIT_TIME_SALE = 0x1002;
    //商品详情
    public static final int GOODS_DETAILES = 0x1003;
    //商品详情->全部评价
    public static final int SHOP_DETAILS_ALLCOMMENTS = 0x1004;
    //商品详情->全部详情
    public static final int SHOP_DETAILS_ALLDETAILS = 0x1005;
    //商品详情->图文详情
    public static final int SHOP_DETAILS_ALLIMGS = 0x1006;
    //商品详情->图文详情->图片浏览
    public static final int SHOP_DETAILS_ALLIMG_BROWSE = 0x1007;
    //商品详情->商家详情
    public static final int SHOP_DETAILS = 0x1008;



    /**
     * Lazily created single instance with no state of its own.
     */
    public static final class TextStr {
        /**
         * volatile makes a thread that sees a non-null reference also see a fully constructed
         * object, which double-checked locking needs.
         */
        private static volatile TextStr singleton = null;

        public static TextStr getInstance() {
            // The first check skips the lock once the instance exists. The second check inside the
            // lock stops two threads that both saw null from each creating one.
            if (null == singleton) {
                synchronized (TextStr.class) {
                    if (null == singleton) {
                        singleton = new TextStr();
                    }
                }
            }
            return singleton;
        }

        /**
         * Private, so getInstance is the only way to obtain an instance.
         */
        private TextStr() {
        }
    }
}
