/*
 * Reads and writes named private SharedPreferences files. putInToSP keeps booleans as booleans and
 * turns every other value into a string, so getFromSP hands back either a Boolean or a String.
 * saveUserInfoToSp flattens the server profile into "userinfo", turning nulls into "" and adding
 * derived age and gender fields. Every write uses apply, which commits in the background.
 */
package com.zalnotro.yrz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnotro.yrz.module.mine.model.UserInfoEntity;

/**
 * 功能：SharedPreferences工具类，按文件名（"settings"、"userinfo"、"cookie"）存取
 */
public class SPUtil {
    /**
     * remove(context, key) 操作的文件
     */
    private static final String SETTINGS = "settings";

    private static SharedPreferences getSP(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 存入数据，Boolean存为boolean，其他一律存为String
     */
    public static void putInToSP(String spName, Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSP(context, spName).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // For example, an Integer 5 is stored as "5" and comes back as a String; null is
            // stored as "".
            editor.putString(key, value == null ? "" : String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 取出数据，没有该key时返回defValue
     */
    public static Object getFromSP(String spName, Context context, String key, Object defValue) {
        // Looking the key up in getAll avoids naming a type; the caller casts the result, as
        // isUserLogin does.
        Object value = getSP(context, spName).getAll().get(key);
        return value == null ? defValue : value;
    }

    /**
     * 删除"settings"中的某个key
     */
    public static void remove(Context context, String key) {
        getSP(context, SETTINGS).edit().remove(key).apply();
    }

    /**
     * 清空某个文件
     */
    public static void clearAll(Context context, String spName) {
        getSP(context, spName).edit().clear().apply();
    }

    /**
     * 把服务器返回的用户信息存入"userinfo"（全部存为String）
     */
    public static void saveUserInfoToSp(Context context, UserInfoEntity entity) {
        // Expects both entity and entity.data to be non-null.
        UserInfoEntity.DataEntity data = entity.data;
        String birthday = notNull(data.birthday);
        String gender = "";
        // user_sex "1" maps to 男 and "0" maps to 女; any other value, or null, leaves gender empty.
        if ("1".equals(data.user_sex)) {
            gender = "男";
        } else if ("0".equals(data.user_sex)) {
            gender = "女";
        }
        getSP(context, "userinfo").edit()
                .putString("userId", notNull(data.id))
                .putString("userNickName", notNull(data.user_nickname))
                .putString("userLogoUrl", notNull(data.user_logo))
                .putString("userAccount", notNull(data.user_phone))
                .putString("userFollow", notNull(data.follow))
                .putString("userFollower", notNull(data.follower))
                .putString("userType", notNull(data.user_type))
                .putString("userCity", notNull(data.user_city))
                .putString("userBirthday", birthday)
                .putString("userAge", birthday.isEmpty() ? "" : String.valueOf(DateUtil.getUserAge(birthday)))
                .putString("userGender", gender)
                .apply();
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }
}
