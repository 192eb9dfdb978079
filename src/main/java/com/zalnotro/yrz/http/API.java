/*
 * Central table of server endpoints and request parameter names. URL_BASE selects the release or
 * test root, and changeBaseAPI switches between them. Endpoint URLs are final instance fields of
 * the lazily created singletons Mine, Forum and Beauty. Each field concatenates URL_BASE when its
 * singleton is first built, so a base change only reaches singletons created after it. The
 * top-level constants hold parameter key names and a few fixed parameter values.
 */
package com.zalnotro.yrz.http;

import com.zalnotro.yrz.utils.MLog;

/**
 * 接口汇总类
 */
public final class API {

	/*   动态设置接口URL父部分   */

    private static final String RELEASE = "https://release.api.example/index.php/";

    private static final String TEST = "https://test.api.example/index.php/";

    /**
     * Public and non-final, so any code can reassign it; it starts at the release root, and the
     * endpoint fields below read it only while their singleton is being constructed.
     */
    public static String URL_BASE = RELEASE;

    //true-测试环境
    //false-正式环境
    public static void changeBaseAPI(boolean currentAPI) {
        // true selects TEST and false selects RELEASE; for example changeBaseAPI(true) makes a
        // Mine built afterwards produce LOGIN as the test root plus "api/user/login", while
        // instances already built keep the root they were created with.
        URL_BASE = currentAPI ? TEST : RELEASE;
        // Logs the root now in effect so the active environment can be confirmed at runtime.
        MLog.i("当前的URL_BASE是>>>" + URL_BASE);
    }

    /*   常用key键   */

    public static final String UNIONID = "unionid";
    public static final String OPENID = "openid";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";

    public static final String LATITUDE = "latitude";//纬度
    public static final String LONGITUDE = "longitude";//经度

    public static final String USER_PHONE = "user_phone";//获取用户电话
    public static final String CONTENT = "content";//吐槽内容

    public static final String REASON = "reason";//理由

    public static final String USER_CODE = "user_code";//用户唯一码

    public static final String GOODS_ID = "goods_id";//商品ID
    public static final String GOODS_NUM = "goods_num";//商品数量
    public static final String REMARK = "remark";//备注
    public static final String APPOINT_DATE = "appoint_date";//预约时间

    public static final String ORDER_SN = "order_sn";//订单号
    public static final String TIME = "time";//指定某一天的时间戳

    public static final String SHOP_ID = "shop_id";//商家ID
    public static final String COLLECT_ID = "collect_id";//收藏ID
    public static final String ACTIVITY_ID = "activity_id";//活动ID

    public static final String ID = "id";//特定ID
    public static final String PAGE = "page";//分页数
    public static final String DAY = "day";//日期
    public static final String STATUS = "status";//状态

    public static final String ORDER_ID = "order_id";//订单id

    public static final String TYPE = "type";//类型 qq微信还是
    /**
     * The only value defined in this class for the TYPE key.
     */
    public static final String TYPE_1 = "1";//微信

    //手机端身份接口
    public final static String PHONE_NUM = "phoneNum";
    public final static String PHONE_PASS = "phonePass";
    public final static String NEW_PHONE_PASS = "newPhonePass";

    //注册或找回密码
    public final static String VERIFY_CODE = "verifyCode";
    public final static String USER_PASS = "userPass";
    //用户昵称
    public final static String USER_NICKNAME = "user_nickname";
    //性别
    public final static String USER_SEX = "user_sex";
    //生日
    public final static String BIRTHDAY = "birthday";
    //所在城市
    public final static String USER_CITY = "user_city";
    //个性签名
    public final static String NICKNAME = "nickname";
    //邮箱
    public final static String EMAIL = "email";

    //短信类型
    public final static String SMS_TYPE = "msg_type";
    /**
     * 短信类型
     * 10-注册;
     * 20-找回密码;
     * 30-绑定手机号
     */
    public static final String SMS_TYPE_REGISTER = "10";
    /**
     * Like SMS_TYPE_REGISTER, these are string values for the key named by SMS_TYPE, whose text is
     * "msg_type" rather than the constant's own name.
     */
    public static final String SMS_TYPE_FORGET = "20";
    public static final String SMS_TYPE_BILL = "30";

    /**
     * 我的接口
     */
    public static final class Mine {
        /**
         * volatile guarantees that other threads see a fully constructed Mine once the reference
         * is published, which the double-checked getInstance below depends on.
         */
        private volatile static Mine singleton;

        /**
         * Private, so getInstance is the only way to obtain a Mine.
         */
        private Mine() {
        }

        public static Mine getInstance() {
            // The unsynchronized first check keeps the common path lock-free once the instance
            // exists.
            if (singleton == null) {
                synchronized (Mine.class) {
                    // Checked again under the lock because another thread may have created the
                    // instance between the first check and acquiring the lock; without it two
                    // instances could be built with different URL_BASE values.
                    if (singleton == null)
                        singleton = new Mine();
                }
            }
            // Every caller receives this one instance, so its URL fields stay as they were at
            // first creation for the life of the process.
            return singleton;
        }

        //修改用户信息
        public final String CHANGE_USER_INFO = URL_BASE + "api/user/changeuserinfo";
        //第三方登陆
        public final String THIRD_PLATFORM_LOGIN = URL_BASE + "api/user/registerLogin";
        //发送验证码接口
        public final String SEND_AUTO_CODE_SMS = URL_BASE + "api/user/sendMsg";
        //初次注册
        public final String REGISTER = URL_BASE + "api/user/register";

        //登陆接口
        public final String LOGIN = URL_BASE + "api/user/login";

        //忘记密码
        public final String FORGET_PASSWORD = URL_BASE + "api/user/modifyPasswordOne";
        //重置密码
        public final String RESET_PASSWORD = URL_BASE + "api/user/modifyPassword";
        //修改密码
        public final String MODIFY_PASSWORD = URL_BASE + "api/user/modifyPassword2";
        //获取用户个人信息
        public final String GET_USER_INFO = URL_BASE + "api/user/getUserInfo";
        //注销
        public final String LOGOUT = URL_BASE + "api/user/logout";
        //更改头像
        public final String MODIFY_USER_LOGO = URL_BASE + "api/user/modifyLogo";

        //url有一些改变(针对我的部分)
        //关于我们
        public final String ABOUT_US = URL_BASE + "Wap/About/aboutus";
        //会员条约
        public final String TERMS = URL_BASE + "Wap/About/term";
        //服务条约
        public final String USER_TERM = URL_BASE + "wap/about/userTerm";
        //吐槽接口
        public final String USER_SUGGEST = URL_BASE + "api/user/suggest";

        //用户订单
        public final String USER_ORDER = URL_BASE + "api/order/userorder";

        //订单状态
        //未支付-noPay
        public final String ORDER_STUTAS_WAIT_PAY = "noPay";
        //待使用-waitUse
        public final String ORDER_STUTAS_WAIT_USE = "waitUse";
        //待点评-waitComment
        public final String ORDER_STUTAS_WAIT_COMMENT = "waitComment";
        //售后-afterSale
        public final String ORDER_STUTAS_AFTER_USE = "afterSale";
        //全部订单-allOrder
        public final String ORDER_STUTAS_ALL_ORDER = "allOrder";

        /**
         * Unlike the ORDER_STUTAS_ values just above, which are bare strings with no root, this
         * and the fields that follow are full URLs built on the base.
         */
        public final String USER_ORDER_BADGE = URL_BASE + "api/order/personOrder";

        //取消订单
        public final String CANCEL_ORDER = URL_BASE + "Api/Order/orderCancel";
        //退款
        public final String ORDER_REFUND = URL_BASE + "Api/Order/orderRefund";
        //点评
        public final String POST_COMMENTS = URL_BASE + "Api/Order/orderComment";
        //我的收藏
        public final String USER_COLLECTION = URL_BASE + "Api/collect/collectList";

    }

    /**
     * 论坛接口
     */
    public static final class Forum {

        /**
         * Same volatile double-checked singleton as Mine; its URLs likewise capture URL_BASE at
         * the first getInstance call.
         */
        private volatile static Forum singleton;

        private Forum() {
        }

        public static Forum getInstance() {
            if (singleton == null) {
                synchronized (Forum.class) {
                    // Second check inside the lock, for the same reason as in Mine.getInstance.
                    if (singleton == null)
                        singleton = new Forum();
                }
            }
            return singleton;
        }

        //美丽圈话题首页
        public final String TOPIC_LIST = URL_BASE + "api/Topic/index_list.html";

        //话题详情
        public final String TOPIC_DETAILS = URL_BASE + "api/Topic/topicDetail";
        //话题评论
        public final String TOPIC_COMMMENTS = URL_BASE + "api/Topic/selectComment";
        //增加评论
        public final String ADD_TOPIC_COMMENT = URL_BASE + "api/Topic/addComment";
        //美丽圈 banner图
        public final String TOPIC_BANNER = URL_BASE + "Api/ad/selectAdTopic.html";

        //关注用户(post)
        public final String USER_FOLLOW = URL_BASE + "Api/User/follow.html";
        //取消关注(post)
        public final String USER_CANCEL_FOLLOW = URL_BASE +"Api/User/cancelfollow.html";

        //我的帖子(POST)
        public final String MY_TOPIC = URL_BASE + "api/Topic/myTopic";
        //添加话题图片关联
        public final String ADD_TOPIC_IMAGE = URL_BASE + "Api/Topic/addTopicImage";
        //添加话题
        public final String ADD_TOPIC = URL_BASE + "Api/Topic/topicAdd";
    }

    /**
     * 美丽接口
     */
    public static final class Beauty {
        /**
         * Third copy of the singleton pattern; a Beauty created before changeBaseAPI keeps the old
         * root in every field.
         */
        private volatile static Beauty singleton;

        private Beauty() {
        }

        public static Beauty getInstance() {
            if (singleton == null) {
                synchronized (Beauty.class) {
                    if (singleton == null)
                        singleton = new Beauty();
                }
            }
            // Returns the shared instance whose shop, goods, order and booking URLs were fixed at
            // its creation.
            return singleton;
        }

        //活动列表
        public final String ACTIVITY_LIST = URL_BASE + "api/Activity/activityList";

        //限时活动详情
        public final String LIMIT_TIME_SALE = URL_BASE + "api/Activity/activityLimitDetail";

        //添加收藏
        public final String ADD_COLLECTION = URL_BASE + "api/collect/addCollect";
        //取消收藏
        public final String CANCEL_COLLECTION = URL_BASE + "api/collect/cancelCollect";

        //判断手机号是否注册
        public final String CHECK_MOBILE = URL_BASE + "api/user/checkMobile";
        //普通订单生成
        public final String ORDER_GENERATE = URL_BASE + "Api/Order/orderGenerate";
        //绑定用户手机号
        public final String BIND_USER_PHONE = URL_BASE + "Wap/index/login";
        //获取订单信息
        public final String GET_ORDER_INFO = URL_BASE + "Api/order/orderDetail";
        //商品列表
        public final String GOODS_LIST = URL_BASE + "api/Goods/goodsList";
        //商品详情
        public final String GOODS_DETAILS = URL_BASE + "api/goods/goodsDetail";
        //商家列表
        public final String SHOP_LIST = URL_BASE + "api/Shop/shopList";
        //商家详情
        public final String SHOP_DETAILS = URL_BASE + "api/Shop/shopInfo";
        //商家详情的商品列表
        public final String SHOP_DETAILS_GOODS = URL_BASE + "api/Shop/shopGoods";
        //商家详情的评论列表
        public final String SHOP_DETAILS_COMMENTS = URL_BASE + "api/Shop/shopComment";
        //商家详情的魅力四射列表（全部图片）
        public final String SHOP_DETAILS_ALLIMG = URL_BASE + "api/Shop/shopImg";
        //微信支付
        public final String PAY_BY_WECHAT = URL_BASE + "api/order/orderPayByWechat";
        //预约模块
        //时间周表
        public final String BOOK_WEEK = URL_BASE + "api/order/timeRange";
        //时间日表
        public final String BOOK_DAY = URL_BASE + "api/order/timeSelect";
    }
}
