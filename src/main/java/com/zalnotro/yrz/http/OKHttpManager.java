/*
 * Builds the app's HTTP requests on top of OkHttpUtils and reads the server's JSON envelope of
 * rst, msg and data. initCookie installs an OkHttpClient whose cookie jar stores one cookie
 * through SPUtil and sends it back with later requests. The get, post and postFile builders each
 * append the p_type and version parameters and return an unexecuted RequestCall, which cancle can
 * abort by tag. Every response reader parses through getJsonObj, so empty or malformed text
 * degrades to an empty object, and the readers fall back to false, null or an empty string.
 */
package com.zalnotro.yrz.http;

import android.content.Context;

import com.zalnotro.yrz.module.mine.view.activity.LoginActivity;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//OkHttpUtils http网络请求工具类
public class OKHttpManager {

    /**
     * Parameter names and values appended to every request built below, telling the server the
     * client platform and the API version.
     */
    public static final String VERSION = "version";
    public static final String API_VERSION = "1.0";
    public static final String P_TYPE = "p_type";
    public static final String PLATFORM_TYPE = "android";
    /**
     * Built by initCookie and handed to OkHttpUtils; nothing else in this class reads it.
     */
    private static OkHttpClient mHttpClient;

    /**
     * The jar keeps this context for the client's whole lifetime and uses it on every cookie save
     * and load.
     */
    public static void initCookie(final Context context){
        MLog.i("initCookie>>>");
        mHttpClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // The break ends the loop after its first pass, so only the first cookie of each
                // response is stored, overwriting the previous one; a response with no cookies
                // leaves the stored cookie untouched.
                Iterator<Cookie> iterator = cookies.iterator();
                while (iterator.hasNext()) {
                    Cookie cookie = iterator.next();
                    SPUtil.putInToSP("cookie", context, "value", cookie.value());
                    SPUtil.putInToSP("cookie", context, "name", cookie.name());
                    SPUtil.putInToSP("cookie", context, "domain", cookie.domain());
                    break;
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                ArrayList<Cookie> cookies = new ArrayList<>();
                // Reads back the three stored parts, each defaulting to an empty string.
                String cookieValue = (String) SPUtil.getFromSP("cookie", context, "value", "");
                String cookieName = (String) SPUtil.getFromSP("cookie", context, "name", "");
                String cookieDomian = (String) SPUtil.getFromSP("cookie", context, "domain", "");
                // An empty stored value means nothing has been saved yet, so the request goes out
                // with no cookie; the url argument is not consulted.
                if (!cookieValue.isEmpty()) {
                    Cookie.Builder builder = new Cookie.Builder();
                    Cookie cookie = builder.name(cookieName).value(cookieValue).domain(cookieDomian).build();
                    cookies.add(cookie);
                }
                return cookies;
            }
        }).build();
        // Registers this client with OkHttpUtils, whose get() and post() builders below send
        // through it.
        OkHttpUtils.getInstance(mHttpClient);
    }

    /**
     * 以get请求的方式发送无参的网络请求
     * tag
     */
    public static RequestCall get(String url, String tag) {
        MLog.i("get>>无参网络请求无tag>>");
        // The tag lets cancle() abort this call later.
        return OkHttpUtils.get().url(url).tag(tag)
                .addParams(P_TYPE, PLATFORM_TYPE)
                .addParams(VERSION, API_VERSION)
                .build();
    }

    /**
     * 以get请求的方式发送有参的网络请求
     * 单个参数
     */
    public static RequestCall get(String url, String tag, String paramKey, String paramValue) {
        MLog.i("get>>无参网络请求无tag>>");
        // Single-parameter GET: the caller's pair is added first, then the same fixed pairs as
        // above.
        return OkHttpUtils.get().url(url).tag(tag)
                .addParams(paramKey, paramValue)
                .addParams(P_TYPE, PLATFORM_TYPE)
                .addParams(VERSION, API_VERSION)
                .build();
    }

    /**
     * 以post请求的方式发送无参的网络请求
     * 无tag
     */
    public static RequestCall post(String url) {
        MLog.i("post>>无参网络请求无tag>>");
        // No tag is set, so cancle() cannot reach this call.
        return OkHttpUtils.post().url(url)
                .addParams(P_TYPE, PLATFORM_TYPE)
                .addParams(VERSION, API_VERSION)
                .build();
    }

    /**
     * 以post请求的方式发送无参的网络请求
     * 有tag
     */
    public static RequestCall post(String url, String tag) {
        MLog.i("post>>无参网络请求有tag>>");
        return OkHttpUtils.post().url(url).tag(tag)
                .addParams(P_TYPE, PLATFORM_TYPE)
                .addParams(VERSION, API_VERSION)
                .build();
    }

    /**
     * 以post请求的方式发送有单个参数的网络请求
     */
    public static RequestCall post(String url, String tag, String paramKey, String paramValue) {
        MLog.i("post>>单参网络请求>>");
        // Here the caller's pair is added after the fixed pairs.
        return OkHttpUtils.post().url(url).tag(tag)
                .addParams(P_TYPE, PLATFORM_TYPE)
                .addParams(VERSION, API_VERSION)
                .addParams(paramKey, paramValue)
                .build();
    }

    /**
     * 以post请求的方式发送有多个参数的网络请求
     */
    public static RequestCall post(String url, String tag, HashMap<String, String> params) {
        MLog.i("post>>多参网络请求>>");

        // Writes the fixed pairs into the caller's own map, so the map comes back holding p_type
        // and version, and a caller entry under either key is overwritten.
        params.put(P_TYPE, PLATFORM_TYPE);
        params.put(VERSION, API_VERSION);
        return OkHttpUtils.post().url(url).tag(tag)
                .params(params)
                .build();
    }

    /**
     * 以post请求的方式发送文件
     */
    public static RequestCall postFile(String url, File file) {
        // Uploads under the form field "file", with a file name made from
        // System.currentTimeMillis() plus ".png"; no tag is set.
        return OkHttpUtils.post().addFile("file", System.currentTimeMillis() + ".png", file).url(url)
                .addParams(P_TYPE, PLATFORM_TYPE)
                .addParams(VERSION, API_VERSION).build();
    }

    /**
     * Field names of the response envelope read by the methods below.
     */
    public static final String RST = "rst";//返回操作的状态码

    public static final String MSG = "msg";//返回信息

    public static final String DATA = "data";//返回数据，可能是String 或者 JsonArray 或者 JsonObject

    /**
     * Toast text shown by isResponseOK(Context, String) when rst is 10000.
     */
    public static final String LOGIN_INVALID = "登陆失效，请重新登陆";

    public static final String NETWORK_ERROR = "网络连接失败，请稍后重试";//请求失败（onError）时的提示

    /**
     * @param response 判断返回值Response的状态（默认）
     * @return
     */
    public static boolean isResponseOK(String response) {

        // Only rst == 0 counts as success; a missing rst (also for an empty or non-JSON response)
        // logs and yields false.
        boolean ret = false;
        JSONObject jsonObj = getJsonObj(response);

        try {
            // getInt accepts a numeric string such as "0" as well as a number.
            int rst = jsonObj.getInt(RST);
            if (rst == 0) {
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * @param context 上下文
     * @param response 登陆失效时判断用户信息并跳转
     * @return
     */
    public static boolean isResponseOK(Context context , String response) {

        JSONObject jsonObj = getJsonObj(response);
        try {
            // RST(返回的状态标识)
            int rst = jsonObj.getInt(RST);
            if (rst == 0) {
                return true;
            }

            // Jump to LoginActivity
            boolean isLogin = (Boolean) SPUtil.getFromSP("settings", context, "isLogin", true);
            // Only rst 10000 while still flagged as logged in triggers the redirect; the flag is
            // cleared first, so later 10000 responses return false quietly until something sets it
            // back to true. Any other nonzero rst returns false with no action.
            if (rst == 10000 && isLogin) {
                ToastUtil.showToast(LOGIN_INVALID);
                SPUtil.putInToSP("settings", context, "isLogin", false);
                LoginUtil.startActivity(context, LoginActivity.class);
            }
        } catch (JSONException e) {
            // A response without rst also ends in false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param response
     * 解析网络请求结果Response判断Data是否有数据
     * @return
     */
    public static boolean isResponseEmpty(String response) {
        boolean ret = false;

        JSONObject jsonObject = getJsonObj(response);

        // Example: {"rst":0,"data":[]} and {"rst":0} give true; {"rst":0,"data":{}} gives false,
        // because getJSONArray throws and isNull is false; any nonzero rst gives false.
        if (isResponseOK(response)) {
            try {
                final JSONArray jsonArray = jsonObject.getJSONArray(DATA);
                if (jsonArray.length() == 0) {
                    ret = true;
                }
            } catch (JSONException e) {
                // No data field, or data is null
                ret = jsonObject.isNull(DATA);
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * @param response
     * 解析网络请求结果Response得到提示性的信息
     * @return
     */
    public static String getMsg(String response) {

        // Stays null, not an empty string, when msg is missing or empty, or when the response
        // fails to parse.
        String msg = null;
        JSONObject jsonObj = getJsonObj(response);
        try {
            String jsonStr = jsonObj.getString(MSG);
            if (!jsonStr.isEmpty()) {
                msg = jsonStr;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * @param response
     * 解析网络请求结果Response得到的String类型的数据
     * @return
     */
    public static String getStringData(String response) {

        // Stays an empty string when data is missing or the response fails to parse.
        String ret = "";
        JSONObject jsonObj = getJsonObj(response);
        try {
            ret = jsonObj.getString(DATA);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * @param response
     * 解析网络请求结果Response得到的JsonArray类型的数据
     * @return
     */
    public static JSONArray getArrayData(String response) {

        // Stays null when data is missing or is not an array.
        JSONArray ret = null;
        JSONObject jsonObj = getJsonObj(response);
        try {
            ret = jsonObj.getJSONArray(DATA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @param response
     * 解析网络请求结果Response得到的JsonObject类型的数据
     * @return
     */
    public static JSONObject getObjectData(String response) {

        // Stays null when data is missing or is not an object.
        JSONObject ret = null;

        JSONObject jsonObj = getJsonObj(response);
        try {
            ret = jsonObj.getJSONObject(DATA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @param jsonStr
     * 解析网络请求结果Response得到的JSONObject类型
     * @return
     */
    private static JSONObject getJsonObj(String jsonStr) {

        // Returns an empty JSONObject for an empty string or for text that is not a JSON object, so
        // callers' lookups fail with a JSONException. A null jsonStr throws NullPointerException.
        JSONObject ret = new JSONObject();

        if (jsonStr.isEmpty()) {

        } else {
            try {
                ret = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * @param tag
     * 根据标识取消网络请求
     */
    public static void cancle(String tag){
        // Only calls built with this tag are cancelled; post(url) and postFile set no tag, so they
        // cannot be cancelled here.
        MLog.i(tag,">>>已取消网络请求");
        OkHttpUtils.getInstance().cancelTag(tag);
    }
}
