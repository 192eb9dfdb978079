/*
 * Validates form input and stops at the first failure, showing the reason by toast and returning
 * false. An empty or null value gets an "enter this" message; a value that breaks the pattern or
 * length rule gets an "enter a correct value" message.
 */
package com.zalnotro.yrz.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 功能：输入校验，不通过时自己toast提示原因并返回false
 */
public class StringUtil {
    // 11位手机号，以1开头
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    // 4到6位数字验证码
    private static final Pattern AUTH_CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Inclusive password length bounds.
     */
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    public static boolean isPhoneNum(Context context, String phoneNum) {
        if (phoneNum == null || phoneNum.isEmpty()) {
            ToastUtil.showToast("请输入手机号码");
            return false;
        }
        // For example, "13800138000" passes; "23800138000" fails on the leading digit, and
        // "1380013800" is one digit short.
        if (!PHONE.matcher(phoneNum).matches()) {
            ToastUtil.showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    public static boolean isPassword(Context context, String password) {
        if (password == null || password.isEmpty()) {
            ToastUtil.showToast("请输入密码");
            return false;
        }
        // Only length is checked, and any characters count. Lengths 6 and 16 pass; 5 and 17 fail.
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            ToastUtil.showToast("密码长度为" + PASSWORD_MIN + "-" + PASSWORD_MAX + "位");
            return false;
        }
        return true;
    }

    public static boolean isAuthCode(Context context, String authCode) {
        if (authCode == null || authCode.isEmpty()) {
            ToastUtil.showToast("请输入验证码");
            return false;
        }
        // "1234" and "123456" pass; "123" and "1234567" fail.
        if (!AUTH_CODE.matcher(authCode).matches()) {
            ToastUtil.showToast("请输入正确的验证码");
            return false;
        }
        return true;
    }

    public static boolean isEmail(Context context, String email) {
        if (email == null || email.isEmpty()) {
            ToastUtil.showToast("请输入邮箱地址");
            return false;
        }
        if (!EMAIL.matcher(email).matches()) {
            ToastUtil.showToast("请输入正确的邮箱地址");
            return false;
        }
        return true;
    }
}
