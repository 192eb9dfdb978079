/*
 * Robolectric tests of the user centre screens reached from the Me tab: the order lists and their
 * pay, cancel, refund and comment actions, order details, collections, feedback, settings, and the
 * about, privacy and user-terms web pages. Each test starts the backend server and builds a
 * MainActivity in setUp, and most screens are opened by clicking a Me-tab entry and building the
 * TargetActivity that click asked for. Orders are placed through the same generate request the app
 * uses and then advanced by calling the server directly. Assertions read both the views and the
 * JSON the server stored, and network failure is driven by the Backend offline and online
 * switches.
 */
package com.zalnotro.yrz;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnotro.yrz.activity.MainActivity;
import com.zalnotro.yrz.activity.PayBillActivity;
import com.zalnotro.yrz.activity.TargetActivity;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.H5InterFace;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.mine.view.OrderListFragment;
import com.zalnotro.yrz.module.mine.view.activity.RegisterActivity;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static com.zalnotro.yrz.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 用户中心：我的订单、订单详情、我的收藏、意见反馈、设置、关于我们等网页 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Its orders, shopComments, collects and feedback lists are read to check what the app sent,
     * and payOrder and useOrder change an order without going through the app.
     */
    private BackendServer server;
    /**
     * Built fresh for each test; Me-tab entries are clicked on it, and the Intents it starts are
     * read through its shadow.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void myOrdersPayCancelRefundComment() throws Exception {
        // The returned user id is matched later against the user_id stored with the posted
        // comment.
        String uid = signIn(main, null);
        // Status 10 leaves an order unpaid, 20 pays it, and 30 pays it and marks it used, so each
        // of the three tabs gets one order.
        JsonObject toPay = order("1", "2", "10"), toUse = order("1", "2", "20"), toComment = order("7", "2", "30");
        TargetActivity t = openFromMe(R.id.tv_my_orders_me_fragment);
        List<OrderListFragment> lists = lists(t);
        // Each tab title carries its count after two spaces, and the three titles are joined with
        // a bar, so this waits until every list has loaded its one order.
        Backend.waitFor(() -> tabs(t).equals("待付款  1 |待使用  1 |待评价  1 "));
        // The list fragments come in tab order, and opening from the Me tab shows the first one.
        assertTrue(lists.get(0).isVisible() && !lists.get(1).isVisible());

        // 待付款：支付进入支付页，取消要确认
        assertEquals(1, count(lists.get(0)));
        View row = row(lists.get(0), 0);
        assertEquals("编号:" + str(toPay, "order_sn"), text(row, R.id.tv_sn_orderListFragment));
        // Pay starts PayBillActivity and passes the order's serial number as order_sn.
        click(row.findViewById(R.id.tv_pay_orderListFragment));
        Intent pay = shadowOf(t).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(str(toPay, "order_sn"), pay.getStringExtra("order_sn"));
        // Cancel first shows a confirmation dialog; only its positive button sends the request.
        click(row.findViewById(R.id.tv_cancle_orderListFragment));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("不要变美了吗？", text(confirm.findViewById(R.id.tv_message_hotlineDialog)));
        click(confirm.findViewById(R.id.tv_positive_hotlineDialog));
        Backend.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server now holds status 0 for the cancelled order and the row is gone; with no
        // orders left, the tab title drops its count.
        assertEquals("0", str(toPay, "status"));
        assertEquals(0, count(lists.get(0)));
        assertEquals("待付款", tab(t, 0));

        // 待使用：申请退款
        click(tabView(t, 1));
        // The wait covers both the tab switch and this list's own load.
        Backend.waitFor(() -> lists.get(1).isVisible() && count(lists.get(1)) == 1);
        click(row(lists.get(1), 0).findViewById(R.id.tv_cancle_orderListFragment));
        Dialog refund = ShadowDialog.getLatestDialog();
        ((EditText) refund.findViewById(R.id.et_reason_orderFragmentRefundDialog)).setText("临时有事去不了");
        // With a reason filled in, the server stores that reason and sets status 50, and the
        // dialog closes.
        click(refund.findViewById(R.id.tv_confirmRefund_orderFragmentRefundDialog));
        Backend.waitFor(() -> !refund.isShowing());
        assertEquals("退款申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("50", str(toUse, "status"));
        assertEquals("临时有事去不了", str(toUse, "refund_reason"));
        // The bare title means this tab no longer counts any order.
        assertEquals("待使用", tab(t, 1));

        // 待评价：发表评价
        click(tabView(t, 2));
        Backend.waitFor(() -> lists.get(2).isVisible() && count(lists.get(2)) == 1);
        // In the comment tab the pay view carries the comment action, so clicking it opens the
        // comment dialog.
        click(row(lists.get(2), 0).findViewById(R.id.tv_pay_orderListFragment));
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.et_comment_orderFragmentCommentDialog)).setText("技师很专业");
        click(comment.findViewById(R.id.tv_post_orderFragmentCommentDialog));
        Backend.waitFor(() -> !comment.isShowing());
        assertEquals("40", str(toComment, "status"));
        // The newest stored shop comment is the one just posted; it is checked for its text and
        // for the signed-in user.
        JsonObject last = server.shopComments.get(server.shopComments.size() - 1);
        assertEquals("技师很专业", str(last, "content"));
        assertEquals(uid, str(last, "user_id"));
        assertEquals("待评价", tab(t, 2));
    }

    @Test
    public void orderRowsByStatus() throws Exception {
        signIn(main, null);
        JsonObject toPay = order("1", "2", "10"), toUse = order("1", "2", "20");
        order("7", "2", "30");
        // The add time is set 330 minutes (5.5 hours) in the past, and the row is expected to show
        // 19 whole hours left to pay.
        toPay.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 330 * 60000)));
        // Opened through LoginUtil with code 12296 and argument "1"; the visibility check below
        // shows this lands on the second tab.
        LoginUtil.startTargetActivity(main, 12296, true, "1");
        TargetActivity t = next(main, TargetActivity.class);
        List<OrderListFragment> lists = lists(t);
        Backend.waitFor(() -> tabs(t).equals("待付款  1 |待使用  1 |待评价  1 "));
        assertTrue(lists.get(1).isVisible() && !lists.get(0).isVisible());
        assertEquals(1, count(lists.get(1)));

        // 待付款：剩余付款时间按整小时算（5.5小时前下单 → 19），支付/取消，单价=总价/数量
        View pay = row(lists.get(0), 0);
        assertEquals("剩余付款时间19小时", text(pay, R.id.tv_tips_orderListFragment));
        assertEquals("预约时间：" + str(toPay, "appoint_date"), text(pay, R.id.tv_appointDate_orderListFragment));
        assertEquals("支付", text(pay, R.id.tv_pay_orderListFragment));
        // The total is 198.00 for two units, so the unit price shown is 198.00 / 2 = 99.0, with
        // the currency sign and one decimal.
        assertEquals("198.00", text(pay, R.id.tv_totalPrice_orderListFragment));
        assertEquals("￥99.0", text(pay, R.id.tv_singlePrice_orderListFragment));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_cancle_orderListFragment).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.iv_phone_orderListFragment).getVisibility());

        // 待使用：消费码按 4-4-其余 分组，电话打给商家，没有支付按钮
        View use = row(lists.get(1), 0);
        String code = str(toUse, "user_code");
        assertEquals("消费码:", text(use, R.id.tv_totalPriceTag_orderListFragment));
        // The consumption code is split into the first four characters, the next four and then the
        // rest, joined by spaces.
        assertEquals(code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8), text(use, R.id.tv_totalPrice_orderListFragment));
        assertEquals(View.GONE, use.findViewById(R.id.tv_pay_orderListFragment).getVisibility());
        assertEquals(View.VISIBLE, use.findViewById(R.id.tv_cancle_orderListFragment).getVisibility());
        click(use.findViewById(R.id.iv_phone_orderListFragment));
        // The phone icon on a paid row opens the hotline dialog with the shop's number instead of
        // dialling at once.
        assertEquals("028-80000001", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_hotlineDialog)));

        // 待评价：只有"评价"
        View comment = row(lists.get(2), 0);
        assertEquals("评价", text(comment, R.id.tv_pay_orderListFragment));
        assertEquals(View.GONE, comment.findViewById(R.id.tv_cancle_orderListFragment).getVisibility());

        // 全部订单：待使用的行复用给待评价的订单，不留电话和预约时间
        TargetActivity all = build(TargetActivity.class, new Intent(main, TargetActivity.class).putExtra("type", 12297));
        ListView lv = all.findViewById(R.id.lv_ordersList_orderListFragment);
        Backend.waitFor(() -> lv.getAdapter().getCount() == 3);
        // Row 1, the paid-but-unused order, is built first and handed back as the recycled view
        // for row 0, the used order. The result must show the comment button, with the phone icon
        // hidden and the appointment text empty.
        View reused = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
        assertEquals("评价", text(reused, R.id.tv_pay_orderListFragment));
        assertEquals(View.GONE, reused.findViewById(R.id.iv_phone_orderListFragment).getVisibility());
        assertEquals("", text(reused, R.id.tv_appointDate_orderListFragment));
    }

    @Test
    public void orderActionsRefusedKeepTheRow() throws Exception {
        signIn(main, null);
        JsonObject toPay = order("1", "2", "10"), toUse = order("1", "2", "20"), toComment = order("7", "2", "30");
        TargetActivity t = openFromMe(R.id.tv_my_orders_me_fragment);
        List<OrderListFragment> lists = lists(t);
        Backend.waitFor(() -> tabs(t).equals("待付款  1 |待使用  1 |待评价  1 "));

        // 订单在别处已付款：取消失败，行和角标都不变（它现在也在待使用里）
        server.payOrder(str(toPay, "order_sn"));
        click(row(lists.get(0), 0).findViewById(R.id.tv_cancle_orderListFragment));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive_hotlineDialog));
        Backend.waitFor(() -> "取消失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count(lists.get(0)));
        // After a refused cancel, both the row and the tab count stay.
        assertEquals("待付款  1 ", tab(t, 0));

        // 退款理由为空不发请求；服务器拒绝时弹框和行都留着
        click(tabView(t, 1));
        Backend.waitFor(() -> lists.get(1).isVisible() && count(lists.get(1)) == 2);
        click(row(lists.get(1), 0).findViewById(R.id.tv_cancle_orderListFragment));
        Dialog refund = ShadowDialog.getLatestDialog();
        // Confirming with an empty reason is stopped in the app with a toast, and the dialog stays
        // open.
        click(refund.findViewById(R.id.tv_confirmRefund_orderFragmentRefundDialog));
        assertEquals("请填写退款理由", ShadowToast.getTextOfLatestToast());
        assertTrue(refund.isShowing());
        // Once the order is used on the server, the refund is refused; the server's message is
        // shown as a toast, while the dialog and both rows stay.
        server.useOrder(str(toUse, "order_sn"));
        ((EditText) refund.findViewById(R.id.et_reason_orderFragmentRefundDialog)).setText("不想去了");
        click(refund.findViewById(R.id.tv_confirmRefund_orderFragmentRefundDialog));
        Backend.waitFor(() -> "该订单不能申请退款".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(refund.isShowing());
        assertEquals(2, count(lists.get(1)));

        // 评价为空：提示填写评价，不发请求
        click(tabView(t, 2));
        // The used order now appears here too, so the comment list has two rows.
        Backend.waitFor(() -> lists.get(2).isVisible() && count(lists.get(2)) == 2);
        click(row(lists.get(2), 0).findViewById(R.id.tv_pay_orderListFragment));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_post_orderFragmentCommentDialog));
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        // An empty comment is stopped in the app and the order stays at status 30.
        assertEquals("30", str(toComment, "status"));
    }

    @Test
    public void orderFailuresEndTheirWait() throws Exception {
        signIn(main, null);
        order("1", "2", "10");
        order("1", "2", "20");
        order("7", "2", "30");
        // 列表和详情首次加载失败：显示加载失败，不再一直"加载中"
        Intent intent = openIntentFromMe(R.id.tv_my_orders_me_fragment);
        offline();
        List<OrderListFragment> failed = lists(build(TargetActivity.class, intent));
        loadError(failed.get(0).getView());
        // The details screen is built directly because the offline lists have no rows to click.
        TargetActivity details = build(TargetActivity.class, new Intent(main, TargetActivity.class).putExtra("type", 12304).putExtra("args", "1"));
        loadError(details.findViewById(android.R.id.content));
        online();
        // Back online, a fresh order screen loads normally, and then the network goes off again
        // for the action checks.
        TargetActivity t = openFromMe(R.id.tv_my_orders_me_fragment);
        List<OrderListFragment> lists = lists(t);
        Backend.waitFor(() -> tabs(t).equals("待付款  1 |待使用  1 |待评价  1 "));
        offline();
        // 取消、退款、评价失败：加载框关闭并提示，行还在
        click(row(lists.get(0), 0).findViewById(R.id.tv_cancle_orderListFragment));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive_hotlineDialog));
        // The latest dialog after confirming is taken as the loading dialog, which must close once
        // the request fails.
        failsWithNetworkError(ShadowDialog.getLatestDialog());
        click(row(lists.get(1), 0).findViewById(R.id.tv_cancle_orderListFragment));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_reason_orderFragmentRefundDialog)).setText("不想去了");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirmRefund_orderFragmentRefundDialog));
        failsWithNetworkError(ShadowDialog.getLatestDialog());
        click(row(lists.get(2), 0).findViewById(R.id.tv_pay_orderListFragment));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment_orderFragmentCommentDialog)).setText("很好");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_post_orderFragmentCommentDialog));
        failsWithNetworkError(ShadowDialog.getLatestDialog());
        // None of the failed actions removed a row.
        assertEquals(1, count(lists.get(0)));
        assertEquals(1, count(lists.get(1)));
        assertEquals(1, count(lists.get(2)));
        // 下拉刷新失败：刷新头收起并提示
        PtrFrameLayout ptr = lists.get(0).getView().findViewById(R.id.content_view);
        // Starts a pull refresh with no delay; no loading dialog is involved, so null is passed,
        // and the header must stop refreshing.
        ptr.autoRefresh(true, 0);
        failsWithNetworkError(null);
        Backend.waitFor(() -> !ptr.isRefreshing());
    }

    @Test
    public void orderDetails() throws Exception {
        signIn(main, null);
        // Goods 5 with one unit, left unpaid: the details must show the pay button and hide the
        // payment method.
        JsonObject unpaid = order("5", "1", "10");
        TargetActivity orders = openFromMe(R.id.tv_my_orders_me_fragment);
        List<OrderListFragment> lists = lists(orders);
        Backend.waitFor(() -> count(lists.get(0)) == 1);
        click(row(lists.get(0), 0));
        TargetActivity t = next(orders, TargetActivity.class);
        assertEquals("订单详情", text(t, R.id.tv_title));
        Backend.waitFor(() -> t.findViewById(R.id.tv_shopName_orderDetailsFragment).isShown());
        assertEquals("日式美甲套餐", text(t, R.id.tv_goodsName_orderDetailsFragment));
        assertEquals(str(unpaid, "order_sn"), text(t, R.id.tv_orderSn_orderDetailsFragment));
        assertEquals("待付款", text(t, R.id.tv_orderStatus_orderDetailsFragment));
        // The creation time is shown to the minute, which is the first 16 characters of add_time.
        assertEquals(str(unpaid, "add_time").substring(0, 16), text(t, R.id.tv_orderMakeTime_orderDetailsFragment));
        assertEquals(str(unpaid, "user_phone"), text(t, R.id.tv_userPhone_orderDetailsFragment));
        assertEquals("1", text(t, R.id.tv_goodsNum_orderDetailsFragment));
        assertEquals("88.00", text(t, R.id.tv_totalPrice_orderDetailsFragment));
        assertEquals("88.0", text(t, R.id.tv_nowPrice_orderDetailsFragment));
        assertEquals("138.00", text(t, R.id.tv_oldPrice_orderDetailsFragment));
        assertEquals("兰亭美甲·高新店", text(t, R.id.tv_shopName_orderDetailsFragment));
        assertTrue(t.findViewById(R.id.btn_pay_orderDetailsFragment).isShown());
        assertFalse(t.findViewById(R.id.tv_payMethod_orderDetailsFragment).isShown());
        click(t.findViewById(R.id.iv_shopPhone_orderDetailsFragment));
        // This shop has no phone number, so the phone icon shows a toast instead of the hotline
        // dialog.
        assertEquals("该商家暂未预留手机号码", ShadowToast.getTextOfLatestToast());
        click(t.findViewById(R.id.btn_pay_orderDetailsFragment));
        assertEquals(str(unpaid, "order_sn"), shadowOf(t).getNextStartedActivity().getStringExtra("order_sn"));
        click(t.findViewById(R.id.rlayout_goods_orderDetailsFragment));
        Intent goods = shadowOf(t).getNextStartedActivity();
        // Tapping the goods block opens goods details with type 4099, passing the goods id as
        // arg0.
        assertEquals(4099, goods.getIntExtra("type", 0));
        assertEquals("5", goods.getStringExtra("arg0"));

        // 已付款的订单：没有支付按钮，显示支付方式，商家电话弹出拨号框
        JsonObject paid = order("1", "2", "20");
        // The paid order's details are built directly from its serial number.
        TargetActivity p = Robolectric.buildActivity(TargetActivity.class,
                new Intent(main, TargetActivity.class).putExtra("type", 12304).putExtra("args", str(paid, "order_sn"))).setup().get();
        Backend.waitFor(() -> p.findViewById(R.id.tv_shopName_orderDetailsFragment).isShown());
        assertEquals("待使用", text(p, R.id.tv_orderStatus_orderDetailsFragment));
        assertFalse(p.findViewById(R.id.btn_pay_orderDetailsFragment).isShown());
        // Paid orders show the payment method, and the shop phone opens the hotline dialog.
        assertEquals("微信支付", text(p, R.id.tv_payMethod_orderDetailsFragment));
        click(p.findViewById(R.id.iv_shopPhone_orderDetailsFragment));
        assertEquals("028-80000001", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_hotlineDialog)));
    }

    @Test
    public void myCollectionsFollowGoodsDetails() throws Exception {
        String uid = signIn(main, null);
        // The controller is kept so the list can be paused and resumed after a collect is made on
        // another screen.
        ActivityController<TargetActivity> list = Robolectric.buildActivity(TargetActivity.class, openIntentFromMe(R.id.tv_my_collections_me_fragment)).setup();
        TargetActivity c = list.get();
        assertEquals("我的收藏", text(c, R.id.tv_title));
        // With nothing collected, the list shows the no-data text.
        Backend.waitFor(() -> find(c.findViewById(android.R.id.content), "暂无数据") != null);

        // 在商品详情里收藏，回到收藏列表就能看到
        TargetActivity goods = goodsDetails(new Intent(main, TargetActivity.class).putExtra("type", 4099).putExtra("arg0", "2").putExtra("arg1", ""));
        click(goods.findViewById(R.id.iv_addToCollection_goodsDetailsFragment));
        Backend.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the collect under the signed-in user's id.
        assertEquals(uid, str(server.collects.get(server.collects.size() - 1), "user_id"));
        // Resuming the list lets it reload and pick up the new collection.
        returnTo(list);
        GridView grid = (GridView) c.findViewById(R.id.gv_goods_list_jinghua_fragment);
        Backend.waitFor(() -> grid.isShown() && grid.getAdapter().getCount() == 1);
        // A fresh view for position 0 is checked for the name, a price with two decimals, and the
        // shop.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("美白嫩肤疗程", text(item, R.id.tv_goodsName_goodsFragment));
        assertEquals("￥199.00", text(item, R.id.tv_goodPrice_goodsFragment));
        assertEquals("花漾美容·春熙路店", text(item, R.id.tv_shopName_goodsFragment));

        // 点开是商品详情，在那里取消收藏，再打开收藏列表是空的
        click(item);
        TargetActivity again = goodsDetails(shadowOf(c).getNextStartedActivity());
        click(again.findViewById(R.id.iv_addToCollection_goodsDetailsFragment));
        Backend.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // A new list screen opened from the Me tab is empty again.
        TargetActivity reopened = openFromMe(R.id.tv_my_collections_me_fragment);
        Backend.waitFor(() -> find(reopened.findViewById(android.R.id.content), "暂无数据") != null);
    }

    @Test
    public void feedbackIsKeptThenMainPage() {
        TargetActivity t = openFromMe(R.id.tv_feedback_me_fragment);
        assertEquals("意见反馈", text(t, R.id.tv_title));
        int before = server.feedback.size();
        EditText email = (EditText) t.findViewById(R.id.et_email_feedbackFragment);
        EditText content = (EditText) t.findViewById(R.id.et_feedback_feedbackFragment);
        // Email format is checked before content, and neither failure sends anything, as the
        // unchanged feedback count shows.
        email.setText("abc");
        click(t.findViewById(R.id.btn_commit_feedbackFragment));
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        email.setText("me@example.com");
        click(t.findViewById(R.id.btn_commit_feedbackFragment));
        assertEquals("请输入您遇到的问题吧", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.feedback.size());
        content.setText("预约时间选不了");
        click(t.findViewById(R.id.btn_commit_feedbackFragment));
        // On success the screen finishes, thanks the user and starts MainActivity.
        Backend.waitFor(t::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        // The last stored feedback holds exactly the email and the text that were typed.
        JsonObject last = server.feedback.get(server.feedback.size() - 1);
        assertEquals("me@example.com", str(last, "email"));
        assertEquals("预约时间选不了", str(last, "content"));
    }

    /** 收藏列表被服务器拒绝（未登录）或断网：加载中换成加载失败，下拉刷新结束 */
    @Test
    public void collectionFailuresEndTheirWait() {
        // Signed out, the server refuses the list; signed in but offline, the request fails. Both
        // cases must end in the load error with refreshing stopped.
        waitForLoadError(collections());
        signIn(main, null);
        Backend.offline();
        waitForLoadError(collections());
    }

    /** 打开收藏列表时加载两次（打开时和 onResume 的自动刷新），每件商品仍只列一次 */
    @Test
    public void collectionListsEachGoodsOnce() {
        signIn(main, null);
        // Goods 2 is added as a collection directly through the API before the list opens.
        Backend.post(API.Beauty.getInstance().ADD_COLLECTION, "collect_id", "2", "activity_id", "", "type", "1");
        GridView grid = (GridView) collections().findViewById(R.id.gv_goods_list_jinghua_fragment);
        // Waiting for no running OkHttp calls also covers the second load. Idling the main looper
        // then runs its callbacks, so the count checks the final list.
        Backend.waitFor(() -> grid.getAdapter().getCount() > 0
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** 意见反馈断网：加载框关闭，提示网络失败，留在本页 */
    @Test
    public void feedbackFailureEndsItsWait() {
        TargetActivity t = openFromMe(R.id.tv_feedback_me_fragment);
        type(t, R.id.et_email_feedbackFragment, "me@example.com");
        type(t, R.id.et_feedback_feedbackFragment, "预约时间选不了");
        // Both fields are filled while online; only the submit runs offline.
        Backend.offline();
        click(t.findViewById(R.id.btn_commit_feedbackFragment));
        // The latest dialog right after submit is the loading dialog; it must close with the
        // network-error toast while the screen stays open.
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !loading.isShowing());
        assertEquals(OKHttpManager.NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
    }

    @Test
    public void settingsCacheHotlineAndLoginEntries() throws Exception {
        // Writes a 3 MiB file of zeros to the cache dir. The size text only has to match 3.xMB, so
        // other cached data can change the decimal.
        File cached = new File(main.getCacheDir(), "settings-test");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        TargetActivity t = openFromMe(R.id.tv_settings_me_fragment);
        assertEquals("设置", text(t, R.id.tv_title));
        String size = text(t, R.id.tv_cacheSize_settingFragment);
        assertTrue(size, size.matches("3\\.\\dMB"));
        // Signed out, the change-password and quit-login entries are hidden.
        assertFalse(t.findViewById(R.id.tv_modifyPassword_settingFragment).isShown());
        assertFalse(t.findViewById(R.id.btn_quitLogin_settingFragment).isShown());

        click(t.findViewById(R.id.flayout_clearCache_settingFragment));
        // Clearing reports the size shown before, deletes the file and resets the label to 0B.
        assertEquals("已清除缓存" + size, ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals("0B", text(t, R.id.tv_cacheSize_settingFragment));

        click(t.findViewById(R.id.tv_hotline_settingFragment));
        Dialog hotline = ShadowDialog.getLatestDialog();
        assertEquals("4000000000", text(hotline.findViewById(R.id.tv_message_hotlineDialog)));
        // The positive button starts ACTION_DIAL with a tel URI, so nothing is called without the
        // user.
        click(hotline.findViewById(R.id.tv_positive_hotlineDialog));
        Intent dial = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // After signing in, a newly opened settings screen shows the signed-in entries.
        signIn(main, null);
        TargetActivity in = openFromMe(R.id.tv_settings_me_fragment);
        assertTrue(in.findViewById(R.id.tv_modifyPassword_settingFragment).isShown());
        assertTrue(in.findViewById(R.id.btn_quitLogin_settingFragment).isShown());
    }

    @Test
    public void aboutTermsAndUserTermsPages() throws Exception {
        TargetActivity settings = openFromMe(R.id.tv_settings_me_fragment);
        click(settings.findViewById(R.id.tv_aboutUs_settingFragment));
        TargetActivity about = next(settings, TargetActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title));
        ShadowWebView web = shadowOf((WebView) about.findViewById(R.id.webView_webViewFragment));
        // The page is loaded from API.URL_BASE; page fetches the same URL to check that its script
        // calls the android interface.
        assertEquals(API.URL_BASE + "Wap/About/aboutus", web.getLastLoadedUrl());
        // 页面上的电话由脚本调用 window.android.call(tel)
        assertTrue(page(web.getLastLoadedUrl()).contains("window.android.call('4000000000')"));
        ((H5InterFace) web.getJavascriptInterface("android")).call("4000000000");
        // Calling the android JavaScript interface as the page script would opens the same hotline
        // dialog as settings.
        Dialog hotline = ShadowDialog.getLatestDialog();
        assertEquals("4000000000", text(hotline.findViewById(R.id.tv_message_hotlineDialog)));
        click(hotline.findViewById(R.id.tv_positive_hotlineDialog));
        assertEquals("tel:4000000000", shadowOf(about).getNextStartedActivity().getDataString());

        // Privacy terms load Wap/About/term, while user terms, opened from the register screen,
        // use the lower-case wap/about/userTerm path.
        click(settings.findViewById(R.id.tv_userTerms_settingFragment));
        TargetActivity terms = next(settings, TargetActivity.class);
        assertEquals("隐私条款", text(terms, R.id.tv_title));
        String url = shadowOf((WebView) terms.findViewById(R.id.webView_webViewFragment)).getLastLoadedUrl();
        assertEquals(API.URL_BASE + "Wap/About/term", url);
        assertTrue(page(url).contains("<title>隐私条款</title>"));

        // RegisterActivity is built on its own, not reached from MainActivity.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register.findViewById(R.id.tv_readUserProtocol_registerActivity));
        TargetActivity userTerms = next(register, TargetActivity.class);
        assertEquals("用户协议", text(userTerms, R.id.tv_title));
        url = shadowOf((WebView) userTerms.findViewById(R.id.webView_webViewFragment)).getLastLoadedUrl();
        assertEquals(API.URL_BASE + "wap/about/userTerm", url);
        assertTrue(page(url).contains("<title>用户协议</title>"));
    }

    /* ---------------- helpers ---------------- */

    /** 像确认订单页那样下单（找一个有空位的时段），再按需要推进到待使用、待评价；返回服务器里的订单 */
    private JsonObject order(String goodsId, String num, String status) throws Exception {
        // Tries one appointment per day at 10:00, starting two days ahead, until the server
        // accepts. The assert stops at day 59, so a fully booked calendar fails the test instead
        // of looping forever.
        String sn = null;
        for (int d = 2; sn == null; d++) {
            assertTrue(d < 60);
            String r = post(API.Beauty.getInstance().ORDER_GENERATE, "goods_id", goodsId, "goods_num", num, "activity_id", "",
                    "appoint_date", LocalDate.now().plusDays(d) + " 10:00", "remark", "");
            // Only an OK response sets sn; a refused slot leaves it null, and the loop moves to
            // the next day.
            if (OKHttpManager.isResponseOK(r)) sn = new JSONObject(r).getJSONObject("data").getString("order_sn");
        }
        // Any status other than 10 is paid; 30 is also marked used.
        if (!"10".equals(status)) server.payOrder(sn);
        if ("30".equals(status)) server.useOrder(sn);
        // The server's stored JsonObject is returned, and the tests read status changes made later
        // from it.
        for (JsonObject o : server.orders) if (sn.equals(str(o, "order_sn"))) return o;
        // If no stored order has that serial, the test fails with the serial as the message.
        throw new AssertionError(sn);
    }

    /** 我的页面上的一项，返回它打开的页面 */
    private TargetActivity openFromMe(int id) {
        return build(TargetActivity.class, openIntentFromMe(id));
    }

    /**
     * Switches to the Me tab, waits until the entry is shown, and clicks it. It returns the
     * TargetActivity Intent unbuilt, so a caller can change the network first.
     */
    private Intent openIntentFromMe(int id) {
        click(main.findViewById(R.id.rdb_me));
        Backend.waitFor(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        click(main.findViewById(id));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private TargetActivity collections() {
        // Type 12294 opens the collection list directly, without going through the Me tab.
        return build(TargetActivity.class, new Intent(main, TargetActivity.class).putExtra("type", 12294));
    }

    /**
     * Passes only when the content shows the load error and the pull-refresh header has stopped
     * refreshing.
     */
    private static void waitForLoadError(TargetActivity t) {
        PtrFrameLayout ptr = (PtrFrameLayout) t.findViewById(R.id.content_view);
        loadError(t.findViewById(android.R.id.content));
        Backend.waitFor(() -> !ptr.isRefreshing());
    }

    /** 用户过一会儿（下拉刷新的头部已收起）回到这个页面 */
    private static void returnTo(ActivityController<?> controller) {
        // Two seconds of looper time let the refresh header collapse; pause then resume runs
        // onResume, where the list reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().resume();
    }

    /** 请求失败：loading（若有）关闭，提示网络错误 */
    private static void failsWithNetworkError(Dialog loading) {
        // A null dialog is allowed for requests that show no loading dialog, such as pull refresh.
        networkError();
        assertTrue(loading == null || !loading.isShowing());
    }

    private static List<OrderListFragment> lists(TargetActivity t) {
        // Waits until the manager holds four fragments, then keeps the OrderListFragment ones in
        // manager order; the tests use indexes 0 to 2 as the tab order.
        Backend.waitFor(() -> t.getSupportFragmentManager().getFragments().size() == 4);
        List<OrderListFragment> lists = new ArrayList<>();
        for (Object f : t.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment) lists.add((OrderListFragment) f);
        }
        return lists;
    }

    private static ListView listView(OrderListFragment f) {
        return (ListView) f.getView().findViewById(R.id.lv_ordersList_orderListFragment);
    }

    private static int count(OrderListFragment f) {
        return listView(f).getAdapter().getCount();
    }

    /**
     * Builds a new row with no recycled view, so each call reflects the adapter's current data for
     * that position.
     */
    private static View row(OrderListFragment f, int i) {
        ListView lv = listView(f);
        return lv.getAdapter().getView(i, null, lv);
    }

    private static View tabView(TargetActivity t, int i) {
        // The tab layout's children are taken as the tab views, in order.
        return ((ViewGroup) t.findViewById(R.id.tl_orderFragment)).getChildAt(i);
    }

    private static String tabs(TargetActivity t) {
        // The joined string is compared whole, so every tab's title and count must match at once.
        return tab(t, 0) + "|" + tab(t, 1) + "|" + tab(t, 2);
    }

    private static String tab(TargetActivity t, int i) {
        return ((TextView) tabView(t, i)).getText().toString();
    }
}
