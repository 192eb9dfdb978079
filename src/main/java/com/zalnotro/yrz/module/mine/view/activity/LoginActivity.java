/*
 * Runs the login screen, with phone-and-password login and third-party login through ShareSDK for
 * WeChat, Sina Weibo and QQ. The password path validates the input, posts the LOGIN request and
 * passes the reply to getUserInfoFromServer. The third-party path goes through authorize and the
 * platform callbacks. These post codes via UIHandler to handleMessage, which sends
 * THIRD_PLATFORM_LOGIN and hands the reply to the same method. That method records isLogin in the
 * "settings" preferences, fetches and saves the user info, and then finishes. Every request is
 * tagged with TAG so onDestroy can cancel it, and the activity stays on the StackUtil stack
 * between onCreate and onDestroy.
 */
package com.zalnotro.yrz.module.mine.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseActivity;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.mine.model.UserInfoEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.StackUtil;
import com.zalnotro.yrz.utils.StringUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.mob.tools.utils.UIHandler;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 登录界面
 * 登录成功之后可直接跳转至对应界面 ，不停留在该界面
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
    @Bind(R.id.edtv_input_phone_loginActivity)
    EditText mEdtvPhoneNum;

    @Bind(R.id.edtv_input_password_loginActivity)
    EditText mEdtvPassword;

    @Bind(R.id.tv_title)
    TextView mTvTitle;

    @Bind(R.id.tv_register)
    TextView mTvRegister;

    /**
     * The full class name serves both as the log tag and as the request tag that onDestroy cancels
     * by.
     */
    private final String TAG = getClass().getName();

    /**
     * These message codes travel through UIHandler to handleMessage, which switches on msg.what.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    @Override
    public void onResume() {
        super.onResume();
        // Analytics tracking is started here and stopped in onPause, so it covers only the time
        // the screen is in the foreground.
        UMengAnalyzeUtil.startActivityAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopActivityAnalyze(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The activity is pushed here and popped in onDestroy, so the register checks can ask the
        // stack for the screen that came before this one.
        StackUtil.getManager().push(this);
        // Binding must come after setContentView, because the binder looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);

        initview();
    }

    private void initview() {
        // The back button is looked up by hand rather than through the binder, and it is assigned
        // before initBtnBack is called.
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        initBtnBack();

        mTvTitle.setText("登录");
        mTvRegister.setVisibility(View.VISIBLE);
        mTvRegister.setText("注册");

    }


    @OnClick({R.id.btn_login_loginActivity, R.id.tv_froget_password_loginActivity,
            R.id.iv_login_in_wechat_loginActivity, R.id.iv_login_in_sinaweibo_loginActivity,
            R.id.iv_login_in_QQ_loginActivity, R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_loginActivity:


                // && short-circuits, so the password is not checked when the phone number fails.
                // If either check fails, no request is sent.
                if (StringUtil.isPhoneNum(this, mEdtvPhoneNum.getText().toString())
                        && StringUtil.isPassword(this, mEdtvPassword.getText().toString())) {


                    // The loading dialog is dismissed either in onError below or at the end of
                    // getUserInfoFromServer.
                    final AlertDialog alertDialog = DialogUtil.loadingDialog(this);
                    //清除旧的cookie缓存
                    SPUtil.clearAll(this, "cookie");
                    HashMap<String, String> loginParamsMap = new HashMap<>();
                    loginParamsMap.put("phoneNum", mEdtvPhoneNum.getText().toString());
                    loginParamsMap.put("userPass", mEdtvPassword.getText().toString());
                    // The TAG passed here lets OKHttpManager.cancle(TAG) in onDestroy drop the
                    // request.
                    RequestCall requestLogin = OKHttpManager.post(
                            API.Mine.getInstance().LOGIN, TAG, loginParamsMap);
                    requestLogin.execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            alertDialog.dismiss();
                            ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                        }

                        @Override
                        public void onResponse(String response) {
                            MLog.i(TAG, ">>>login登录>>>" + response);
                            // The same dialog is passed on so getUserInfoFromServer can dismiss
                            // it.
                            getUserInfoFromServer(response, alertDialog);
                        }
                    });

                }
                break;

            case R.id.tv_froget_password_loginActivity:


                LoginUtil.startTargetActivity(this, Constants.FIND_PASSWORD);
                break;

            case R.id.iv_login_in_wechat_loginActivity:

                // Each platform button builds a new platform object and removes its stored account
                // before calling authorize, which checks isValid and the stored user id.
                Wechat wechatPlat = new Wechat(this);
                wechatPlat.removeAccount();
                ToastUtil.showToast("微信登录");
                authorize(wechatPlat);
                break;

            case R.id.iv_login_in_sinaweibo_loginActivity:
                SinaWeibo weiboPlat = new SinaWeibo(this);
                weiboPlat.removeAccount();
                ToastUtil.showToast("微博登录");
                authorize(weiboPlat);
                break;

            case R.id.iv_login_in_QQ_loginActivity:
                QQ qqPlat = new QQ(this);
                qqPlat.removeAccount();
                ToastUtil.showToast("QQ登录");
                authorize(qqPlat);
                break;

            case R.id.tv_register:

                // If this screen was opened from registration, finishing it returns there instead
                // of stacking a second register screen.
                Activity previousActivity = StackUtil.getManager().getPreviousActivity();
                //如果上一个界面为注册，则直接退出返回注册界面
                if (previousActivity instanceof RegisterActivity) {
                    finish();
                } else {
                    LoginUtil.startActivity(this, RegisterActivity.class);
                }
                break;

        }
    }


    /**
     * 三方登陆
     */
    private void authorize(Platform plat) {
        // The shortcut applies when the platform reports valid and its database holds a non-empty
        // user id. It shows a toast and logs in straight from the stored data, skipping showUser.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat);
                return;
            }
        }
        // The listener must be set before showUser so that the outcome comes back to onComplete,
        // onError or onCancel with ACTION_USER_INFOR.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only the user-info action leads to a login; callbacks for any other action are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            // The toast and the login go through UIHandler messages to handleMessage; this
            // callback does no UI work itself.
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform);
        }
    }


    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        // The stack trace is printed for every action, not only for user-info errors.
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }


    /**
     * The Platform rides in msg.obj, and handleMessage casts it back to read its stored token and
     * ids.
     */
    private void login(Platform plat) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                ToastUtil.showToast("用户信息已存在，正在跳转登录操作…");
            }
            break;
            case MSG_LOGIN: {
                // This dialog stays up during the third-party request and is dismissed in onError
                // or in getUserInfoFromServer.
                final AlertDialog alertDialog = DialogUtil.loadingDialog(this);
                Platform platform = (Platform) msg.obj;
                PlatformDb db = platform.getDb();


                String token = db.getToken();
                String nickname = db.getUserName();
                // type stays null for any Platform that is not Wechat, QQ or SinaWeibo, and is put
                // into the map that way.
                String type = null;
                String openid = db.getUserId();
                // unionid and refresh_token are read from the platform database by key rather than
                // through a typed getter.
                String unionid = db.get("unionid");
                String refresh_token = db.get("refresh_token");

                if (platform instanceof Wechat) {
                    type = "wx";
                } else if (platform instanceof QQ) {
                    type = "qq";
                } else if (platform instanceof SinaWeibo) {
                    type = "wb";
                }

                // These keys are the parameter names the third-party login endpoint receives.
                HashMap<String, String> loginParams = new HashMap<>();
                loginParams.put("access_token", token);
                loginParams.put("nickname", nickname);
                loginParams.put("type", type);
                loginParams.put("openid", openid);
                loginParams.put("unionid", unionid);
                loginParams.put("refresh_token", refresh_token);

                RequestCall requestThirdPlatfromLogin = OKHttpManager.post(
                        API.Mine.getInstance().THIRD_PLATFORM_LOGIN, TAG, loginParams);
                requestThirdPlatfromLogin.execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        alertDialog.dismiss();
                        ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i(TAG, ">>>三方登录服务器返回数据>>>" + response);
                        getUserInfoFromServer(response, alertDialog);
                    }
                });


            }
            break;
            case MSG_AUTH_CANCEL: {
                ToastUtil.showToast("登陆取消");
            }
            break;
            case MSG_AUTH_ERROR: {
                ToastUtil.showToast("未安装该应用");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                ToastUtil.showToast("登录完成");
            }
            break;
        }


        // Under Handler.Callback, returning false means the message is not marked as fully
        // handled.
        return false;
    }

    /**
     * 根据登录接口返回数据判断是否登录成功，成功则记录登录状态
     * 再访问服务器获取用户的信息数据，存入sp后关闭登录界面
     */
    public void getUserInfoFromServer(String netDataStr, final AlertDialog alertDialog) {
        // The server's message is shown for every reply, before success is checked.
        ToastUtil.showToast(OKHttpManager.getMsg(netDataStr));

        if (OKHttpManager.isResponseOK(this, netDataStr)) {

            // isLogin is set as soon as the login call succeeds, before the user info has been
            // fetched or saved, and cleared again if that fetch fails.
            SPUtil.putInToSP("settings", LoginActivity.this,
                    "isLogin", true);
            //获取用户信息
            RequestCall requestUserInfoFromServer = OKHttpManager.post(
                    API.Mine.getInstance().GET_USER_INFO, TAG);
            // This request runs asynchronously, so the method carries on to dismiss the dialog
            // while the user info is still loading.
            requestUserInfoFromServer.execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // If the fetch fails, the login flag set just above is cleared again and the
                    // screen stays open.
                    SPUtil.putInToSP("settings", LoginActivity.this,
                            "isLogin", false);
                    ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                }

                @Override
                public void onResponse(String userInfoStr) {
                    MLog.i(TAG, "获取用户信息>>>" + userInfoStr);

                    // On a reply that is not OK, nothing is saved and the screen is not finished.
                    if (OKHttpManager.isResponseOK(userInfoStr)) {
                        UserInfoEntity userInfoEntity = JsonParseUtil.parseJson(
                                userInfoStr, UserInfoEntity.class);
                        //存入sp
                        SPUtil.saveUserInfoToSp(LoginActivity.this, userInfoEntity);

                        // If registration led here, that screen is closed too, so going back does
                        // not return to it after login.
                        Activity previousActivity = StackUtil.getManager().getPreviousActivity();
                        //如果上一个界面为注册，则一并关闭
                        if (previousActivity instanceof RegisterActivity) {
                            previousActivity.finish();
                        }
                        finish();
                    }
                }
            });
        } else {
            ToastUtil.showToast("登录失败，请重试");
            SPUtil.putInToSP("settings", LoginActivity.this,
                    "isLogin", false);
        }
        // This runs on every path right after the user-info request is started, not when it
        // completes. For example, after a successful login the dialog closes before the user info
        // arrives.
        alertDialog.dismiss();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views are unbound, requests tagged with TAG are cancelled, and the activity is
        // popped off the stack that it was pushed onto in onCreate.
        ButterKnife.unbind(this);
        OKHttpManager.cancle(TAG);
        StackUtil.getManager().pop(this);
    }
}
