/*
 * Drives the shopping screens end to end under Robolectric against a backend that setUp starts
 * before each test. The tests check what the views show, which activities start with which extras,
 * and which rows the server's lists hold afterwards. Most tests open an activity through a helper,
 * wait for asynchronous loads with Backend.waitFor, act through click, press or type, and then
 * assert on texts, toasts or the next started intent. Server lists are read and edited under the
 * server's monitor. Sale timing rules are checked by idling the main looper through hours of
 * virtual time, and failure paths by going offline or by swapping the HTTP client.
 */
package com.zalnotro.yrz;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnotro.yrz.activity.ConfirmBillsActivity;
import com.zalnotro.yrz.activity.MainActivity;
import com.zalnotro.yrz.activity.PayBillActivity;
import com.zalnotro.yrz.activity.TargetActivity;
import com.zalnotro.yrz.adapter.common.ViewPagerAdapter;
import com.zalnotro.yrz.module.beauty.model.BookDayEntity;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.view.BeautyFragment;
import com.zalnotro.yrz.module.beauty.view.RushToBuyFragment;
import com.zalnotro.yrz.module.beauty.view.ShopDetailsFragment;
import com.zalnotro.yrz.module.mine.view.activity.LoginActivity;
import com.zalnotro.yrz.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import backend.BackendServer;
import in.srain.cube.views.ptr.PtrFrameLayout;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static com.zalnotro.yrz.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shopping screens: beauty tab, shops, goods, flash sales, bill and pay, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShoppingTest {

    /**
     * Backend for the current test; assertions and the row helper read its lists (users, orders,
     * collects, shopComments) directly.
     */
    private BackendServer server;

    /**
     * Runs before each test, so every test uses a server from Backend.start, and URL checks built
     * from baseUrl point at that server.
     */
    @Before
    public void setUp() {
        server = Backend.start();
    }

    /**
     * The rush-to-buy list must show exactly three sale rows whose only visible texts are the
     * states in progress, not started and ended. The class's h2000dp height qualifier makes the
     * screen tall enough for every row to be laid out as a child, which getChildCount relies on.
     */
    @Test
    public void flashSaleListShowsStatesAndOpensSale() {
        MainActivity main = main();
        tab(main, 0);
        AbsListView list = (AbsListView) main.findViewById(R.id.lv_activities_list_rush_to_buy_fragment);
        Backend.waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("正在进行", "未开始", "已结束"), texts(list, 0));
        // Row images load asynchronously, so the test waits for the first row's picture to get a
        // drawable before refreshing.
        Backend.waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iv_item_rush_to_buy_fragment)).getDrawable() != null);

        PtrFrameLayout ptr = (PtrFrameLayout) main.findViewById(R.id.msv_rush_to_buy_fragment).findViewById(R.id.content_view);
        // 动画时间在 looper 运行时不走：让头部立即移动，否则滚动检查会一直重新 post 自己
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // autoRefresh empties the adapter at once, so the count is 0 before the reload brings all
        // three sales back. The wait also needs isRefreshing to be false, so the header has
        // closed.
        ptr.autoRefresh();
        assertEquals(0, list.getAdapter().getCount());
        Backend.waitFor(() -> list.getAdapter().getCount() == 3 && !ptr.isRefreshing());

        // press climbs from the row to the list and fires performItemClick. The started intent
        // carries type 4098 and the first sale's id "1" as args.
        press(list.getChildAt(0));
        Intent sale = shadowOf(main).getNextStartedActivity();
        assertEquals(4098, sale.getIntExtra("type", 0));
        assertEquals("1", sale.getStringExtra("args"));
    }

    /**
     * Featured goods arrive in pages of five, the banner turns by itself, and both grid items and
     * banner pages open goods details.
     */
    @Test
    public void featuredGoodsPagesBannerAndOpenDetails() {
        MainActivity main = main();
        View grid = main.findViewById(R.id.gv_goods_list_jinghua_fragment);
        Backend.waitFor(() -> texts(grid, R.id.tv_goodsName_goodsFragment).size() == 5);
        assertEquals(Arrays.asList("深层补水护理", "美白嫩肤疗程", "精油背部按摩", "眼部护理", "日式美甲套餐"),
                texts(grid, R.id.tv_goodsName_goodsFragment));
        assertEquals("￥99.00", texts(grid, R.id.tv_goodPrice_goodsFragment).get(0));

        // The banner view's first child is its ViewPager, which holds the three banner pages.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        int page = banner.getCurrentItem();
        // Five seconds of virtual time allow one automatic turn. The modulo covers the wrap, so
        // from page 2 the pager moves back to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals((page + 1) % 3, banner.getCurrentItem());

        // 加载更多直到 all_page（8 件商品，每页 5 件，共 2 页）
        TextView footer = find(grid, "加载更多");
        // The footer label switches to loading synchronously on click, before the second page
        // arrives and takes the count from 5 to 8.
        footer.performClick();
        assertEquals("加载中...", footer.getText().toString());
        Backend.waitFor(() -> texts(grid, R.id.tv_goodsName_goodsFragment).size() == 8);
        footer.performClick();// 第 3 页超过 all_page：不发请求，底部立即恢复
        assertEquals("加载更多", footer.getText().toString());

        // press climbs from the name TextView to its grid row and fires an item click. Details
        // then open with goods id "3" as arg0 and an empty arg1, since no sale is involved.
        press(find(grid, "精油背部按摩"));
        TargetActivity details = next(main, TargetActivity.class);
        assertEquals("3", details.getIntent().getStringExtra("arg0"));
        assertEquals("", details.getIntent().getStringExtra("arg1"));
        assertEquals("商品详情", text(details, R.id.tv_title));
        // Banner pages open details too, with the banner item's goods id "1" as arg0.
        click(banner.getChildAt(0));
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("arg0"));
    }

    /**
     * The shop tab orders shops by distance from the device's last known GPS fix. The permission
     * is granted and the fix planted before MainActivity is created, so the fragment finds both
     * when it starts.
     */
    @Test
    public void shopListUsesDeviceLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.6574);
        here.setLongitude(104.07);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = main();
        tab(main, 2);
        View list = main.findViewById(R.id.lv_shopList_shopFragment);
        Backend.waitFor(() -> texts(list, R.id.tv_shopName_shopFragment).size() == 4);
        assertEquals(Arrays.asList("花漾美容·天府广场店", "花漾美容·春熙路店", "兰亭美甲·高新店", "悠然SPA·温江店"),
                texts(list, R.id.tv_shopName_shopFragment));
        // Distances come in the same ascending order as the names: metres for the nearest shop,
        // whole kilometres for the others.
        assertEquals(Arrays.asList("<\t392m", "<\t1km", "<\t8km", "<\t20km"), texts(list, R.id.tv_shopDistance_shopFragment));
        assertEquals("资质：美容美发资质认证", texts(list, R.id.tv_shopAptitude_shopFragment).get(0));

        // The nearest shop opens with type 4104 and its id "2" as args. Shop id 1, used by the
        // scheme link test, is second in this list.
        press(find(list, "花漾美容·天府广场店"));
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(4104, shop.getIntExtra("type", 0));
        assertEquals("2", shop.getStringExtra("args"));
    }

    @Test
    public void shopDetailsFromSchemeLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yrzapp://shop?shopid=1"))
                .setClass(RuntimeEnvironment.getApplication(), TargetActivity.class);
        TargetActivity shop = build(TargetActivity.class, link);
        assertEquals("美容院", text(shop, R.id.tv_title));
        Backend.waitFor(() -> "花漾美容·春熙路店".equals(text(shop, R.id.tv_shopName_shopDetailsFragment)));
        assertEquals("成都市锦江区春熙路8号", text(shop, R.id.tv_shopLocation_shopDetailsFragment));
        assertEquals("更多图片\t3", text(shop, R.id.tv_morePic_shopDetailsFragment));
        View goods = shop.findViewById(R.id.gv_goods_shopDetailsFragment);
        Backend.waitFor(() -> texts(goods, R.id.tv_goodsName_goodsFragment).size() == 2);
        // Shop 1's comments are counted from the server list, so the expected link text follows
        // the test data. With 3 comments, for example, the list has 6 rows, two are shown, and the
        // link offers the remaining 4.
        long comments = server.shopComments.stream().filter(c -> "1".equals(c.get("shop_id").getAsString())).count();
        // 每条评价后面跟一行商家回复；多于两行时链接显示其余的行数
        assertEquals("查看剩余" + (2 * comments - 2) + "条评价", text(shop, R.id.tv_showAllComments_shopDetailsFragment));

        // The map image starts hidden, and each tap on the map row toggles it.
        View map = shop.findViewById(R.id.iv_shopLocation_shopDetailsFragment);
        assertFalse(map.isShown());
        click(shop.findViewById(R.id.llayout_showShopMap_shopDetailsFragment));
        assertTrue(map.isShown());
        click(shop.findViewById(R.id.llayout_showShopMap_shopDetailsFragment));
        assertFalse(map.isShown());

        // The call row opens a hotline dialog showing the shop's number. Its positive button
        // starts an intent whose data is a tel: URI of that same number.
        click(shop.findViewById(R.id.llayout_callShop_shopDetailsFragment));
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("028-80000001", ((TextView) call.findViewById(R.id.tv_message_hotlineDialog)).getText().toString());
        click(call.findViewById(R.id.tv_positive_hotlineDialog));
        assertEquals(Uri.parse("tel:028-80000001"), shadowOf(shop).getNextStartedActivity().getData());

        // The show-all link opens the full comment list screen.
        click(shop.findViewById(R.id.tv_showAllComments_shopDetailsFragment));
        assertEquals("评论列表", text(next(shop, TargetActivity.class), R.id.tv_title));
    }

    /**
     * A link whose host is goods instead of shop is not shown: the activity is already finishing
     * once it has been built.
     */
    @Test
    public void schemeLinkToOtherHostClosesScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yrzapp://goods?id=1"))
                .setClass(RuntimeEnvironment.getApplication(), TargetActivity.class);
        assertTrue(build(TargetActivity.class, link).isFinishing());
    }

    /**
     * Type 4100 lists shop 1's comments together with the merchant replies. Type 4102 shows the
     * shop's images in a grid.
     */
    @Test
    public void allCommentsAndAlbumImageBrowse() {
        TargetActivity all = target(4100, "1");
        View list = all.findViewById(R.id.lv_comments__showAllCommentsFragment);
        // texts with id 0 collects every shown TextView in the list, so comments and replies can
        // be found without knowing their view ids.
        Backend.waitFor(() -> texts(list, 0).contains("环境干净，服务周到。"));
        assertTrue(texts(list, 0).contains("感谢您的认可，欢迎再次光临！"));
        assertTrue(texts(list, R.id.tv_userNickName_shopDetailsComment).contains("丽丽"));

        TargetActivity album = target(4102, "1");
        ViewGroup grid = (ViewGroup) album.findViewById(R.id.gv_shopImages_showAllImgsFragment);
        Backend.waitFor(() -> grid.getChildCount() == 3);
        // Tapping the second image opens the browser at index 1, not at the first picture.
        click(grid.getChildAt(1).findViewById(R.id.iv_goodImg_shopDetailsFragment));
        TargetActivity browse = next(album, TargetActivity.class);
        assertEquals("图片浏览", text(browse, R.id.tv_title));
        ViewPager pager = (ViewPager) browse.findViewById(R.id.vp_guide);
        assertEquals(1, pager.getCurrentItem());
        // The big image URL is the base URL with its trailing index.php/ segment replaced by
        // img/shop1_b.png, so images sit beside the API path, not under it.
        assertEquals(server.baseUrl().replace("index.php/", "img/shop1_b.png"),
                ((ViewPagerAdapter<?>) pager.getAdapter()).get(pager.getCurrentItem()));
        // Waits for every page the pager has created to show a drawable. The count check stops an
        // empty pager from passing the loop with nothing loaded.
        Backend.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() > 0;
        });
    }

    /**
     * Collecting needs a login. Once logged in, each tap flips both the server's collect row and
     * the icon. Purchase carries the shown goods into the bill.
     */
    @Test
    public void goodsDetailsCollectShareAndPurchase() {
        // Creating MainActivity first runs the app's startup setup, which includes the cookie
        // handling that other tests set up by calling OKHttpManager.initCookie directly.
        main();
        TargetActivity details = goodsDetails("2", "");
        assertEquals("199.00", text(details, R.id.tv_price_goodsDetailsFragment));
        // The description is a WebView that loads wap/goods/<id>.html from the server base.
        assertEquals(server.baseUrl() + "wap/goods/2.html", shadowOf((WebView) details.findViewById(R.id.content_view)).getLastLoadedUrl());
        View collect = details.findViewById(R.id.iv_addToCollection_goodsDetailsFragment);

        click(collect);
        // A logged-out tap opens LoginActivity instead of changing anything on the server.
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        String phone = newUser();
        assertTrue(logIn(phone, "abc123"));
        // Looks up the new user's server id, so collect rows can be matched by user and goods.
        String uid = row(server.users, "user_phone", phone).get("id").getAsString();

        click(collect);
        // Each tap's result arrives as a toast. The icon resource and the server's collects list
        // must both agree with it.
        Backend.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_collection_selected, shadowOf(((ImageView) collect).getDrawable()).getCreatedFromResId());
        assertNotNull(row(server.collects, "user_id", uid, "goods_id", "2"));

        click(collect);
        Backend.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_collection_not_selected, shadowOf(((ImageView) collect).getDrawable()).getCreatedFromResId());
        assertNull(row(server.collects, "user_id", uid, "goods_id", "2"));

        // Here sharing ends with the share-failed toast.
        click(details.findViewById(R.id.iv_share_goodsDetailsFragment));
        Backend.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        // The bill receives the goods name and price shown in details, and arg5 is "1" as in
        // billIntent.
        click(details.findViewById(R.id.btn_purchase_goodsDetailsFragment));
        ConfirmBillsActivity bill = next(details, ConfirmBillsActivity.class);
        assertEquals("美白嫩肤疗程", text(bill, R.id.tv_goodsName_confirmBillActivity));
        assertEquals("199.00", text(bill, R.id.tv_price_confirmBillActivity));
        assertEquals("1", bill.getIntent().getStringExtra("arg5"));
    }

    /**
     * Sale 1 is running: its two goods show sale prices, the status reads ends-in, and the
     * countdown starts with "1天", so between one and two days remain.
     */
    @Test
    public void limitTimeSaleRunningOpensBill() {
        TargetActivity sale = target(4098, "1");
        View list = sale.findViewById(R.id.lv_goods);
        Backend.waitFor(() -> texts(list, R.id.tv_productName_LimitTimeSaleFragment).size() == 2);
        assertEquals(Arrays.asList("深层补水护理", "精油背部按摩"), texts(list, R.id.tv_productName_LimitTimeSaleFragment));
        assertEquals(Arrays.asList("￥59.00", "￥88.00"), texts(list, R.id.tv_price_LimitTimeSaleFragment));
        assertEquals("后结束", text(sale, R.id.tv_activityStatus_LimitTimeSaleFragment));
        assertTrue(text(sale, R.id.countView_limitTimeSaleFragment).startsWith("1天"));
        // The sale's description page is loaded into the WebView from wap/activity/<id>.html.
        assertEquals(server.baseUrl() + "wap/activity/1.html", shadowOf((WebView) sale.findViewById(R.id.webView)).getLastLoadedUrl());
        Backend.waitFor(() -> ((ImageView) sale.findViewById(R.id.iv_imageTitle)).getDrawable() != null);

        // Buying from a running sale passes the sale price, and the sale id "1" as arg1, to the
        // bill.
        click(((ViewGroup) list).getChildAt(0).findViewById(R.id.btn_purchase_LimitTimeSaleFragment));
        ConfirmBillsActivity bill = next(sale, ConfirmBillsActivity.class);
        assertEquals("59.00", text(bill, R.id.tv_price_confirmBillActivity));
        assertEquals("1", bill.getIntent().getStringExtra("arg1"));
        // A row tap opens details with the goods id as arg0 and the sale id as arg1, which lets
        // details price the goods at the sale price.
        press(find(list, "精油背部按摩"));
        Intent row = shadowOf(sale).getNextStartedActivity();
        assertEquals("3", row.getStringExtra("arg0"));
        assertEquals("1", row.getStringExtra("arg1"));
        TargetActivity details = goodsDetails("3", "1");// 活动进行中：商品详情里也能购买
        assertEquals("88.00", text(details, R.id.tv_price_goodsDetailsFragment));
        click(details.findViewById(R.id.btn_purchase_goodsDetailsFragment));
        assertEquals("88.00", text(next(details, ConfirmBillsActivity.class), R.id.tv_price_confirmBillActivity));
    }

    /**
     * Without a login, the bill asks for a phone and an SMS code. After a slot is booked, the
     * commit creates an order and opens the pay screen with its order number.
     */
    @Test
    public void confirmBillBindsPhoneBooksAndMakesOrder() {
        main();
        TargetActivity details = goodsDetails("1", "");
        click(details.findViewById(R.id.btn_purchase_goodsDetailsFragment));
        // Builds the bill that details just started and keeps the controller, so pickTime can
        // pause and resume it.
        ActivityController<ConfirmBillsActivity> c = controller(details);
        ConfirmBillsActivity bill = c.get();
        Backend.waitFor(() -> "深层补水护理".equals(text(bill, R.id.tv_goodsName_confirmBillActivity)));
        // The auth-code row is shown because nobody is logged in, so the phone must be verified by
        // SMS.
        assertTrue(bill.findViewById(R.id.rlayout_getAuthCode_confirmBillActivity).isShown());

        // "1390" plus seven zero-padded random digits gives an 11-digit number: nextInt returning
        // 42, for example, gives 13900000042.
        String phone = "1390" + String.format("%07d", new Random().nextInt(10000000));
        type(bill, R.id.edtv_inputCellphone_confirmBillActivity, phone);
        click(bill.findViewById(R.id.tv_getUserAuthCode_confirmBillActivity));
        Backend.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Types the code that sms(phone, 0) returns for this phone.
        type(bill, R.id.edtv_inputAuthCode_confirmBillActivity, sms(phone, 0));

        String slot = pickTime(c, "10:00", "靠窗的位置");
        assertEquals(slot, text(bill, R.id.tv_selecTime_confirmBillActivity));
        click(bill.findViewById(R.id.btn_commit_comfirmBillActivity));
        // The order request is asynchronous, so the test waits for the pay intent before consuming
        // it.
        Backend.waitFor(() -> shadowOf(bill).peekNextStartedActivity() != null);
        Intent pay = shadowOf(bill).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        // Finds the order row by the number handed to the pay screen. Every field the user entered
        // must have reached the server, and a new order has status "10".
        JsonObject order = row(server.orders, "order_sn", pay.getStringExtra("order_sn"));
        assertEquals(phone, order.get("user_phone").getAsString());
        assertEquals(slot, order.get("appoint_date").getAsString());
        assertEquals("靠窗的位置", order.get("remark").getAsString());
        assertEquals("10", order.get("status").getAsString());
        assertEquals("1", order.get("goods_id").getAsString());
    }

    /**
     * Paying only obtains a prepay id: the order keeps status "10" and the pay screen stays open.
     * The unit price shown is the total divided by the quantity.
     */
    @Test
    public void payBillLeavesOrderUnpaid() {
        main();
        String phone = newUser();
        assertTrue(logIn(phone, "abc123"));
        // Opens the bill directly, as goods details would, for goods 1.
        ActivityController<ConfirmBillsActivity> c = Robolectric.buildActivity(ConfirmBillsActivity.class,
                billIntent()).setup();
        ConfirmBillsActivity bill = c.get();
        EditText phoneField = (EditText) bill.findViewById(R.id.edtv_inputCellphone_confirmBillActivity);
        // A logged-in user's phone is filled in from the server and locked, and the code row is
        // hidden, so no SMS step is needed.
        Backend.waitFor(() -> phone.equals(phoneField.getText().toString()));
        assertFalse(phoneField.isEnabled());
        assertFalse(bill.findViewById(R.id.rlayout_getAuthCode_confirmBillActivity).isShown());
        pickTime(c, "12:00", "");
        click(bill.findViewById(R.id.btn_commit_comfirmBillActivity));
        Backend.waitFor(() -> shadowOf(bill).peekNextStartedActivity() != null);

        PayBillActivity pay = next(bill, PayBillActivity.class);
        String sn = pay.getIntent().getStringExtra("order_sn");
        Backend.waitFor(() -> "深层补水护理".equals(text(pay, R.id.tv_goodsName_payActivity)));
        assertEquals("1", text(pay, R.id.tv_goodNum_payActivity));
        assertEquals("99.00", text(pay, R.id.tv_totalPrice_payActivity));
        // The unit price is printed as a double, "99.0", while the total keeps two decimals,
        // "99.00".
        assertEquals("99.0", text(pay, R.id.tv_singlePrice_payActivity));

        // Pay shows a loading dialog, and the latest dialog right after the click is that one.
        click(pay.findViewById(R.id.btn_pay_payActivity));
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !loading.isShowing());
        assertTrue(row(server.orders, "order_sn", sn).has("prepay_id"));
        assertEquals("10", row(server.orders, "order_sn", sn).get("status").getAsString());
        assertFalse(pay.isFinishing());

        // The order list opened with type 12296 and args "0" shows the new order under its number.
        TargetActivity orders = target(12296, "0");
        View list = orders.findViewById(R.id.lv_ordersList_orderListFragment);
        Backend.waitFor(() -> texts(list, R.id.tv_sn_orderListFragment).contains("编号:" + sn));

        // 单价 = 总价 / 数量（下单界面的数量按钮是隐藏的：在服务器上把这张订单改成 3 件）
        synchronized (server) {
            // Edited under the server's monitor, the same lock the row helper takes, so the change
            // never overlaps a read of the list.
            row(server.orders, "order_sn", sn).addProperty("goods_num", "3");
        }
        // A fresh PayBillActivity built from the same intent reloads the order, which now has
        // quantity 3.
        PayBillActivity three = build(PayBillActivity.class, pay.getIntent());
        Backend.waitFor(() -> "3".equals(text(three, R.id.tv_goodNum_payActivity)));
        // 99.00 divided by 3 gives 33.0.
        assertEquals("33.0", text(three, R.id.tv_singlePrice_payActivity));
    }

    /* ---------------- rules ---------------- */

    @Test
    public void limitSaleStatesAndCountdowns() {
        // 未开始：购买提示剩余时间，商品详情里购买提示未开始；倒计时走完后进入进行中
        TargetActivity waiting = target(4098, "2");
        // Sale 2 has one goods item, goods 5, priced 49.00 in the sale.
        View list = waiting.findViewById(R.id.lv_goods);
        Backend.waitFor(() -> texts(list, R.id.tv_productName_LimitTimeSaleFragment).size() == 1);
        click(((ViewGroup) list).getChildAt(0).findViewById(R.id.btn_purchase_LimitTimeSaleFragment));
        // The remaining time starts with 0 days and 23 hours, so sale 2 starts within a day. The
        // toast text is also the failure message, so a mismatch shows what was actually displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("据活动开始还剩\n0天23时"));
        assertNull(shadowOf(waiting).getNextStartedActivity());
        TargetActivity details = goodsDetails("5", "2");
        assertEquals("49.00", text(details, R.id.tv_price_goodsDetailsFragment));
        click(details.findViewById(R.id.btn_purchase_goodsDetailsFragment));
        assertEquals("活动还未开始", ShadowToast.getTextOfLatestToast());
        // Twenty-four virtual hours take the countdown past the start. The status switches to
        // ends-in, and buying now opens the bill at the sale price.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        assertEquals("后结束", text(waiting, R.id.tv_activityStatus_LimitTimeSaleFragment));
        click(((ViewGroup) list).getChildAt(0).findViewById(R.id.btn_purchase_LimitTimeSaleFragment));
        assertEquals("49.00", text(next(waiting, ConfirmBillsActivity.class), R.id.tv_price_confirmBillActivity));

        // 已结束：倒计时隐藏，购买提示活动已结束
        TargetActivity ended = target(4098, "3");
        Backend.waitFor(() -> "活动已结束".equals(text(ended, R.id.tv_activityStatus_LimitTimeSaleFragment)));
        // An ended sale hides its countdown altogether.
        assertFalse(ended.findViewById(R.id.countView_limitTimeSaleFragment).isShown());
        View endedList = ended.findViewById(R.id.lv_goods);
        Backend.waitFor(() -> ((ViewGroup) endedList).getChildCount() == 1);
        click(((ViewGroup) endedList).getChildAt(0).findViewById(R.id.btn_purchase_LimitTimeSaleFragment));
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ended).getNextStartedActivity());
        // Goods 7 belongs to sale 3, so details refuse the purchase with the same toast.
        TargetActivity endedDetails = goodsDetails("7", "3");
        click(endedDetails.findViewById(R.id.btn_purchase_goodsDetailsFragment));
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(endedDetails).getNextStartedActivity());
    }

    /**
     * The bill checks one rule per click in a fixed order: phone present, phone format, code
     * present, quantity at least 1, time booked. Each toast names the first check that fails.
     */
    @Test
    public void billChecksInOrderAndFullSlot() {
        main();
        ActivityController<ConfirmBillsActivity> c = Robolectric.buildActivity(ConfirmBillsActivity.class,
                billIntent()).setup();
        ConfirmBillsActivity bill = c.get();
        View commit = bill.findViewById(R.id.btn_commit_comfirmBillActivity);
        click(commit);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Five digits fail the format check.
        type(bill, R.id.edtv_inputCellphone_confirmBillActivity, "12345");
        click(commit);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        String phone = "1391" + String.format("%07d", new Random().nextInt(10000000));
        type(bill, R.id.edtv_inputCellphone_confirmBillActivity, phone);
        click(commit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A code is typed without requesting one, so the local check passes and quantity comes
        // next.
        type(bill, R.id.edtv_inputAuthCode_confirmBillActivity, "000000");
        // Quantity starts at 1, so one tap leaves 0.
        click(bill.findViewById(R.id.iv_addGoodsNum_confirmBillActivity));// 按钮名与作用相反：减一
        click(commit);
        assertEquals("商品数量最少为1", ShadowToast.getTextOfLatestToast());
        // Brings the quantity back to 1, leaving only the time check.
        click(bill.findViewById(R.id.iv_reduceGoodsNum_confirmBillActivity));
        click(commit);
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

        // 预约：约满的时段（商家1明天16点）不能选，不选时段不能确定
        TargetActivity book = openBook(bill);
        press(find(book.findViewById(R.id.gv_time_bookFragment), "16:00"));
        assertEquals("该时段已预约满", ShadowToast.getTextOfLatestToast());
        // Confirming with no slot selected keeps the booking screen open.
        click(book.findViewById(R.id.tv_confirm_bookFragment));
        assertEquals("请选择您要预约的时间段", ShadowToast.getTextOfLatestToast());
        assertFalse(book.isFinishing());

        // 请求过验证码后，错误的验证码由服务器拒绝，不下单
        click(bill.findViewById(R.id.tv_getUserAuthCode_confirmBillActivity));
        // The returned code is not typed, so the field still holds "000000" when the bill is
        // committed.
        sms(phone, 0);
        // pickTime opens booking again from the bill and returns with a valid slot.
        String slot = pickTime(c, "10:00", "");
        // The order count is recorded so the test can show that the rejected commit added nothing.
        int before = server.orders.size();
        click(commit);
        Backend.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(bill).getNextStartedActivity());
        assertEquals(before, server.orders.size());
        // The booked slot survives the rejection and stays on the bill.
        assertEquals(slot, text(bill, R.id.tv_selecTime_confirmBillActivity));
    }

    /** 预约页断网：加载中换成加载失败 */
    @Test
    public void bookFailureEndsItsWait() {
        // The backend goes offline before the booking screen for shop "2" starts its load.
        Backend.offline();
        TargetActivity book = target(4097, "2");
        // The content view must end in the load-error state instead of waiting forever.
        loadError(book.findViewById(android.R.id.content));
    }

    /** 时段表滚到第二行（矮屏）再点一个时段：标记落在点的那格上，时段也存下 */
    @Test
    public void bookSlotTappedAfterScrollIsMarkedAndSaved() {
        TargetActivity book = target(4097, "2");// 商家2每天6个时段，4列两行
        GridView grid = (GridView) book.findViewById(R.id.gv_time_bookFragment);
        Backend.waitFor(() -> grid.getCount() == 6 && grid.getChildCount() == 6);
        // Without weight and with one cell's height, the grid has room for a single row, so it
        // must scroll to reach the second. With 4 columns, that row holds positions 4 and 5.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) grid.getLayoutParams();
        lp.weight = 0;
        lp.height = grid.getChildAt(0).getHeight();
        grid.setLayoutParams(lp);
        // setSelection(4) scrolls so that position 4 is first visible, which makes child 0 the
        // view for position 4.
        grid.setSelection(4);
        Backend.waitFor(() -> grid.getFirstVisiblePosition() == 4);
        TextView slot = (TextView) grid.getChildAt(0);
        // press resolves the position with getPositionForView, so the click reports 4 and not the
        // child index 0.
        press(slot);
        // A marked slot carries a bottom compound drawable, which is index 3 in start, top, end,
        // bottom order.
        assertNotNull(slot.getCompoundDrawables()[3]);
        String time = ((BookDayEntity.DataEntity) grid.getItemAtPosition(4)).time_select;
        // Confirm is never tapped: the tap alone writes the slot's time to book_time in the
        // settings preferences.
        assertEquals(time, book.getSharedPreferences("settings", 0).getString("book_time", null));
    }

    @Test
    public void billWithoutCodeRequestStillVerifiesPhone() {
        OKHttpManager.initCookie(RuntimeEnvironment.getApplication());// 同 MainActivity
        // Presets book_time, so the bill's time check passes without opening the booking screen.
        SPUtil.putInToSP("settings", RuntimeEnvironment.getApplication(), "book_time", "2030-01-01 10:00");
        ConfirmBillsActivity bill = build(ConfirmBillsActivity.class, billIntent());
        type(bill, R.id.edtv_inputCellphone_confirmBillActivity, newPhone());
        // No code was requested, yet the server still checks the code and rejects it.
        type(bill, R.id.edtv_inputAuthCode_confirmBillActivity, "123456");
        int before = server.orders.size();
        click(bill.findViewById(R.id.btn_commit_comfirmBillActivity));
        Backend.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(bill).getNextStartedActivity());
        assertEquals(before, server.orders.size());
    }

    @Test
    public void billFailuresEndTheirWait() {
        OKHttpManager.initCookie(RuntimeEnvironment.getApplication());// 同 MainActivity
        SPUtil.putInToSP("settings", RuntimeEnvironment.getApplication(), "book_time", "2030-01-01 10:00");
        // 没绑定手机：查手机号、发验证码、验证手机都失败
        offline();
        // Built while offline, so the bill's lookup of the user's phone fails during setup.
        ConfirmBillsActivity bill = build(ConfirmBillsActivity.class, billIntent());
        networkError();
        type(bill, R.id.edtv_inputCellphone_confirmBillActivity, newPhone());
        // Requesting a code offline fails too.
        click(bill.findViewById(R.id.tv_getUserAuthCode_confirmBillActivity));
        networkError();
        type(bill, R.id.edtv_inputAuthCode_confirmBillActivity, "123456");
        // Committing offline must close the loading dialog and toast the network error.
        commitEnds(bill, OKHttpManager.NETWORK_ERROR);

        // 已绑定手机：下单失败；回复不是JSON（如网关的错误页）也不崩溃
        online();
        String phone = newUser();
        assertTrue(logIn(phone, "abc123"));
        ConfirmBillsActivity bound = build(ConfirmBillsActivity.class, billIntent());
        // Once the bound phone is filled in, the bill skips SMS, and only the order request is
        // left to fail.
        Backend.waitFor(() -> phone.equals(text(bound, R.id.edtv_inputCellphone_confirmBillActivity)));
        offline();
        commitEnds(bound, OKHttpManager.NETWORK_ERROR);
        online();
        // The original client is kept so it can be given back afterwards.
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // The interceptor answers every request itself with a 200 HTML body and never calls
        // proceed. Nothing reaches the server, and the bill must cope with a reply that is not
        // JSON.
        OkHttpUtils.getInstance(client.newBuilder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>502 Bad Gateway</html>")).build()).build());
        try {
            // null means no toast at all, because commitEnds clears toasts before clicking.
            commitEnds(bound, null);
        } finally {
            // The original client is handed back in finally, whatever the assertion outcome.
            OkHttpUtils.getInstance(client);
        }
    }

    /** Commits the bill: its loading dialog closes and the latest toast is the given one. */
    private static void commitEnds(ConfirmBillsActivity bill, String toast) {
        // Clears toasts first, so a null expectation means the commit showed none.
        ShadowToast.reset();
        click(bill.findViewById(R.id.btn_commit_comfirmBillActivity));
        // Taken right after the click, the latest dialog is the commit's loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !loading.isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A failed commit must not start the pay screen.
        assertNull(shadowOf(bill).getNextStartedActivity());
    }

    /* ---------------- request failures and views made again ---------------- */

    @Test
    public void beautyTabFailuresEndTheirWait() {
        Application app = RuntimeEnvironment.getApplication();// 店铺列表等定位后才请求
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Latitude and longitude stay at 0. The fix only has to exist for the shop list to be
        // requested.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = main();
        View grid = main.findViewById(R.id.gv_goods_list_jinghua_fragment);
        // Waits for all three tabs' lists: 5 goods, 3 sales and 5 shop entries.
        Backend.waitFor(() -> texts(grid, R.id.tv_goodsName_goodsFragment).size() == 5
                && ((AdapterView<?>) main.findViewById(R.id.lv_activities_list_rush_to_buy_fragment)).getCount() == 3
                && ((AdapterView<?>) main.findViewById(R.id.lv_shopList_shopFragment)).getCount() == 5);// 4 家店 + 底部
        offline();
        TextView footer = find(grid, "加载更多");
        // An offline page request must put the footer label back and toast the network error.
        footer.performClick();
        Backend.waitFor(() -> "加载更多".equals(footer.getText().toString()));
        assertEquals(OKHttpManager.NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
        online();
        footer.performClick();// 失败的第 2 页再请求一次
        Backend.waitFor(() -> texts(grid, R.id.tv_goodsName_goodsFragment).size() == 8);

        // Offline refreshes on the other two tabs must also end with the network-error toast.
        offline();
        tab(main, 0);
        refresh(main.findViewById(R.id.msv_rush_to_buy_fragment).findViewById(R.id.content_view));
        assertEquals(OKHttpManager.NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
        tab(main, 2);
        refresh(main.findViewById(R.id.ptr_refresh_shop_fragment));
        assertEquals(OKHttpManager.NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopGoodsAndSaleFailuresShowError() {
        main();
        // Logs in so the collect tap reaches the server instead of opening login.
        assertTrue(logIn(newUser(), "abc123"));
        TargetActivity details = goodsDetails("2", "");
        TargetActivity all = target(4100, "1");
        // The comment list has loaded before the backend goes offline, so the refresh below is a
        // reload.
        Backend.waitFor(() -> texts(all.findViewById(R.id.lv_comments__showAllCommentsFragment), 0).contains("环境干净，服务周到。"));
        offline();
        // A collect tap while offline toasts the network error.
        click(details.findViewById(R.id.iv_addToCollection_goodsDetailsFragment));
        networkError();
        // A failed refresh of the comment list leaves that screen in its error state.
        refresh(all.findViewById(R.id.content_view));
        loadError(all.getWindow().getDecorView());

        // Shop details and the sale screen for id 1 show the error state when opened offline.
        for (int type : new int[]{4104, 4098}) {
            TargetActivity t = target(type, "1");
            loadError(t.getWindow().getDecorView());
        }
        // Built directly, not through goodsDetails, which asserts the purchase button is enabled.
        // Here the page fails to load, and the button stays disabled.
        TargetActivity goods = build(TargetActivity.class, new Intent(RuntimeEnvironment.getApplication(), TargetActivity.class)
                .putExtra("type", 4099).putExtra("arg0", "2").putExtra("arg1", ""));
        loadError(goods.getWindow().getDecorView());
        assertFalse(goods.findViewById(R.id.btn_purchase_goodsDetailsFragment).isEnabled());
    }

    @Test
    public void viewsMadeAgainShowTheirContentOnce() {
        MainActivity main = main();
        // Rebuilding the beauty fragment's view must not stack tabs or child fragments a second
        // time.
        remake(main, BeautyFragment.class);
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.tl_beauty_fragment)).getChildCount());
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RushToBuyFragment).count());
        tab(main, 0);
        // The sale rows load again once the tab is selected on the rebuilt view.
        Backend.waitFor(() -> ((ViewGroup) main.findViewById(R.id.lv_activities_list_rush_to_buy_fragment)).getChildCount() == 3);

        TargetActivity shop = target(4104, "1");
        Backend.waitFor(() -> shop.findViewById(R.id.tv_shopName_shopDetailsFragment).isShown());
        // Shows the map once before the view is rebuilt.
        click(shop.findViewById(R.id.llayout_showShopMap_shopDetailsFragment));
        remake(shop, ShopDetailsFragment.class);
        Backend.waitFor(() -> shop.findViewById(R.id.tv_shopName_shopDetailsFragment).isShown());
        // After the rebuild the toggle starts hidden again, so a single tap shows the map.
        click(shop.findViewById(R.id.llayout_showShopMap_shopDetailsFragment));
        assertTrue(shop.findViewById(R.id.iv_shopLocation_shopDetailsFragment).isShown());
    }

    @Test
    public void saleEndingOnScreenStopsPurchase() {
        TargetActivity sale = target(4098, "1");
        ViewGroup list = (ViewGroup) sale.findViewById(R.id.lv_goods);
        Backend.waitFor(() -> list.getChildCount() == 2);
        // Forty-seven hours take sale 1, which had between one and two days left, past its end
        // while the screen is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(47));
        assertEquals("活动已结束", text(sale, R.id.tv_activityStatus_LimitTimeSaleFragment));
        click(list.getChildAt(0).findViewById(R.id.btn_purchase_LimitTimeSaleFragment));
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sale).getNextStartedActivity());
    }

    /* ---------------- helpers ---------------- */

    private static MainActivity main() {
        // setup runs the activity through create, start, resume and visible, so its first loads
        // have already been requested.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tab(MainActivity main, int i) {
        // Clicks the i-th child of the tab layout. In these tests index 0 shows the rush-to-buy
        // list and index 2 the shop list.
        click(((ViewGroup) main.findViewById(R.id.tl_beauty_fragment)).getChildAt(i));
    }

    /** TargetActivity as LoginUtil.startTargetActivity opens it with one argument. */
    private static TargetActivity target(int type, String args) {
        // Opens the screen chosen by type, with args as its single argument.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TargetActivity.class).putExtra("type", type);
        return build(TargetActivity.class, i.putExtra("args", args));
    }

    /** Goods details (4099) with its page loaded, so its buttons are enabled. */
    private static TargetActivity goodsDetails(String goodsId, String activityId) {
        // Goods id goes in arg0 and sale id in arg1; an empty arg1 means no sale.
        TargetActivity t = Backend.goodsDetails(new Intent(RuntimeEnvironment.getApplication(), TargetActivity.class)
                .putExtra("type", 4099).putExtra("arg0", goodsId).putExtra("arg1", activityId));
        // The purchase button is enabled only once the page has loaded, which this helper
        // guarantees for its callers.
        assertTrue(t.findViewById(R.id.btn_purchase_goodsDetailsFragment).isEnabled());
        return t;
    }

    /** ConfirmBillsActivity as goods details opens it (arg0..arg5) for goods 1 of shop 1. */
    private static Intent billIntent() {
        // arg0 is the goods id, arg2 the name and arg3 the price; the other extras mirror what
        // details passes.
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmBillsActivity.class).putExtra("arg0", "1")
                .putExtra("arg1", "").putExtra("arg2", "深层补水护理").putExtra("arg3", "99.00").putExtra("arg4", "")
                .putExtra("arg5", "1");
    }

    /** Opens the booking screen from the bill and shows tomorrow's slots. */
    private static TargetActivity openBook(ConfirmBillsActivity bill) {
        // Tapping the time field opens the booking screen.
        click(bill.findViewById(R.id.tv_selecTime_confirmBillActivity));
        TargetActivity book = next(bill, TargetActivity.class);
        assertEquals("我的预约", text(book, R.id.tv_title));
        AdapterView<?> slots = (AdapterView<?>) book.findViewById(R.id.gv_time_bookFragment);
        // Waits for the first day's slots before switching days.
        Backend.waitFor(() -> slots.getCount() > 0);
        ((ViewGroup) book.findViewById(R.id.rgp_week_bookFragment)).getChildAt(1).performClick();
        // Selecting the second day empties the grid at once, which proves a new load started.
        assertEquals(0, slots.getCount());
        // Children equal to count means every slot of tomorrow is laid out and can be pressed.
        Backend.waitFor(() -> slots.getCount() > 0 && slots.getChildCount() == slots.getCount());
        return book;
    }

    /** Books tomorrow at the given time with a message, back in the bill; returns the slot. */
    private static String pickTime(ActivityController<ConfirmBillsActivity> c, String time, String message) {
        TargetActivity book = openBook(c.get());
        // Presses the slot whose text is the given time.
        press(find(book.findViewById(R.id.gv_time_bookFragment), time));
        type(book, R.id.et_message_bookFragment, message);
        click(book.findViewById(R.id.tv_confirm_bookFragment));
        // Confirming a selected slot finishes the booking screen.
        assertTrue(book.isFinishing());
        // Pauses and resumes the bill, as coming back from the booking screen would, so it shows
        // the newly saved slot.
        c.pause().resume();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Returns tomorrow as yyyy-MM-dd plus the time, the form used by both the bill's time
        // field and the order's appoint_date.
        return new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " " + time;
    }

    /** The first row of a server list with these field values, or null. */
    private JsonObject row(List<JsonObject> rows, String... kv) {
        // Holds the server's monitor for the whole scan, the same lock the test takes when it
        // edits a row.
        synchronized (server) {
            for (JsonObject r : rows) {
                boolean all = true;
                // kv holds field and value pairs, so it must have an even length.
                for (int i = 0; i < kv.length; i += 2) {
                    // A row missing a field fails the match, and values are compared as strings
                    // through getAsString.
                    all &= r.has(kv[i]) && kv[i + 1].equals(r.get(kv[i]).getAsString());
                }
                if (all) {
                    return r;
                }
            }
        }
        // No match gives null, and an empty kv matches the first row.
        return null;
    }

    /** The activity the given one started, created and shown. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> controller(Activity from) {
        // Consumes the next started intent, so later peeks no longer see it.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", i);
        try {
            // The class named in the intent's component is loaded by reflection and run through
            // setup with that same intent.
            return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps a view: the nearest view (itself or a parent) that handles clicks. */
    private static void press(View v) {
        // Walks up from the view until one has its own click listener.
        while (!v.hasOnClickListeners()) {
            // A row inside a list has no listener of its own, so the list's item click is fired
            // instead.
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                // The position comes from the list itself, which also holds after scrolling.
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            // Otherwise it moves to the parent and checks again.
            v = (View) v.getParent();
        }
        click(v);
    }

    /** The texts of the shown TextViews with this id (any id when 0) inside a view, in layout order. */
    private static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        // shown supplies the TextViews, so hidden views are left out.
        for (TextView t : shown(v, id)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /** Pulls to refresh (toasts cleared first) and waits for the refresh to end. */
    private static void refresh(View v) {
        // The view must be a PtrFrameLayout, or the cast fails.
        PtrFrameLayout ptr = (PtrFrameLayout) v;
        // With zero close durations the header closes at once.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // Toasts are cleared, so callers see only the toast from this refresh.
        ShadowToast.reset();
        ptr.autoRefresh();
        // Waits for the refresh to end, whether it succeeded or failed.
        Backend.waitFor(() -> !ptr.isRefreshing());
    }

    /** Whether the activity shows the status view's error state. */
    /** Detaches and attaches the activity's fragment of this class: its view is made again, the instance kept. */
    private static void remake(FragmentActivity a, Class<?> cls) {
        FragmentManager fm = a.getSupportFragmentManager();
        // The first fragment of this class is used, and get throws if there is none.
        Fragment f = fm.getFragments().stream().filter(cls::isInstance).findFirst().get();
        // commitNow detaches at once and destroys the view; the attach then rebuilds it on the
        // same instance.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
    }
}
