package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 本地后端替身：stands in for the app's backend, the server behind API.URL_BASE (".../index.php/").
 * Serves every endpoint the app calls (listed in the app's http/API.java) from in-memory state on 127.0.0.1,
 * seeded from the classpath resource backend/catalogue.json. Images are solid-colour PNGs made here
 * (/img/<name>.png) or uploaded files; Wap/* pages are small HTML pages.
 * Usage: BackendServer s = BackendServer.start(0); API.URL_BASE = s.baseUrl(); ... s.stop();
 */
public class BackendServer {

    private static final String HOTLINE = "4000000000";//客服热线
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String SIGN_KEY = "backend-stand-in-sign-key";//微信支付签名密钥（替身）
    private static final long HOUR = 3600000L;
    private static final int PAGE = 5;//每页条数
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    //需要登录的接口（路径最后一段）
    private static final Set<String> NEED_USER = new HashSet<>(Arrays.asList(("getuserinfo changeuserinfo modifylogo "
            + "modifypassword2 logout userorder ordercancel orderrefund ordercomment collectlist addcomment "
            + "follow cancelfollow mytopic addtopicimage topicadd addcollect cancelcollect ordergenerate orderdetail "
            + "orderpaybywechat").split(" ")));
    private static final Map<String, String> CONDITION = new HashMap<>();
    private static final Map<String, String> TABS = new HashMap<>();

    static {
        String[] c = {"0", "已取消", "10", "待付款", "20", "待使用", "30", "待评价", "40", "已完成", "50", "退款中"};
        for (int i = 0; i < c.length; i += 2) CONDITION.put(c[i], c[i + 1]);
        String[] t = {"noPay", "10", "waitUse", "20", "waitComment", "30", "afterSale", "50", "10", "10", "20", "20", "30", "30", "allOrder", ""};
        for (int i = 0; i < t.length; i += 2) TABS.put(t[i], t[i + 1]);
    }

    /** 每条短信一行 "SMS to <phone>: <code>" */
    public final List<String> smsLog = new CopyOnWriteArrayList<>();
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> topics = new ArrayList<>();
    public final List<JsonObject> topicComments = new ArrayList<>();
    public final List<JsonObject> shopComments = new ArrayList<>();
    public final List<JsonObject> collects = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    /** "粉丝id/被关注者id" */
    public final Set<String> follows = new LinkedHashSet<>();
    /** cookie 值 -> 用户id */
    public final Map<String, String> sessions = new HashMap<>();
    /** 上传的图片：名字 -> 文件内容 */
    public final Map<String, byte[]> uploads = new HashMap<>();

    private final Map<String, String> codes = new HashMap<>();//手机号/短信类型 -> 验证码
    private final Set<String> verified = new HashSet<>();//找回密码已验证的手机号
    private final Map<String, Integer> booked = new HashMap<>();//商家id/时段 -> 其他渠道已约人数
    private List<JsonObject> shops, goods, activities, ads;
    private String partnerId;
    private int nextId = 100;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;

    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.load();
        s.http.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/index.php/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 微信支付结果通知的替身：待付款订单变为待使用 */
    public synchronized boolean payOrder(String orderSn) {
        JsonObject o = find(orders, "order_sn", orderSn);
        if (o == null || !"10".equals(s(o, "status"))) return false;
        setStatus(o, "20");
        o.addProperty("pay_time", fmt(System.currentTimeMillis()));
        return true;
    }

    /** 商家到店核销消费码的替身：待使用订单变为待评价 */
    public synchronized boolean useOrder(String orderSn) {
        JsonObject o = find(orders, "order_sn", orderSn);
        if (o == null || !"20".equals(s(o, "status"))) return false;
        setStatus(o, "30");
        return true;
    }

    /* ---------------- 目录数据 ---------------- */

    private void load() {
        JsonObject c;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/catalogue.json")) {
            c = images(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = System.currentTimeMillis();
        partnerId = s(c, "partnerid");
        for (JsonObject u : list(c, "users")) newUser(u);
        for (JsonElement f : c.getAsJsonArray("follows")) follows.add(f.getAsJsonArray().get(0).getAsString() + "/" + f.getAsJsonArray().get(1).getAsString());
        shops = list(c, "shops");
        goods = list(c, "goods");
        ads = list(c, "ads");
        activities = list(c, "activities");
        for (JsonObject a : activities) {
            a.addProperty("t0", now + (long) (a.get("start").getAsDouble() * HOUR));
            a.addProperty("t1", now + (long) (a.get("end").getAsDouble() * HOUR));
            a.addProperty("time_start", fmt(a.get("t0").getAsLong()));
            a.addProperty("time_end", fmt(a.get("t1").getAsLong()));
            a.addProperty("add_time", fmt(now - 240 * HOUR));
        }
        for (JsonObject b : list(c, "bookings"))
            booked.put(s(b, "shop_id") + "/" + slot(b.get("day").getAsInt(), b.get("hour").getAsInt()), b.get("count").getAsInt());
        for (JsonObject t : list(c, "topics")) {
            t.addProperty("add_time", ago(now, t));
            addTopic(t);
        }
        for (JsonObject t : list(c, "topic_comments")) {
            t.addProperty("add_time", ago(now, t));
            t.addProperty("topic_type", "1");
            topicComments.add(t);
        }
        for (JsonObject sc : list(c, "shop_comments")) {
            sc.addProperty("id", id());
            sc.addProperty("time", String.valueOf(now - (long) (sc.get("ago").getAsDouble() * HOUR)));
            shopComments.add(sc);
        }
        for (JsonObject o : list(c, "orders")) {
            JsonObject g = find(goods, "id", s(o, "goods_id"));
            JsonObject n = makeOrder(find(users, "id", s(o, "user_id")), g, null, 1, s(g, "price_shop"),
                    slot(o.get("day").getAsInt(), o.get("hour").getAsInt()), s(o, "remark"), now - (long) (o.get("ago").getAsDouble() * HOUR));
            setStatus(n, s(o, "status"));
            n.addProperty("pay_time", s(n, "add_time"));
        }
    }

    private String ago(long now, JsonObject o) {
        return fmt(now - (long) (o.get("ago").getAsDouble() * HOUR));
    }

    /** 把目录里 "@名字" 形式的图片换成本服务器的图片地址 */
    private JsonElement images(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(images(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, images(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@")) {
            return new JsonPrimitive(img(e.getAsString().substring(1)));
        }
        return e;
    }

    private String img(String name) {
        return "http://127.0.0.1:" + port() + "/img/" + name + ".png";
    }

    /* ---------------- HTTP ---------------- */

    private static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final List<String> cookies = new ArrayList<>();
        JsonObject user;
        String sid, newSid;

        String g(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                String name = path.substring(5).replaceFirst("\\.png$", "");
                synchronized (this) {
                    out = uploads.get(name);
                }
                if (out == null) out = png(name);
                type = out.length > 1 && (out[0] & 0xff) == 0xff ? "image/jpeg" : "image/png";
            } else if (path.startsWith("/index.php/")) {
                Req r = parse(ex);
                String route = path.substring(11).toLowerCase();
                String body;
                synchronized (this) {
                    for (String v : r.cookies) {
                        if (sessions.containsKey(v)) {
                            r.sid = v;
                            r.user = find(users, "id", sessions.get(v));
                        }
                    }
                    if (route.startsWith("wap/") && !route.equals("wap/index/login")) {
                        type = "text/html; charset=utf-8";
                        body = page(route);
                    } else {
                        body = api(route.replaceFirst("\\.html$", ""), r);
                    }
                }
                if (body == null) {
                    code = 404;
                    body = html("页面不存在", "<p>页面不存在</p>");
                }
                if (r.newSid != null) ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.newSid + "; Path=/");
                out = body.getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                out = env(1, "接口不存在", null).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = env(1, "服务器繁忙，请稍后再试", null).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            multipart(buf.toByteArray(), ct.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else {
            form(new String(buf.toByteArray(), StandardCharsets.UTF_8), r.p);
        }
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs != null) {
            for (String h : hs) {
                for (String kv : h.split(";")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.cookies.add(kv.substring(i + 1).trim());
                }
            }
        }
        return r;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) p.put(URLDecoder.decode(kv, "UTF-8"), "");
            else p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** multipart/form-data：带 filename 的部分放进 files，其余作为参数 */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceFirst("(?is).*?[^e]name=\"([^\"]*)\".*", "$1");
            if (head.toLowerCase().contains("filename=")) r.files.put(name, content);
            else r.p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /* ---------------- JSON 接口 ---------------- */

    private String api(String route, Req r) throws ParseException {
        if (NEED_USER.contains(route.substring(route.lastIndexOf('/') + 1)) && r.user == null)
            return env(10000, "登录已失效，请重新登录", null);
        JsonObject u = r.user;
        String uid = u == null ? "" : s(u, "id");
        switch (route) {
            //---- 用户 ----
            case "api/user/sendmsg":
                return sendMsg(r.g("user_phone"), r.g("msg_type"));
            case "api/user/register": {
                String phone = r.g("phoneNum"), pass = r.g("phonePass");
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
                if (find(users, "user_phone", phone) != null) return fail("该手机号已注册，请直接登录");
                if (pass.length() < 6) return fail("密码至少6位");
                if (!checkCode(phone, "10", r.g("verifyCode"))) return fail("验证码错误或已过期");
                JsonObject n = newUser(obj("user_phone", phone, "password", pass, "user_nickname", "用户" + phone.substring(7), "user_type", "5"));
                r.newSid = login(n);
                return ok("注册成功", null);
            }
            case "api/user/login": {
                JsonObject lu = find(users, "user_phone", r.g("phoneNum"));
                if (lu == null || s(lu, "password").isEmpty() || !s(lu, "password").equals(r.g("userPass")))
                    return fail("手机号或密码错误");
                r.newSid = login(lu);
                return ok("登录成功", null);
            }
            case "api/user/registerlogin": {
                String type = r.g("type"), key = r.g("unionid").isEmpty() ? r.g("openid") : r.g("unionid");
                if (!type.matches("wx|qq|wb") || key.isEmpty()) return fail("第三方授权信息不完整，请重试");
                JsonObject tu = find(users, "third", type + ":" + key);
                if (tu == null)
                    tu = newUser(obj("third", type + ":" + key, "user_nickname", r.g("nickname").isEmpty() ? "用户" + nextId : r.g("nickname"), "user_type", "1"));
                r.newSid = login(tu);
                return ok("登录成功", null);
            }
            case "api/user/getuserinfo":
                return ok("获取成功", userInfo(u));
            case "api/user/changeuserinfo": {
                if (r.p.containsKey("user_nickname") && r.g("user_nickname").trim().isEmpty()) return fail("昵称不能为空");
                if (!r.g("birthday").matches("(\\d{4}-\\d{2}-\\d{2})?")) return fail("生日格式错误");
                for (String k : new String[]{"user_nickname", "user_sex", "user_city", "birthday"})
                    if (r.p.containsKey(k)) u.addProperty(k, r.g(k).trim());
                return ok("修改成功", null);
            }
            case "api/user/modifylogo": {
                if (!r.files.containsKey("file")) return fail("请选择图片");
                String url = store(r.files.get("file"));
                u.addProperty("user_logo", url);
                return ok("头像修改成功", obj("url", url));
            }
            case "api/user/modifypasswordone": {
                String phone = r.g("phoneNum");
                if (find(users, "user_phone", phone) == null) return fail("该手机号未注册");
                if (!checkCode(phone, "20", r.g("verifyCode"))) return fail("验证码错误或已过期");
                verified.add(phone);
                return ok("验证成功，请设置新密码", null);
            }
            case "api/user/modifypassword": {
                String phone = r.g("phoneNum"), pass = r.g("newPhonePass");
                if (!verified.contains(phone)) return fail("请先验证手机号");
                if (pass.length() < 6) return fail("密码至少6位");
                find(users, "user_phone", phone).addProperty("password", pass);
                verified.remove(phone);
                return ok("密码重置成功，请重新登录", null);
            }
            case "api/user/modifypassword2": {
                if (!s(u, "password").equals(r.g("phonePass"))) return fail("原密码错误");
                if (r.g("newPhonePass").length() < 6) return fail("新密码至少6位");
                u.addProperty("password", r.g("newPhonePass"));
                return ok("密码修改成功", null);
            }
            case "api/user/logout":
                sessions.remove(r.sid);
                return ok("已退出登录", null);
            case "api/user/suggest": {
                if (r.g("content").trim().isEmpty()) return fail("请填写吐槽内容");
                feedback.add(obj("id", id(), "user_id", uid, "email", r.g("email"), "content", r.g("content").trim(), "add_time", now()));
                return ok("感谢您的反馈，我们会尽快处理", null);
            }
            case "api/user/checkmobile":
                return ok("", new JsonPrimitive(u == null ? "" : s(u, "user_phone")));
            case "wap/index/login":
                return bindPhone(r, u);
            case "api/user/follow": {
                String star = r.g("star");
                if (find(users, "id", star) == null) return fail("用户不存在");
                if (star.equals(uid)) return fail("不能关注自己");
                if (!follows.add(uid + "/" + star)) return fail("您已关注该用户");
                return ok("关注成功", null);
            }
            case "api/user/cancelfollow":
                if (!follows.remove(uid + "/" + r.g("star"))) return fail("您尚未关注该用户");
                return ok("已取消关注", null);
            //---- 订单 ----
            case "api/order/userorder": {
                String want = TABS.get(r.g("status"));
                if (want == null) return fail("订单状态错误");
                JsonArray a = new JsonArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i);
                    if (uid.equals(s(o, "user_id")) && (want.isEmpty() || want.equals(s(o, "status")))) a.add(o.deepCopy());
                }
                return ok("", a);
            }
            case "api/order/ordercancel": {
                JsonObject o = myOrder(uid, "order_sn", r.g("order_sn"));
                if (o == null) return fail("订单不存在");
                if (!"10".equals(s(o, "status"))) return fail("该订单不能取消");
                setStatus(o, "0");
                return ok("取消成功", null);
            }
            case "api/order/orderrefund": {
                JsonObject o = myOrder(uid, "order_sn", r.g("order_sn"));
                if (o == null || (!r.g("order_id").isEmpty() && !r.g("order_id").equals(s(o, "id")))) return fail("订单不存在");
                if (!"20".equals(s(o, "status"))) return fail("该订单不能申请退款");
                if (r.g("reason").trim().isEmpty()) return fail("请填写退款理由");
                o.addProperty("refund_reason", r.g("reason").trim());
                setStatus(o, "50");
                return ok("退款申请已提交，请等待审核", null);
            }
            case "api/order/ordercomment": {
                JsonObject o = myOrder(uid, "id", r.g("order_id"));
                if (o == null) return fail("订单不存在");
                if (!"30".equals(s(o, "status"))) return fail("该订单不能评价");
                if (r.g("content").trim().isEmpty()) return fail("请填写评价内容");
                shopComments.add(obj("id", id(), "shop_id", s(o, "shop_id"), "user_id", uid, "content", r.g("content").trim(), "reply", "",
                        "time", String.valueOf(System.currentTimeMillis()), "score", "5", "order_id", s(o, "id"), "goods_id", s(o, "goods_id")));
                setStatus(o, "40");
                return ok("评价成功，感谢您的点评", null);
            }
            case "api/order/ordergenerate":
                return orderGenerate(r, u);
            case "api/order/orderdetail": {
                JsonObject o = myOrder(uid, "order_sn", r.g("order_sn"));
                if (o == null) return fail("订单不存在");
                JsonArray a = new JsonArray();
                a.add(o.deepCopy());
                return ok("", obj("order", a, "goods", pick(find(goods, "id", s(o, "goods_id")), "id goods_name goods_thumb"),
                        "shop", pick(find(shops, "id", s(o, "shop_id")), "id shop_logo shop_name shop_address shop_tel")));
            }
            case "api/order/orderpaybywechat":
                return wechatPrepay(myOrder(uid, "order_sn", r.g("order_sn")));
            case "api/order/timerange": {
                JsonArray a = new JsonArray();
                Calendar c = Calendar.getInstance();
                for (int i = 0; i < 7; i++, c.add(Calendar.DATE, 1))
                    a.add(obj("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1], "date", new SimpleDateFormat("MM-dd").format(c.getTime()),
                            "all", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())));
                return ok("", a);
            }
            case "api/order/timeselect": {
                JsonObject sh = find(shops, "id", r.g("shop_id"));
                if (sh == null) return fail("商家不存在");
                if (!r.g("day").matches("\\d{4}-\\d{2}-\\d{2}")) return fail("日期格式错误");
                JsonArray a = new JsonArray();
                for (JsonElement h : sh.getAsJsonArray("hours")) {
                    String slot = r.g("day") + String.format(" %02d:00", h.getAsInt());
                    a.add(obj("time_select", slot, "leave", leave(sh, slot)));
                }
                return ok("", a);
            }
            //---- 收藏 ----
            case "api/collect/addcollect": {
                String gid = r.g("collect_id");
                if (find(goods, "id", gid) == null) return fail("商品不存在");
                if (myCollect(uid, gid) != null) return fail("您已收藏过该商品");
                collects.add(obj("id", id(), "user_id", uid, "goods_id", gid, "activity_id", r.g("activity_id"), "collect_type", "1", "add_time", now()));
                return ok("收藏成功", null);
            }
            case "api/collect/cancelcollect":
                if (!collects.remove(myCollect(uid, r.g("collect_id")))) return fail("您尚未收藏该商品");
                return ok("已取消收藏", null);
            case "api/collect/collectlist": {
                JsonArray a = new JsonArray();
                for (int i = collects.size() - 1; i >= 0; i--) {
                    JsonObject c = collects.get(i);
                    if (!uid.equals(s(c, "user_id"))) continue;
                    JsonObject row = goodsRow(find(goods, "id", s(c, "goods_id")));
                    for (String k : new String[]{"id", "user_id", "activity_id", "collect_type", "add_time"}) row.addProperty(k, s(c, k));
                    row.addProperty("collect_id", s(c, "goods_id"));
                    row.addProperty("goods_img", s(row, "goods_thumb"));
                    a.add(row);
                }
                return ok("", a);
            }
            //---- 美丽圈 ----
            case "api/topic/index_list": {
                String t = r.g("time");
                JsonArray a = new JsonArray();
                for (JsonObject tp : sortedTopics("")) {
                    if (a.size() == PAGE) break;
                    if (t.isEmpty() || s(tp, "add_time").compareTo(t) < 0) a.add(topicRow(tp));
                }
                return ok("", a);
            }
            case "api/ad/selectadtopic": {
                JsonArray a = new JsonArray();
                for (JsonObject ad : ads) a.add(ad.deepCopy());
                return ok("", a);
            }
            case "api/topic/topicdetail":
                return topicDetail(r.g("id"), uid);
            case "api/topic/selectcomment":
                return selectComment(r.g("id"), r.g("time"));
            case "api/topic/addcomment":
                return addComment(r, uid);
            case "api/topic/mytopic": {
                List<JsonObject> mine = sortedTopics(uid);
                if (mine.isEmpty()) return ok("暂无帖子", new JsonArray());
                int page = Math.max(1, num(r.g("page"), 1));
                JsonArray a = new JsonArray();
                for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) a.add(topicRow(mine.get(i)));
                return ok("", obj("all_page", pages(mine.size()), "cur_page", page, "topic", a));
            }
            case "api/topic/addtopicimage": {
                if (!r.files.containsKey("file")) return fail("请选择图片");
                JsonArray a = new JsonArray();
                a.add(store(r.files.get("file")));
                return ok("上传成功", a);
            }
            case "api/topic/topicadd":
                return topicAdd(r, uid);
            //---- 美丽 ----
            case "api/activity/activitylist": {
                JsonArray a = new JsonArray();
                for (JsonObject act : activities) a.add(activityRow(act));
                return ok("", a);
            }
            case "api/activity/activitylimitdetail":
                return limitDetail(find(activities, "id", r.g("id")));
            case "api/goods/goodslist": {
                int page = Math.max(1, num(r.g("page"), 1));
                JsonArray rec = new JsonArray(), a = new JsonArray();
                for (JsonObject g : goods) if ("1".equals(s(g, "is_recommend"))) rec.add(goodsRow(g));
                for (int i = (page - 1) * PAGE; i < Math.min(goods.size(), page * PAGE); i++) a.add(goodsRow(goods.get(i)));
                return ok("", obj("recommend", rec, "goods", obj("all_page", pages(goods.size()), "cur_page", page, "data", a)));
            }
            case "api/goods/goodsdetail":
                return goodsDetail(r.g("id"), r.g("activity_id"), uid);
            case "api/shop/shoplist":
                return shopList(r);
            case "api/shop/shopinfo": {
                JsonObject sh = find(shops, "id", r.g("id"));
                if (sh == null) return env(1, "商家不存在", new JsonObject());
                JsonObject d = pick(sh, "id shop_logo shop_name shop_address shop_tel shop_qualifications latitude longitude shop_resume");
                JsonArray imgs = sh.getAsJsonArray("imgs");
                d.addProperty("status", "1");
                d.addProperty("url_remote", imgs.size() > 0 ? imgs.get(0).getAsString() : s(sh, "shop_logo"));
                d.addProperty("banner_num", String.valueOf(imgs.size()));
                d.addProperty("baidu_map", img("map_" + s(sh, "id")));
                return ok("", d);
            }
            case "api/shop/shopgoods": {
                JsonArray a = new JsonArray();
                for (JsonObject g : goods) if (s(g, "shop_id").equals(r.g("id"))) a.add(goodsRow(g));
                return ok("", a);
            }
            case "api/shop/shopcomment":
                return shopComment(r.g("id"));
            case "api/shop/shopimg": {
                JsonObject sh = find(shops, "id", r.g("id"));
                if (sh == null) return fail("商家不存在");
                JsonArray a = new JsonArray();
                int i = 0;
                for (JsonElement e : sh.getAsJsonArray("imgs")) {
                    String url = e.getAsString();
                    a.add(obj("id", s(sh, "id") + "0" + (++i), "url_remote", url, "url_local", url, "file_name", url.substring(url.lastIndexOf('/') + 1),
                            "file_key", "", "add_time", now()));
                }
                return ok("", a);
            }
            default:
                return fail("接口不存在");
        }
    }

    private String sendMsg(String phone, String type) {
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (!type.matches("10|20|30")) return fail("短信类型错误");
        JsonObject owner = find(users, "user_phone", phone);
        if ("10".equals(type) && owner != null) return fail("该手机号已注册，请直接登录");
        if ("20".equals(type) && owner == null) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        String line = "SMS to " + phone + ": " + code;
        System.out.println(line);
        smsLog.add(line);
        return ok("验证码已发送，请注意查收", null);
    }

    private boolean checkCode(String phone, String type, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone + "/" + type))) return false;
        codes.remove(phone + "/" + type);
        return true;
    }

    /** 下单页绑定手机号；未登录时按手机号登录（没有账号就建一个） */
    private String bindPhone(Req r, JsonObject u) {
        String phone = r.g("user_phone");
        JsonObject owner = find(users, "user_phone", phone);
        if (u != null && owner != null && owner != u) return fail("该手机号已绑定其他账号");
        if (!checkCode(phone, "30", r.g("user_code"))) return fail("验证码错误或已过期");
        if (u != null) {
            u.addProperty("user_phone", phone);
            return ok("手机号绑定成功", null);
        }
        if (owner == null) owner = newUser(obj("user_phone", phone, "user_nickname", "用户" + phone.substring(7), "user_type", "5"));
        r.newSid = login(owner);
        return ok("验证成功", null);
    }

    private String orderGenerate(Req r, JsonObject u) throws ParseException {
        JsonObject g = find(goods, "id", r.g("goods_id"));
        if (g == null) return fail("商品不存在");
        int n = num(r.g("goods_num"), 0);
        if (n < 1) return fail("商品数量最少为1");
        JsonObject act = null;
        String price = s(g, "price_shop");
        if (!r.g("activity_id").isEmpty()) {
            act = find(activities, "id", r.g("activity_id"));
            if (act == null) return fail("活动不存在");
            int st = activityStatus(act);
            if (st != 10) return fail(st == 20 ? "活动尚未开始" : "活动已结束");
            price = activityPrice(act, s(g, "id"));
            if (price == null) return fail("该商品不在活动中");
        }
        String slot = r.g("appoint_date");
        if (slot.isEmpty()) return fail("请选择预约时间");
        int leave = leave(find(shops, "id", s(g, "shop_id")), slot);
        if (leave == Integer.MIN_VALUE) return fail("预约时间无效");
        if (leave < 0) return fail("该时段已过，请重新选择");
        if (leave < n) return fail("该时段已预约满，请选择其他时间");
        JsonObject o = makeOrder(u, g, act, n, price, slot, r.g("remark"), System.currentTimeMillis());
        return ok("下单成功", obj("order_sn", s(o, "order_sn"), "url", ""));
    }

    private JsonObject makeOrder(JsonObject u, JsonObject g, JsonObject act, int n, String price, String slot, String remark, long t) {
        JsonObject sh = find(shops, "id", s(g, "shop_id"));
        double unit = Double.parseDouble(price), market = Double.parseDouble(s(g, "price_market"));
        String id = id();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 12; i++) code.append(random.nextInt(10));
        JsonObject o = obj("id", id, "order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t)) + id, "user_id", s(u, "id"),
                "goods_id", s(g, "id"), "goods_num", String.valueOf(n), "goods_name", s(g, "goods_name"), "goods_thumb", s(g, "goods_thumb"),
                "shop_id", s(sh, "id"), "shop_tel", s(sh, "shop_tel"), "activity_id", act == null ? "" : s(act, "id"),
                "activity_type", act == null ? "0" : "1", "price_pay", money(unit * n), "price_original", money(market * n),
                "price_discount", money((market - unit) * n), "appoint_date", slot, "appoint_time", slot, "remark", remark,
                "add_time", fmt(t), "user_phone", s(u, "user_phone"), "pay_type", "微信支付", "pay_mode", "wechat", "pay_time", "",
                "user_code", code.toString(), "account_sn", "", "service_time", "", "notice", "", "pid", "0", "use_type", "1",
                "address_id", "0", "express_info", "", "integral", "0");
        setStatus(o, "10");
        o.addProperty("update_time", fmt(t));
        orders.add(o);
        return o;
    }

    private void setStatus(JsonObject o, String st) {
        o.addProperty("status", st);
        o.addProperty("condition", CONDITION.get(st));
        o.addProperty("section", "10".equals(st) ? "1" : "0");
        o.addProperty("update_time", now());
    }

    /** 微信预支付：订单保持待付款，支付结果由微信通知（见 payOrder） */
    private String wechatPrepay(JsonObject o) {
        if (o == null) return fail("订单不存在");
        if (!"10".equals(s(o, "status"))) return fail("该订单无需支付");
        TreeMap<String, String> m = new TreeMap<>();
        m.put("appid", WECHAT_APP_ID);
        m.put("partnerid", partnerId);
        // WeChat Pay issues real prepay ids from its unified order API. Here the id is only a
        // local timestamp plus random hex that WeChat has never seen, so the app's payment SDK
        // cannot complete a real payment with it. The order leaves status 10 only when payOrder is
        // called in-process.
        m.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(8));
        m.put("package", "Sign=WXPay");
        m.put("noncestr", hex(16));
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // The sign is built the way WeChat Pay signs app-payment parameters: sorted key=value
        // pairs joined by &, then key=, then upper-case MD5. It uses the fixed local SIGN_KEY
        // instead of a merchant API key, so the signature never verifies against WeChat.
        sb.append("key=").append(SIGN_KEY);
        JsonObject d = new JsonObject();
        for (Map.Entry<String, String> e : m.entrySet()) d.addProperty(e.getKey(), e.getValue());
        d.addProperty("sign", md5(sb.toString()).toUpperCase());
        o.addProperty("prepay_id", m.get("prepayid"));
        return ok("", d);
    }

    /** 某时段剩余名额：已过去的时段为 -1，无效时段为 Integer.MIN_VALUE */
    private int leave(JsonObject sh, String slot) throws ParseException {
        if (sh == null || !slot.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:00")) return Integer.MIN_VALUE;
        boolean open = false;
        for (JsonElement h : sh.getAsJsonArray("hours")) open |= slot.endsWith(String.format(" %02d:00", h.getAsInt()));
        if (!open) return Integer.MIN_VALUE;
        if (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(slot).getTime() < System.currentTimeMillis()) return -1;
        String key = s(sh, "id") + "/" + slot;
        int left = sh.get("capacity").getAsInt() - (booked.containsKey(key) ? booked.get(key) : 0);
        for (JsonObject o : orders)
            if (key.equals(s(o, "shop_id") + "/" + s(o, "appoint_date")) && !"0".equals(s(o, "status")) && !"50".equals(s(o, "status")))
                left -= num(s(o, "goods_num"), 1);
        return Math.max(left, 0);
    }

    private String slot(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + String.format(" %02d:00", hour);
    }

    private String limitDetail(JsonObject act) {
        if (act == null) return fail("活动不存在");
        long now = System.currentTimeMillis(), t0 = act.get("t0").getAsLong();
        long wait = (t0 - now) / 1000;
        if (wait == 0) wait = t0 > now ? 1 : -1;
        JsonObject d = activityRow(act);
        d.addProperty("app_url", baseUrl() + "wap/activity/" + s(act, "id") + ".html");
        d.addProperty("wait_time", wait);
        d.addProperty("activity_time", (act.get("t1").getAsLong() - now) / 1000);
        d.addProperty("start_time", s(act, "time_start"));
        d.addProperty("end_time", s(act, "time_end"));
        JsonArray a = new JsonArray();
        for (JsonObject ag : list(act, "goods")) {
            JsonObject row = goodsRow(find(goods, "id", s(ag, "goods_id")));
            row.addProperty("goods_id", s(ag, "goods_id"));
            row.addProperty("activity_id", s(act, "id"));
            row.addProperty("price_activity", s(ag, "price_activity"));
            row.addProperty("now_price", s(ag, "price_activity"));
            row.addProperty("add_time", s(act, "add_time"));
            a.add(row);
        }
        d.add("goods", a);
        return ok("", d);
    }

    private JsonObject activityRow(JsonObject act) {
        JsonObject d = pick(act, "id title img_path time_start time_end add_time");
        d.addProperty("activity_status", activityStatus(act));
        d.addProperty("status", "1");
        d.addProperty("is_show", "1");
        d.addProperty("update_time", s(act, "add_time"));
        return d;
    }

    private int activityStatus(JsonObject act) {
        long now = System.currentTimeMillis();
        return now < act.get("t0").getAsLong() ? 20 : now > act.get("t1").getAsLong() ? 30 : 10;
    }

    private String activityPrice(JsonObject act, String gid) {
        JsonObject ag = find(list(act, "goods"), "goods_id", gid);
        return ag == null ? null : s(ag, "price_activity");
    }

    private JsonObject goodsRow(JsonObject g) {
        JsonObject row = pick(g, "id goods_name goods_thumb sold price_shop price_market shop_id is_recommend");
        JsonObject sh = find(shops, "id", s(g, "shop_id"));
        row.addProperty("shop_logo", s(sh, "shop_logo"));
        row.addProperty("shop_name", s(sh, "shop_name"));
        row.addProperty("goods_sn", "G" + s(g, "id"));
        row.addProperty("status", "1");
        return row;
    }

    private String goodsDetail(String gid, String aid, String uid) {
        JsonObject g = find(goods, "id", gid);
        if (g == null) return fail("商品不存在");
        JsonObject act = aid.isEmpty() ? null : find(activities, "id", aid);
        if (!aid.isEmpty() && (act == null || activityPrice(act, gid) == null)) return fail("该商品不在活动中");
        JsonObject d = g.deepCopy();
        d.addProperty("now_price", act == null ? s(g, "price_shop") : activityPrice(act, gid));
        d.addProperty("activity_id", aid);
        d.addProperty("is_collected", myCollect(uid, gid) == null ? 0 : 1);
        d.addProperty("goods_img", s(g, "goods_thumb"));
        d.addProperty("status", "1");
        JsonObject share = obj("url", baseUrl() + "wap/goods/" + gid + ".html", "title", s(g, "goods_name"), "breif", s(g, "goods_brief"));
        JsonObject activity = act == null ? new JsonObject() : pick(act, "id title img_path time_start time_end add_time content");
        JsonObject shop = pick(find(shops, "id", s(g, "shop_id")), "id shop_name shop_logo shop_address shop_tel shop_qualifications latitude longitude shop_resume");
        return ok("", obj("goods", d, "share", share, "activity", activity, "shop", shop));
    }

    private String shopList(Req r) {
        double lat = dbl(r.g("latitude"), 30.665037), lng = dbl(r.g("longitude"), 104.071791);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sh : shops) {
            JsonObject row = pick(sh, "id shop_logo shop_name shop_qualifications shop_address shop_tel latitude longitude");
            row.addProperty("status", "1");
            row.addProperty("distance", distance(lat, lng, dbl(s(sh, "latitude"), 0), dbl(s(sh, "longitude"), 0)));
            rows.add(row);
        }
        rows.sort((a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
        int page = Math.max(1, num(r.g("page"), 1));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) a.add(rows.get(i));
        return ok("", obj("all_page", pages(rows.size()), "cur_page", String.valueOf(page), "shop", a));
    }

    /** 两点间距离（米） */
    private static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** 偶数行是评价，奇数行是商家对上一行的回复 */
    private String shopComment(String shopId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : shopComments) if (shopId.equals(s(c, "shop_id"))) l.add(c);
        l.sort((a, b) -> Long.compare(Long.parseLong(s(b, "time")), Long.parseLong(s(a, "time"))));
        JsonArray a = new JsonArray();
        for (JsonObject c : l) {
            JsonObject au = find(users, "id", s(c, "user_id"));
            JsonObject row = pick(c, "id shop_id user_id content score order_id goods_id");
            row.addProperty("add_time", s(c, "time"));
            row.addProperty("user_logo", s(au, "user_logo"));
            row.addProperty("user_nickname", s(au, "user_nickname"));
            row.addProperty("user_sex", s(au, "user_sex"));
            row.addProperty("birthday", s(au, "birthday"));
            a.add(row);
            a.add(obj("root_id", s(c, "id"), "shop_id", shopId, "content", s(c, "reply").isEmpty() ? "商家暂未回复" : s(c, "reply")));
        }
        return ok("", obj("all_page", 1, "cur_page", 1, "comment", a));
    }

    /* ---------------- 美丽圈 ---------------- */

    private void addTopic(JsonObject t) {
        if (!t.has("id")) t.addProperty("id", id());
        JsonArray imgs = t.getAsJsonArray("imgs");
        String body = s(t, "body").trim();
        t.addProperty("topic_type", "1");
        t.addProperty("topic_brief", body.isEmpty() ? s(t, "topic") : body.length() > 60 ? body.substring(0, 60) + "…" : body);
        t.addProperty("topic_img", imgs.size() > 0 ? s(imgs.get(0).getAsJsonObject(), "url") : "");
        t.addProperty("view_type", imgs.size() > 0 ? "img_text" : "text");
        t.addProperty("content_url", baseUrl() + "wap/topic/" + s(t, "id") + ".html");
        t.addProperty("share_url", s(t, "content_url"));
        if (!t.has("read_num")) t.addProperty("read_num", "0");
        topics.add(t);
    }

    /** 新的在前；userId 非空时只取该用户的 */
    private List<JsonObject> sortedTopics(String userId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : topics) if (userId.isEmpty() || userId.equals(s(t, "user_id"))) l.add(t);
        l.sort((a, b) -> {
            int c = s(b, "add_time").compareTo(s(a, "add_time"));
            return c != 0 ? c : num(s(b, "id"), 0) - num(s(a, "id"), 0);
        });
        return l;
    }

    private JsonObject topicRow(JsonObject t) {
        JsonObject row = pick(t, "id topic_type user_id topic topic_brief topic_img view_type add_time read_num content_url");
        JsonObject au = find(users, "id", s(t, "user_id"));
        row.addProperty("comment_num", String.valueOf(commentCount(s(t, "id"))));
        row.addProperty("topic_content", s(t, "body"));
        row.addProperty("update_time", s(t, "add_time"));
        row.addProperty("user_nickname", s(au, "user_nickname"));
        row.addProperty("user_logo", s(au, "user_logo"));
        row.addProperty("user_type", s(au, "user_type"));
        return row;
    }

    private int commentCount(String topicId) {
        int n = 0;
        for (JsonObject c : topicComments) if (topicId.equals(s(c, "topic_id"))) n++;
        return n;
    }

    private String topicDetail(String id, String viewer) {
        JsonObject t = find(topics, "id", id);
        if (t == null) return fail("话题不存在或已删除");
        t.addProperty("read_num", String.valueOf(num(s(t, "read_num"), 0) + 1));
        JsonObject au = find(users, "id", s(t, "user_id"));
        JsonObject user = pick(au, "id user_nickname user_logo user_sex user_country");
        user.addProperty("age", age(s(au, "birthday")));
        user.addProperty("user_province", s(au, "user_city"));
        user.addProperty("follow", follows.contains(viewer + "/" + s(au, "id")) ? "1" : "0");
        JsonObject talk = topicRow(t);
        talk.addProperty("share_url", s(t, "share_url"));
        return ok("", obj("user", user, "topic_talk", talk));
    }

    /** 一页若干条顶层评论（新的在前，time 为上一页最后一条顶层评论的 add_time），每条后面跟它的回复 */
    private String selectComment(String topicId, String time) {
        if (find(topics, "id", topicId) == null) return fail("话题不存在或已删除");
        List<JsonObject> tops = new ArrayList<>();
        for (JsonObject c : topicComments)
            if (topicId.equals(s(c, "topic_id")) && "0".equals(s(c, "father_id")) && (time.isEmpty() || s(c, "add_time").compareTo(time) < 0))
                tops.add(c);
        tops.sort((a, b) -> {
            int c = s(b, "add_time").compareTo(s(a, "add_time"));
            return c != 0 ? c : num(s(b, "id"), 0) - num(s(a, "id"), 0);
        });
        JsonArray a = new JsonArray();
        for (JsonObject c : tops.subList(0, Math.min(PAGE, tops.size()))) {
            a.add(commentRow(c));
            for (JsonObject rep : topicComments) if (s(c, "id").equals(s(rep, "father_id"))) a.add(commentRow(rep));
        }
        return ok("", a);
    }

    private JsonObject commentRow(JsonObject c) {
        JsonObject row = pick(c, "id father_id reply add_time user_id topic_type");
        JsonObject au = find(users, "id", s(c, "user_id"));
        row.addProperty("talk_id", s(c, "topic_id"));
        row.addProperty("source_id", s(c, "topic_id"));
        row.addProperty("user_nickname", s(au, "user_nickname"));
        row.addProperty("user_logo", s(au, "user_logo"));
        row.addProperty("user_sex", s(au, "user_sex"));
        row.addProperty("birthday", s(au, "birthday"));
        row.addProperty("age", age(s(au, "birthday")));
        row.addProperty("is_top_user", s(au, "id").equals(s(find(topics, "id", s(c, "topic_id")), "user_id")) ? "1" : "0");
        return row;
    }

    private String addComment(Req r, String uid) {
        String tid = r.g("topic_id"), content = r.g("content").trim(), fid = r.g("father_id").isEmpty() ? "0" : r.g("father_id");
        JsonObject t = find(topics, "id", tid);
        if (t == null) return fail("话题不存在或已删除");
        if (content.isEmpty()) return fail("评论内容不能为空");
        if (!"0".equals(fid)) {
            JsonObject f = find(topicComments, "id", fid);
            if (f == null || !tid.equals(s(f, "topic_id"))) return fail("回复的评论不存在");
            if (!"0".equals(s(f, "father_id"))) fid = s(f, "father_id");
        }
        topicComments.add(obj("id", id(), "topic_id", tid, "topic_type", s(t, "topic_type"), "user_id", uid, "father_id", fid,
                "reply", content, "add_time", now()));
        return ok("评论成功", null);
    }

    /** data 是 PostEntity 列表：第一项正文（"text"），其后每张图一项（"image"，内容是 {text,url} 的 JSON） */
    private String topicAdd(Req r, String uid) {
        String title = r.g("topic").trim();
        if (title.isEmpty()) return fail("请输入标题");
        StringBuilder body = new StringBuilder();
        JsonArray imgs = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(r.g("data")).getAsJsonArray()) {
                String type = null, content = "";
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                    String v = m.getValue().getAsString();
                    if (m.getKey().equals("type") || (type == null && !m.getKey().equals("content") && v.matches("text|image"))) type = v;
                    else content = v;
                }
                if ("text".equals(type)) body.append(content);
                if ("image".equals(type)) {
                    JsonObject im = JsonParser.parseString(content).getAsJsonObject();
                    if (!s(im, "url").isEmpty()) imgs.add(obj("url", s(im, "url"), "text", s(im, "text")));
                }
            }
        } catch (RuntimeException e) {
            return fail("帖子内容格式错误");
        }
        if (body.toString().trim().isEmpty() && imgs.size() == 0) return fail("请输入帖子内容");
        // 列表以 add_time（精确到秒）为翻页游标，同一秒的两帖会在页边界被跳过，所以顺延到还没有帖子的那一秒
        long at = System.currentTimeMillis();
        while (find(topics, "add_time", fmt(at)) != null) at += 1000;
        addTopic(obj("user_id", uid, "topic", title, "body", body.toString(), "imgs", imgs, "add_time", fmt(at)));
        return ok("发布成功", null);
    }

    /* ---------------- 网页 ---------------- */

    private String page(String route) {
        String id = route.replaceFirst("^wap/\\w+/(\\w+)\\.html$", "$1");
        if (route.equals("wap/about/aboutus")) {
            return html("关于我们", "<p>我们为您精选身边的优质美容商家，提供在线预约、限时特惠与美丽圈交流。</p>"
                    + "<p>客服热线：<a href=\"javascript:void(0)\" onclick=\"window.android.call('" + HOTLINE + "')\">400-000-0000</a></p>");
        } else if (route.equals("wap/about/term")) {
            return html("隐私条款", "<p>我们仅在提供服务所必需的范围内收集您的手机号、昵称和订单信息。</p>"
                    + "<p>未经您的同意，我们不会向第三方提供您的个人信息。</p>");
        } else if (route.equals("wap/about/userterm")) {
            return html("用户协议", "<p>1. 用户应使用真实手机号注册，并妥善保管账号密码。</p>"
                    + "<p>2. 订单付款后可凭消费码到店使用；未使用的订单可申请退款。</p><p>3. 美丽圈内请文明发言。</p>");
        } else if (route.startsWith("wap/goods/")) {
            JsonObject g = find(goods, "id", id);
            if (g == null) return null;
            JsonObject sh = find(shops, "id", s(g, "shop_id"));
            return html(s(g, "goods_name"), "<img src=\"" + esc(s(g, "goods_thumb")) + "\" style=\"width:100%\"/>"
                    + "<p>¥" + esc(s(g, "price_shop")) + " <del>¥" + esc(s(g, "price_market")) + "</del> 已售" + esc(s(g, "sold")) + "</p>"
                    + "<p>" + esc(s(g, "goods_brief")) + "</p><p>" + esc(s(sh, "shop_name")) + "<br/>" + esc(s(sh, "shop_address")) + "</p>");
        } else if (route.startsWith("wap/activity/")) {
            JsonObject a = find(activities, "id", id);
            if (a == null) return null;
            return html(s(a, "title"), "<img src=\"" + esc(s(a, "img_path")) + "\" style=\"width:100%\"/><p>" + esc(s(a, "content"))
                    + "</p><p>" + esc(s(a, "time_start")) + " 至 " + esc(s(a, "time_end")) + "</p>");
        } else if (route.startsWith("wap/topic/")) {
            JsonObject t = find(topics, "id", id);
            if (t == null) return null;
            StringBuilder sb = new StringBuilder("<p><small>" + esc(s(find(users, "id", s(t, "user_id")), "user_nickname")) + " " + esc(s(t, "add_time")) + "</small></p>");
            for (String line : s(t, "body").split("\n")) if (!line.trim().isEmpty()) sb.append("<p>").append(esc(line)).append("</p>");
            for (JsonObject im : list(t, "imgs"))
                sb.append("<img src=\"").append(esc(s(im, "url"))).append("\" style=\"width:100%\"/><p>").append(esc(s(im, "text"))).append("</p>");
            return html(s(t, "topic"), sb.toString());
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /* ---------------- 图片 ---------------- */

    private String store(byte[] file) {
        String name = "up" + (uploads.size() + 1);
        uploads.put(name, file);
        return img(name);
    }

    /** 64x64 纯色 PNG，颜色由名字决定 */
    static byte[] png(String name) throws IOException {
        int h = name.hashCode(), w = 64;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (96 + (h & 0x9f));
                raw[i + 1] = (byte) (96 + ((h >> 8) & 0x9f));
                raw[i + 2] = (byte) (96 + ((h >> 16) & 0x9f));
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /* ---------------- 工具 ---------------- */

    private String env(int rst, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("rst", rst);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return gson.toJson(o);
    }

    private String ok(String msg, JsonElement data) {
        return env(0, msg, data);
    }

    private String fail(String msg) {
        return env(1, msg, null);
    }

    private JsonObject newUser(JsonObject u) {
        if (!u.has("id")) u.addProperty("id", id());
        String[] def = {"user_nickname", "", "user_sex", "", "user_country", "中国", "user_logo", img("avatar"), "user_phone", "",
                "user_email", "", "user_address", "", "user_city", "", "birthday", "", "user_money", "0.00", "user_type", "5", "password", "", "third", ""};
        for (int i = 0; i < def.length; i += 2) if (!u.has(def[i])) u.addProperty(def[i], def[i + 1]);
        users.add(u);
        return u;
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject d = pick(u, "id user_nickname user_sex user_country user_logo user_phone user_email user_address user_city birthday user_money user_type");
        int follow = 0, follower = 0;
        for (String f : follows) {
            if (f.startsWith(s(u, "id") + "/")) follow++;
            if (f.endsWith("/" + s(u, "id"))) follower++;
        }
        d.addProperty("follow", String.valueOf(follow));
        d.addProperty("follower", String.valueOf(follower));
        return d;
    }

    private String login(JsonObject u) {
        String sid = hex(16);
        sessions.put(sid, s(u, "id"));
        return sid;
    }

    private JsonObject myOrder(String uid, String key, String value) {
        for (JsonObject o : orders) if (uid.equals(s(o, "user_id")) && value.equals(s(o, key))) return o;
        return null;
    }

    private JsonObject myCollect(String uid, String gid) {
        for (JsonObject c : collects) if (uid.equals(s(c, "user_id")) && gid.equals(s(c, "goods_id"))) return c;
        return null;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String age(String birthday) {
        if (birthday.length() < 4) return "";
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - num(birthday.substring(0, 4), 0));
    }

    private static int pages(int n) {
        return (n + PAGE - 1) / PAGE;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private static String now() {
        return fmt(System.currentTimeMillis());
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) if (v.equals(s(o, k))) return o;
        return null;
    }

    private static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsJsonObject());
        return l;
    }

    /** 复制指定字段（以空格分隔），缺的给 "" */
    private static JsonObject pick(JsonObject o, String keys) {
        JsonObject r = new JsonObject();
        for (String k : keys.split(" ")) r.addProperty(k, s(o, k));
        return r;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }
}
