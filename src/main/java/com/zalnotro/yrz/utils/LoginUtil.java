/*
 * Gates screen navigation on the stored login flag and fetches the user profile. Every launch goes
 * through start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. The
 * startTargetActivity variants build a TargetActivity intent with an int "type" and optional
 * string extras, passing first through checkLogin. checkLogin opens LoginActivity instead and
 * drops the original intent when login is required but absent. getUserInfoFromServer posts a
 * request and stores the parsed profile through SPUtil when the response is OK.
 */
package com.zalnotro.yrz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalnotro.yrz.activity.TargetActivity;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.mine.model.UserInfoEntity;
import com.zalnotro.yrz.module.mine.view.activity.LoginActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 功能：登录状态判断、页面跳转、获取用户信息
 */
public class LoginUtil {
    private static final String TAG = "LoginUtil";

    /**
     * 用户是否已登录（"settings"中的isLogin，默认false）
     */
    public static boolean isUserLogin(Context context) {
        // The cast unboxes whatever getFromSP returns, so isLogin must have been stored as a
        // boolean, as putInToSP does for Boolean values.
        return (boolean) SPUtil.getFromSP("settings", context, "isLogin", false);
    }

    public static void startActivity(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    /**
     * 字符串参数依次放入"arg0"、"arg1"...
     */
    public static void startActivity(Context context, Class<?> cls, String... args) {
        Intent intent = new Intent(context, cls);
        for (int i = 0; i < args.length; i++) {
            intent.putExtra("arg" + i, args[i]);
        }
        start(context, intent);
    }

    /**
     * int参数依次放入"arg0"、"arg1"...
     */
    public static void startActivity(Context context, Class<?> cls, int... args) {
        Intent intent = new Intent(context, cls);
        for (int i = 0; i < args.length; i++) {
            intent.putExtra("arg" + i, args[i]);
        }
        start(context, intent);
    }

    public static void startTargetActivity(Context context, int type) {
        startTargetActivity(context, type, false);
    }

    public static void startTargetActivity(Context context, int type, boolean needLogin) {
        // When login is required but missing, the target screen is not opened at all; the user
        // lands on the login screen instead.
        if (checkLogin(context, needLogin)) {
            start(context, targetIntent(context, type));
        }
    }

    /**
     * 单个参数放入"args"
     */
    public static void startTargetActivity(Context context, int type, boolean needLogin, String args) {
        // This overload uses the key "args", unlike the "arg0"/"arg1" keys of the other overloads,
        // so the receiving screen must read the matching key.
        if (checkLogin(context, needLogin)) {
            Intent intent = targetIntent(context, type);
            intent.putExtra("args", args);
            start(context, intent);
        }
    }

    /**
     * 两个参数放入"arg0"、"arg1"
     */
    public static void startTargetActivity(Context context, int type, boolean needLogin, String arg0, String arg1) {
        if (checkLogin(context, needLogin)) {
            Intent intent = targetIntent(context, type);
            intent.putExtra("arg0", arg0);
            intent.putExtra("arg1", arg1);
            start(context, intent);
        }
    }

    /**
     * 从服务器获取用户信息并存入sp（异步，调用者不等待结果）
     */
    public static void getUserInfoFromServer(final Context context) {
        OKHttpManager.post(API.Mine.getInstance().GET_USER_INFO, TAG).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                MLog.i(TAG, "获取用户信息>>>" + response);
                // Only a response that passes isResponseOK is parsed and written to "userinfo".
                if (OKHttpManager.isResponseOK(response)) {
                    UserInfoEntity userInfoEntity = JsonParseUtil.parseJson(response, UserInfoEntity.class);
                    SPUtil.saveUserInfoToSp(context, userInfoEntity);
                }
            }
        });
    }

    /**
     * 需要登录而未登录时跳转到登录界面，返回false
     */
    private static boolean checkLogin(Context context, boolean needLogin) {
        // The stored flag is read only when needLogin is true.
        if (needLogin && !isUserLogin(context)) {
            startActivity(context, LoginActivity.class);
            return false;
        }
        return true;
    }

    private static Intent targetIntent(Context context, int type) {
        Intent intent = new Intent(context, TargetActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Starting an activity from a non-Activity context, such as the application, requires
     * FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
