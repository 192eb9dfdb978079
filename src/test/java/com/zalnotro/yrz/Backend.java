package com.zalnotro.yrz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnotro.yrz.activity.TargetActivity;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.mine.view.activity.LoginActivity;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: one backend replacement per sandbox, the app pointed at it, waiting for its replies, and the tests' shared steps. */
public final class Backend {
    private static final Random RANDOM = new Random();
    private static BackendServer server;
    private static OkHttpClient online;

    public static BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
            API.URL_BASE = server.baseUrl();
        }
        online();
        // ButterKnife's click debounce is one static flag that a view.post turns back on; a test that ends
        // right after a click drops that post with the looper, and every later ButterKnife click is ignored.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Makes every later request of the app fail as with no network (its onError runs), until online(). */
    public static void offline() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.getInstance(client.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        online = client;
    }

    /** Undoes offline(). */
    public static void online() {
        if (online != null) {
            OkHttpUtils.getInstance(online);
            online = null;
        }
    }

    /** Waits for the toast of a failed request (OKHttpManager.NETWORK_ERROR), then clears the toasts. */
    public static void networkError() {
        waitFor(() -> ShadowToast.showedToast(OKHttpManager.NETWORK_ERROR));
        ShadowToast.reset();
    }

    /** Waits until a failed load's error view (MultipleStatusView.showError) shows inside this view. */
    public static void loadError(View root) {
        waitFor(() -> find(root, "加载失败，请稍后重试") != null);
    }

    /** Clicks a view with the main looper idled before and after (ButterKnife's click debounce needs it run between clicks). */
    public static void click(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a TextView. */
    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The text of the TextView with this id in an activity. */
    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The text of the TextView with this id inside a view. */
    public static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** Types into the EditText with this id. */
    public static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The shown TextViews with this id (any id when 0) inside a view, in layout order. */
    public static List<TextView> shown(View v, int id) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && (id == 0 || v.getId() == id)) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The shown TextView with exactly this text inside a view, or null. */
    public static TextView find(View root, String text) {
        for (TextView t : shown(root, 0)) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** The activity built from this intent, created and shown. */
    public static <T extends Activity> T build(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started last, checked to be of this class, built. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return build(cls, intent);
    }

    /** Goods details (4099) with its page reported loaded (the test WebView loads nothing), so its buttons work. */
    public static TargetActivity goodsDetails(Intent intent) {
        TargetActivity t = build(TargetActivity.class, intent);
        WebView web = t.findViewById(R.id.content_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return t;
    }

    /** A random phone number 139xxxxxxxx. */
    public static String newPhone() {
        return "139" + (10000000 + RANDOM.nextInt(90000000));
    }

    /** The code of the SMS to this phone after the given number of earlier ones, waiting for it. */
    public static String sms(String phone, int earlier) {
        List<String> codes = new ArrayList<>();
        waitFor(() -> {
            codes.clear();
            for (String line : server.smsLog) {
                if (line.startsWith("SMS to " + phone + ": ")) codes.add(line.substring(line.indexOf(": ") + 2));
            }
            return codes.size() > earlier;
        });
        return codes.get(earlier);
    }

    /** A fresh user registered straight at the server, password abc123; returns the phone. */
    public static String newUser() {
        String phone = newPhone();
        serverPost("api/user/sendMsg", "user_phone", phone, "msg_type", "10");
        serverPost("api/user/register", "phoneNum", phone, "phonePass", "abc123", "verifyCode", sms(phone, 0));
        return phone;
    }

    /** Logs in through the login screen; true when it closed logged in. */
    public static boolean logIn(String phone, String password) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().remove("isLogin").apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtv_input_phone_loginActivity, phone);
        type(login, R.id.edtv_input_password_loginActivity, password);
        View button = login.findViewById(R.id.btn_login_loginActivity);
        assertTrue(button.isShown());
        click(button);
        waitFor(() -> login.isFinishing() || Boolean.FALSE.equals(app.getSharedPreferences("settings", 0).getAll().get("isLogin")));
        return login.isFinishing();
    }

    /** Logs in by the app's requests as RegisterActivity does (a fresh user when phone is null, password abc123); returns the user id. */
    public static String signIn(Context c, String phone) {
        API.Mine api = API.Mine.getInstance();
        if (phone == null) {
            phone = newPhone();
            post(api.SEND_AUTO_CODE_SMS, "user_phone", phone, "msg_type", "10");
            post(api.REGISTER, "phoneNum", phone, "phonePass", "abc123", "verifyCode", sms(phone, 0));
        } else {
            post(api.LOGIN, "phoneNum", phone, "userPass", "abc123");
        }
        SPUtil.putInToSP("settings", c, "isLogin", true);
        LoginUtil.getUserInfoFromServer(c);
        waitFor(() -> !"".equals(SPUtil.getFromSP("userinfo", c, "userId", "")));
        return (String) SPUtil.getFromSP("userinfo", c, "userId", "");
    }

    /** Posts through the app's OKHttpManager and waits for the reply ("error ..." when it fails). */
    public static String post(String url, String... kv) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        String[] reply = new String[1];
        OKHttpManager.post(url, "Backend", params).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                reply[0] = "error " + e;
            }

            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The body a GET of this URL returns. */
    public static String page(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** A JSON field as a string. */
    public static String str(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    /** Posts a form straight to the server, past the app. */
    private static void serverPost(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try {
            new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).post(form.build()).build()).execute().close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
