/*
 * Runs the account flows end to end under Robolectric against a BackendServer from
 * Backend.start(). Screens are opened, filled and clicked. Results are checked three ways: toasts
 * and started intents, the app's SharedPreferences, and the server's own collections (users,
 * sessions, follows, uploads, SMS log, feedback). Navigation is chained by next(), which waits
 * through Backend.waitFor for the intent the last click started, so each next() must follow the
 * click that feeds it. Writes to server collections are made while holding the server's lock, as
 * user() does for its reads.
 */
package com.zalnotro.yrz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zalnotro.yrz.activity.MainActivity;
import com.zalnotro.yrz.activity.TargetActivity;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.mine.view.activity.LoginActivity;
import com.zalnotro.yrz.module.mine.view.activity.RegisterActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;

import backend.BackendServer;

import static com.zalnotro.yrz.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account screens: register, log in, passwords, log out, profile and login expiry, driven through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new server per test; its public collections are read directly to confirm what the app
     * actually sent.
     */
    private BackendServer server;
    private Context app;
    /**
     * Kept from the last openMain call so a test can put the main screen through pause() and
     * resume() and then check the me page again after logging in or out on another screen.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerThenSetAvatarAndNickname() throws Exception {
        String phone = newPhone();
        MainActivity main = openMain(1);
        click(main, R.id.tv_register_me_fragment);
        RegisterActivity reg = build(RegisterActivity.class, next(main));
        type(reg, R.id.edtv_input_cellphone_registerActivity, phone);
        click(reg, R.id.tv_get_user_auth_code_registerActivity);
        // Waiting for the sent toast first means the send request has finished before sms() is
        // asked for the code.
        Backend.waitFor(() -> ShadowToast.showedToast("验证码已发送，请注意查收"));
        type(reg, R.id.edtv_input_auth_code_registerActivity, sms(phone, 0));
        type(reg, R.id.edtv_input_password_registerActivity, "abc123");
        click(reg, R.id.btn_register_registerActivity);
        Intent toAvatar = next(reg);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // 0 as the default makes a missing type extra fail the check instead of passing.
        assertEquals(12308, toAvatar.getIntExtra("type", 0));
        // Unboxing a null Boolean throws, so this also fails if registration never wrote isLogin.
        assertTrue((Boolean) pref("settings", "isLogin"));
        // server.sessions maps a session id to a user id; the stored cookie value must be a
        // session the server opened for this new user.
        assertEquals(user(phone).get("id").getAsString(), server.sessions.get(pref("cookie", "value")));

        TargetActivity avatar = build(TargetActivity.class, toAvatar);
        assertEquals("头像", text(avatar, R.id.tv_title));
        pickAndCrop(avatar, R.id.iv_userLogo_setAvaterFragment);
        type(avatar, R.id.edtv_nickname_setAvaterFragment, "小美");
        click(avatar, R.id.btn_commit_setAvaterFragment);
        assertEquals(MainActivity.class.getName(), next(avatar).getComponent().getClassName());
        assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(avatar.isFinishing());
        JsonObject u = user(phone);
        assertEquals("小美", u.get("user_nickname").getAsString());
        String logo = u.get("user_logo").getAsString();
        // The regex keeps only the part between "/img/" and ".png", so ".../img/abc.png" yields
        // "abc", which must be a key in server.uploads.
        assertTrue(server.uploads.containsKey(logo.replaceFirst(".*/img/(.*)\\.png", "$1")));
    }

    @Test
    public void loginWithPasswordShowsMePage() throws Exception {
        String phone = newUser();
        // Adds one follow record for this user, so the me page is expected to count 1 followed.
        synchronized (server) {
            server.follows.add(user(phone).get("id").getAsString() + "/1");
        }
        MainActivity main = openMain(1);
        assertTrue(main.findViewById(R.id.llayout_without_login_status).isShown());
        click(main, R.id.tv_login_me_fragment);
        LoginActivity login = build(LoginActivity.class, next(main));
        type(login, R.id.edtv_input_phone_loginActivity, phone);
        type(login, R.id.edtv_input_password_loginActivity, "wrong99");
        click(login, R.id.btn_login_loginActivity);
        Backend.waitFor(() -> ShadowToast.showedToast("登录失败，请重试"));
        // Once the generic failure toast is seen, the server's own reason must have been toasted
        // as well.
        assertTrue(ShadowToast.showedToast("手机号或密码错误"));
        // A failed login keeps the screen open for a retry.
        assertFalse(login.isFinishing());

        type(login, R.id.edtv_input_password_loginActivity, "abc123");
        click(login, R.id.btn_login_loginActivity);
        Backend.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The me page is checked only after a pause and resume of the main screen, the lifecycle
        // path by which it is expected to pick up the new login.
        mainController.pause().resume();
        assertTrue(main.findViewById(R.id.llayout_login_status).isShown());
        // A user with no nickname is shown as 用户 plus the phone from index 7 on, the last four
        // digits of an 11-digit number.
        assertEquals("用户" + phone.substring(7), text(main, R.id.tv_userNickName_meFragment));
        assertEquals(phone, text(main, R.id.tv_userAccount_meFragment));
        assertEquals("关注: 1", text(main, R.id.tv_follow_meFragment));
        assertEquals("粉丝: 0", text(main, R.id.tv_follower_meFragment));
    }

    @Test
    public void thirdPartyLoginEndsWithoutApp() {
        // Counted first so the end can prove that no third-party attempt created an account.
        int users = server.users.size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int[] ids = {R.id.iv_login_in_wechat_loginActivity, R.id.iv_login_in_sinaweibo_loginActivity, R.id.iv_login_in_QQ_loginActivity};
        String[] names = {"微信登录", "微博登录", "QQ登录"};
        for (int i = 0; i < ids.length; i++) {
            click(login, ids[i]);
            // Each icon first toasts its platform name, then the not-installed message last, since
            // Robolectric has none of those apps installed.
            assertTrue(ShadowToast.showedToast(names[i]));
            assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
        // pref() returns null for a key never written, so null here means no login was recorded at
        // all, as opposed to false.
        assertEquals(null, pref("settings", "isLogin"));
        assertEquals(users, server.users.size());
    }

    @Test
    public void loginFailuresEndTheirWait() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Offline makes the password login fail at the network level.
        Backend.offline();
        type(login, R.id.edtv_input_phone_loginActivity, newPhone());
        type(login, R.id.edtv_input_password_loginActivity, "abc123");
        click(login, R.id.btn_login_loginActivity);
        assertWaitEnded();
        // A platform that answered with its user, as an installed client would.
        PlatformDb db = new PlatformDb() {
            @Override
            public String get(String key) {
                // Every lookup returns its own key, so the callback gets a non-empty value for
                // whatever field it reads.
                return key;
            }
        };
        // Calls the third-party success callback directly. The backend is still offline, so the
        // login request it makes must fail and close its wait the same way.
        login.onComplete(new Wechat(login) {
            @Override
            public PlatformDb getDb() {
                return db;
            }
        }, Platform.ACTION_USER_INFOR, new HashMap<>());
        assertWaitEnded();
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordThenReset() throws Exception {
        String phone = newUser();
        openMain(0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_froget_password_loginActivity);
        TargetActivity forget = build(TargetActivity.class, next(login));
        assertEquals("忘记密码", text(forget, R.id.tv_title));
        type(forget, R.id.edtv_input_cellphone_editPassword_fragment, phone);
        click(forget, R.id.tv_get_user_auth_code_editPassword_fragment);
        String code = sms(phone, 1);
        // The phone being reset is expected in the settings file under the key held in API.Mine's
        // FORGET_PASSWORD.
        assertEquals(phone, pref("settings", API.Mine.getInstance().FORGET_PASSWORD));
        type(forget, R.id.edtv_input_auth_code_editPassword_fragment, code);
        click(forget, R.id.btn_next_editPassword_fragment);
        TargetActivity reset = build(TargetActivity.class, next(forget));
        assertEquals("重置密码", text(reset, R.id.tv_title));
        type(reset, R.id.edtv_inputNewPassword_resetPasswordFragment, "newpass1");
        click(reset, R.id.btn_commit_resetPasswordFragment);
        // Both screens of the flow close once the reset succeeds.
        Backend.waitFor(() -> reset.isFinishing() && forget.isFinishing());
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The old password must now be refused and the new one accepted.
        assertFalse(logIn(phone, "abc123"));
        assertTrue(logIn(phone, "newpass1"));
    }

    @Test
    public void modifyPasswordLogsOut() throws Exception {
        String phone = newUser();
        MainActivity main = openMain(1);
        assertTrue(logIn(phone, "abc123"));
        click(main, R.id.tv_settings_me_fragment);
        TargetActivity settings = build(TargetActivity.class, next(main));
        assertTrue(settings.findViewById(R.id.tv_modifyPassword_settingFragment).isShown());
        click(settings, R.id.tv_modifyPassword_settingFragment);
        TargetActivity modify = build(TargetActivity.class, next(settings));
        type(modify, R.id.edtv_inputOldPassword_ModifyPasswordFragment, "abc123");
        type(modify, R.id.edtv_inputNewPassword_ModifyPasswordFragment, "abc123");
        click(modify, R.id.btn_commit_ModifyPasswordFragment);
        // The toast is read right after the click with no wait, so an unchanged password has to be
        // caught before any request.
        assertEquals("您的密码没有变化", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.edtv_inputNewPassword_ModifyPasswordFragment, "newpass2");
        click(modify, R.id.btn_commit_ModifyPasswordFragment);
        Intent back = next(modify);
        assertEquals("修改密码需要重新登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The return intent selects main tab 1 through the same arg0 extra that openMain uses.
        assertEquals(1, back.getIntExtra("arg0", 0));
        // After a password change, isLogin is set to false rather than removed, and the stored
        // nickname is cleared.
        assertFalse((Boolean) pref("settings", "isLogin"));
        assertEquals(null, pref("userinfo", "userNickName"));
        assertEquals("newpass2", user(phone).get("password").getAsString());
        assertTrue(logIn(phone, "newpass2"));
    }

    @Test
    public void logoutForgetsSession() throws Exception {
        String phone = newUser();
        MainActivity main = openMain(1);
        assertTrue(logIn(phone, "abc123"));
        String sid = (String) pref("cookie", "value");
        // The session exists on the server before logout and must be gone after it, not just
        // forgotten by the app.
        assertTrue(server.sessions.containsKey(sid));
        click(main, R.id.tv_settings_me_fragment);
        TargetActivity settings = build(TargetActivity.class, next(main));
        click(settings, R.id.btn_quitLogin_settingFragment);
        Backend.waitFor(settings::isFinishing);
        assertFalse(server.sessions.containsKey(sid));
        assertFalse((Boolean) pref("settings", "isLogin"));
        assertEquals(null, pref("cookie", "value"));
        mainController.pause().resume();
        assertTrue(main.findViewById(R.id.llayout_without_login_status).isShown());
        assertFalse(main.findViewById(R.id.llayout_login_status).isShown());
    }

    @Test
    public void mePageOpensProfileFromStoredInfo() throws Exception {
        String phone = newUser();
        // Profile fields are written straight into the server's user record before the app logs
        // in, so the profile screen can show them only if the app loaded and stored them.
        synchronized (server) {
            JsonObject u = user(phone);
            u.addProperty("user_city", "成都");
            u.addProperty("birthday", "1995-06-01");
            u.addProperty("user_sex", "1");
        }
        MainActivity main = openMain(1);
        assertTrue(logIn(phone, "abc123"));
        mainController.pause().resume();
        click(main, R.id.llayout_login_status);
        TargetActivity profile = build(TargetActivity.class, next(main));
        assertEquals("个人资料", text(profile, R.id.tv_title));
        assertEquals("用户" + phone.substring(7), text(profile, R.id.tv_nickName_ProfileFragment));
        assertEquals("成都", text(profile, R.id.tv_city_ProfileFragment));
        // The age shown is a plain difference of years, so a birthday of 1995-06-01 shows the
        // current year minus 1995, whatever the month today.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1995), text(profile, R.id.tv_age_ProfileFragment));
        // user_sex "1" is shown as 男; the edit test maps the first gender choice to "0" and 女.
        assertEquals("男", text(profile, R.id.tv_gender_ProfileFragment));
        click(profile, R.id.tv_register);
        // The profile's edit control must open the same type that the edit tests open directly.
        assertEquals(12310, next(profile).getIntExtra("type", 0));
    }

    @Test
    public void editProfileSavesAvatarNicknameAgeGender() throws Exception {
        String phone = newUser();
        openMain(1);
        assertTrue(logIn(phone, "abc123"));
        // Opens the edit screen directly by its type extra instead of going through the profile.
        TargetActivity edit = build(TargetActivity.class, new Intent(app, TargetActivity.class).putExtra("type", 12310));
        pickAndCrop(edit, R.id.iv_userLogo_editProfileFragment);
        type(edit, R.id.edtv_nickname_editProfileFragment, "123456789");
        click(edit, R.id.btn_commit_editProfileFragment);
        // A nine-character nickname is refused with the eight-character limit.
        assertEquals("昵称长度不能超过8个字符", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edtv_nickname_editProfileFragment, "小红");
        click(edit, R.id.tv_age_editProfileFragment);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so Calendar.MAY becomes the 05 in the stored
        // 1990-05-20.
        date.updateDate(1990, Calendar.MAY, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the dialog's result reaches the age field before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990);
        assertEquals(age, text(edit, R.id.tv_age_editProfileFragment));
        click(edit, R.id.tv_gender_editProfileFragment);
        AlertDialog gender = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the gender list becomes 女 on screen and "0" on the server.
        shadowOf(gender).clickOnItem(0);
        gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("女", text(edit, R.id.tv_gender_editProfileFragment));
        click(edit, R.id.btn_commit_editProfileFragment);
        Backend.waitFor(edit::isFinishing);
        assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject u = user(phone);
        assertEquals("小红", u.get("user_nickname").getAsString());
        assertEquals("0", u.get("user_sex").getAsString());
        assertEquals("1990-05-20", u.get("birthday").getAsString());
        // The city is expected to remain 成都 although this test never edits it.
        assertEquals("成都", u.get("user_city").getAsString());
        String logo = u.get("user_logo").getAsString();
        assertTrue(logo.contains("/img/up"));
        // getUserInfo after the commit stores the server's values
        Backend.waitFor(() -> "1990-05-20".equals(pref("userinfo", "userBirthday")));
        assertEquals(logo, pref("userinfo", "userLogoUrl"));
        // Opening the profile afterwards shows what the app now holds, checked against the edited
        // values.
        TargetActivity profile = build(TargetActivity.class, new Intent(app, TargetActivity.class).putExtra("type", 12309));
        assertEquals("小红", text(profile, R.id.tv_nickName_ProfileFragment));
        assertEquals(age, text(profile, R.id.tv_age_ProfileFragment));
        assertEquals("女", text(profile, R.id.tv_gender_ProfileFragment));
    }

    /** Submitting the profile offline, then with a nickname the server refuses, each ends the wait and keeps the screen; the next submit saves. */
    @Test
    public void editProfileFailuresEndTheirWait() throws Exception {
        String phone = newUser();
        openMain(1);
        assertTrue(logIn(phone, "abc123"));
        TargetActivity edit = build(TargetActivity.class, new Intent(app, TargetActivity.class).putExtra("type", 12310));
        type(edit, R.id.edtv_nickname_editProfileFragment, "小红");
        Backend.offline();
        // Offline, the submit must end with the client's network error text and leave the screen
        // open.
        submitAndWait(edit, OKHttpManager.NETWORK_ERROR);
        Backend.online();
        // A nickname of only whitespace is sent and refused with 昵称不能为空.
        type(edit, R.id.edtv_nickname_editProfileFragment, "  ");
        submitAndWait(edit, "昵称不能为空");
        type(edit, R.id.edtv_nickname_editProfileFragment, "小红");
        click(edit, R.id.btn_commit_editProfileFragment);
        Backend.waitFor(edit::isFinishing);
        assertEquals("小红", user(phone).get("user_nickname").getAsString());
    }

    /** The code check failing offline ends the wait with the network message. */
    @Test
    public void forgotPasswordCheckFailureEndsItsWait() {
        TargetActivity forget = build(TargetActivity.class, new Intent(app, TargetActivity.class).putExtra("type", 12291));
        type(forget, R.id.edtv_input_cellphone_editPassword_fragment, newPhone());
        type(forget, R.id.edtv_input_auth_code_editPassword_fragment, "123456");
        Backend.offline();
        click(forget, R.id.btn_next_editPassword_fragment);
        // The latest dialog after the click is taken to be the loading dialog of the code check.
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !loading.isShowing());
        assertEquals(OKHttpManager.NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredLoginOpensLoginScreen() throws Exception {
        String phone = newUser();
        MainActivity main = openMain(1);
        assertTrue(logIn(phone, "abc123"));
        synchronized (server) {
            // The session is dropped on the server only, so the app still believes it is logged in
            // and sends a cookie the server no longer knows.
            server.sessions.remove((String) pref("cookie", "value"));
        }
        click(main, R.id.tv_my_collections_me_fragment);
        TargetActivity collections = build(TargetActivity.class, next(main));
        // The collections screen's request is answered as login expired, and the app moves to the
        // login screen with the LOGIN_INVALID toast.
        assertEquals(LoginActivity.class.getName(), next(collections).getComponent().getClassName());
        assertEquals(OKHttpManager.LOGIN_INVALID, ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) pref("settings", "isLogin"));
    }

    /** The input checks each toast their own reason and stop the request. */
    @Test
    public void inputChecksToastTheirReason() {
        // Counts taken before the checks must be unchanged at the end, which proves no check let a
        // request through.
        int sms = server.smsLog.size(), users = server.users.size(), feedback = server.feedback.size();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[][] cases = {
                // phone, password, code, expected toast
                {"", "", "", "请输入手机号码"},
                {"1380000", "", "", "请输入正确的手机号码"},
                {"13912345678", "", "", "请输入密码"},
                {"13912345678", "12345", "", "密码长度为6-16位"},
                {"13912345678", "abc123", "", "请输入验证码"},
                {"13912345678", "abc123", "12a", "请输入正确的验证码"}};
        for (String[] c : cases) {
            type(reg, R.id.edtv_input_cellphone_registerActivity, c[0]);
            type(reg, R.id.edtv_input_password_registerActivity, c[1]);
            type(reg, R.id.edtv_input_auth_code_registerActivity, c[2]);
            click(reg, R.id.btn_register_registerActivity);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // The code button is tried only for the two short phones. With a valid phone it would
            // pass its own check and send a real code, which the unchanged SMS count forbids.
            if (c[0].length() < 11) {
                click(reg, R.id.tv_get_user_auth_code_registerActivity);
                assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            }
        }
        TargetActivity fb = build(TargetActivity.class, new Intent(app, TargetActivity.class).putExtra("type", 12306));
        type(fb, R.id.et_feedback_feedbackFragment, "有问题");
        click(fb, R.id.btn_commit_feedbackFragment);
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
        type(fb, R.id.et_email_feedbackFragment, "abc@");
        click(fb, R.id.btn_commit_feedbackFragment);
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        assertEquals(sms, server.smsLog.size());
        assertEquals(users, server.users.size());
        assertEquals(feedback, server.feedback.size());
    }

    /** rst 10000 jumps to the login screen once while the app thinks it is logged in; other results never do. */
    @Test
    public void loginExpiredBranchOfIsResponseOK() {
        // rst 0 is success; rst 1 is a plain failure that starts no screen.
        assertTrue(OKHttpManager.isResponseOK(app, "{\"rst\":0,\"msg\":\"\"}"));
        assertFalse(OKHttpManager.isResponseOK(app, "{\"rst\":1,\"msg\":\"失败\"}"));
        // The one-argument form takes no Context, so a 10000 result only returns false here: no
        // screen starts and no toast shows.
        assertFalse(OKHttpManager.isResponseOK("{\"rst\":10000,\"msg\":\"\"}"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // isLogin unset counts as logged in
        assertFalse(OKHttpManager.isResponseOK(app, "{\"rst\":10000,\"msg\":\"\"}"));
        assertEquals(OKHttpManager.LOGIN_INVALID, ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse((Boolean) pref("settings", "isLogin"));
        // isLogin is now false, so a second 10000 neither toasts nor starts the login screen, and
        // the toast count stays at one.
        assertFalse(OKHttpManager.isResponseOK(app, "{\"rst\":10000,\"msg\":\"\"}"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** isResponseEmpty: an empty data array or no data counts as empty, data with items does not. */
    @Test
    public void responseEmptyOnlyWithoutData() {
        assertTrue(OKHttpManager.isResponseEmpty("{\"rst\":0,\"msg\":\"\",\"data\":[]}"));
        assertTrue(OKHttpManager.isResponseEmpty("{\"rst\":0,\"msg\":\"\"}"));
        assertFalse(OKHttpManager.isResponseEmpty("{\"rst\":0,\"msg\":\"\",\"data\":[{\"id\":\"1\"}]}"));
    }

    /** The session cookie of the login reply is stored, replaces a stale one, and is sent on later calls, also after a restart. */
    @Test
    public void sessionCookieKeptBetweenCalls() throws Exception {
        String phone = newUser();
        openMain(0);
        // Seeds a stale cookie under the same name so the login reply has to overwrite it.
        app.getSharedPreferences("cookie", 0).edit().putString("name", "PHPSESSID").putString("value", "stale").apply();
        assertTrue(logIn(phone, "abc123"));
        String sid = (String) pref("cookie", "value");
        assertNotEquals("stale", sid);
        assertEquals("PHPSESSID", pref("cookie", "name"));
        assertEquals(user(phone).get("id").getAsString(), server.sessions.get(sid));
        synchronized (server) {
            // The change is made only on the server, so seeing it in the app later shows the
            // reload reached the server with a working session.
            user(phone).addProperty("user_nickname", "新名字");
        }
        // restart: a new MainActivity installs the cookie jar again; showing the me tab reloads the user info
        MainActivity main = openMain(0);
        click(main, R.id.rdb_me);
        Backend.waitFor(() -> "新名字".equals(pref("userinfo", "userNickName")));
        // The cookie survives the restart unchanged, so the session was reused and not replaced.
        assertEquals(sid, pref("cookie", "value"));
    }

    // ---------------------------------------------------------------------------------------

    private MainActivity openMain(int tab) {
        // tab goes in as the arg0 extra; setup() takes the activity through creation to a resumed,
        // visible state before it is returned.
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("arg0", tab)).setup();
        return mainController.get();
    }

    /** Picks a PNG from the cache dir (request 200) and lets the crop screen run (request 203). */
    private void pickAndCrop(TargetActivity target, int avatarId) throws Exception {
        click(target, avatarId);
        ShadowActivity.IntentForResult pick = shadowOf(target).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        // A small PNG written to the app's cache dir is returned as the picked image's Uri.
        File png = new File(target.getCacheDir(), "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffdb452e);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeding the pick result back makes the screen start the crop request next.
        shadowOf(target).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowActivity.IntentForResult crop = shadowOf(target).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = build(CropImageActivity.class, crop.intent);
        // The crop screen's content root. Its child at index 1 is clicked as the confirm control,
        // which must end the crop with RESULT_OK.
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result intent is handed back so the screen receives the cropped image as
        // if the crop activity had returned.
        shadowOf(target).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    /** Submits the profile: its loading dialog closes with this toast and the screen stays. */
    private static void submitAndWait(TargetActivity edit, String toast) {
        click(edit, R.id.btn_commit_editProfileFragment);
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !loading.isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    private JsonObject user(String phone) {
        synchronized (server) {
            for (JsonObject u : server.users) {
                // Linear search by phone. A phone that is not found fails the test with
                // AssertionError instead of returning null.
                if (phone.equals(u.get("user_phone").getAsString())) return u;
            }
        }
        throw new AssertionError("no user " + phone);
    }

    private Object pref(String file, String key) {
        // Mode 0 is MODE_PRIVATE. Reading through getAll() gives null for a missing key instead of
        // a type default, and returns whatever type was stored.
        return app.getSharedPreferences(file, 0).getAll().get(key);
    }

    /** Waits for the failed request's toast, then checks its loading dialog is gone. */
    private static void assertWaitEnded() {
        networkError();
        // The latest dialog is taken to be the loading dialog of the failed request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the next activity started after the last click. */
    private static Intent next(Activity activity) {
        // peek leaves the intent queued, so waiting does not consume it; getNextStartedActivity
        // then removes it, so the following next() sees a later start.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks a shown view; activities started before are dropped, so next() sees only what follows. */
    private static void click(Activity activity, int id) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        View view = activity.findViewById(id);
        // Fails fast on a hidden view instead of clicking something a user could not reach.
        assertTrue(view.isShown());
        Backend.click(view);
    }
}
