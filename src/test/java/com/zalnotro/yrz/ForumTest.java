/*
 * Robolectric tests that drive the app's forum screens against the backend server Backend.start
 * launches, checking both the views and the server's lists (topics, topicComments, follows, users,
 * uploads). The server is started once and kept across tests, so tests that write data use fresh
 * users from signIn(main, null) or text made unique with System.nanoTime(). Each test starts from
 * a new MainActivity, reaches a screen by clicking tabs or building TargetActivity from an intent,
 * then spins the main looper through Backend.waitFor until the replies arrive. Failure tests
 * switch Backend offline so requests end in their onError path, and Backend.start turns the
 * network back on for the next test.
 */
package com.zalnotro.yrz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnotro.yrz.activity.MainActivity;
import com.zalnotro.yrz.activity.TargetActivity;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.module.forum.view.Activity.PostTopicActivity;
import com.zalnotro.yrz.module.mine.view.activity.LoginActivity;
import com.zalnotro.yrz.utils.DateUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static com.zalnotro.yrz.Backend.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forum screens: community list, topic details, comments, follow, posting and my posts. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /**
     * Image bytes used as the picked picture in addImage; postTopicWithCaptionedImage compares the
     * server's stored upload with them byte for byte.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private BackendServer server;
    private MainActivity main;

    /**
     * Backend.start reuses the running server and undoes any offline() a previous test left
     * behind, so each test begins online with a newly built MainActivity.
     */
    @Before
    public void setUp() {
        server = Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void communityListPagesByTimeToItsEndAndOpensATopic() {
        // community() returns once the first page has rows, and newestFirst() gives the expected
        // order from the server's own topic list.
        ListView lv = community();
        List<JsonObject> all = newestFirst();
        // 第一页：最新的 5 条，横幅来自广告接口
        assertEquals(5, rows(lv));
        // Position 0 of the list is the banner header; it is inflated directly through the
        // adapter, and its first child is taken as the ViewPager.
        View head = lv.getAdapter().getView(0, null, lv);
        ViewPager banner = (ViewPager) ((ViewGroup) head.findViewById(R.id.convenientBanner)).getChildAt(0);
        // The banner gets its adapter only after the ad reply arrives, so the count can be read
        // only after this wait.
        Backend.waitFor(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        // Each pass loads one more page and waits for the row count to grow, so two page requests
        // never overlap. The bound of 10 passes keeps a stuck footer from looping forever; at 5
        // rows a page it covers up to 55 topics.
        for (int i = 0; rows(lv) < all.size() && i < 10; i++) {
            footer(lv).performClick();
            int before = rows(lv);
            Backend.waitFor(() -> rows(lv) > before);
        }
        // 全部帖子按时间倒序各出现一次，图文帖显示缩略图和标题，纯文字帖不显示
        assertEquals(all.size(), rows(lv));
        for (int i = 0; i < all.size(); i++) {
            View row = row(lv, i);
            assertEquals(str(all.get(i), "topic_brief"), text(row, R.id.tv_content_commutityFragment));
            // A topic's author counts as an editor when the server's user record has user_type
            // "0"; editors' nicknames must be red, all others grey.
            boolean editor = "0".equals(str(find(server.users, str(all.get(i), "user_id")), "user_type"));
            assertEquals(Color.parseColor(editor ? "#db452e" : "#b2b2b2"),
                    ((TextView) row.findViewById(R.id.tv_userNickname_commutityFragment)).getCurrentTextColor());
            boolean img = !all.get(i).getAsJsonArray("imgs").isEmpty();
            // Only topics with a non-empty imgs array show the image block, and only those rows
            // show a title.
            assertEquals(img ? View.VISIBLE : View.GONE, row.findViewById(R.id.rlayout_container_commutityFragment).getVisibility());
            if (img) assertEquals(str(all.get(i), "topic"), text(row, R.id.tv_title_commutityFragment));
        }
        // 再翻一页是空页：列表到头，之后提示"没有更多了"
        footer(lv).performClick();
        Backend.waitFor(() -> "加载更多".contentEquals(((TextView) footer(lv)).getText()));
        // On the click after the empty page no request is made; only the toast appears and the row
        // count stays the same.
        footer(lv).performClick();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(all.size(), rows(lv));
        // 下拉刷新只留第一页
        pull(main, R.id.ptr_refresh);
        Backend.waitFor(() -> rows(lv) == 5);
        // 点一行打开该帖子
        row(lv, 1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(8194, next.getIntExtra("type", 0));
        assertEquals(str(all.get(1), "id"), next.getStringExtra("arg0"));
    }

    @Test
    public void topicDetailShowsAuthorPageAndNestedCommentsPagedByCursor() {
        // topic() returns only after the details and the first comment page have loaded and their
        // callbacks have run.
        TargetActivity t = topic("6");
        JsonObject topic = find(server.topics, "6");
        assertEquals("帖子详情", text(t, R.id.tv_title));
        // The expected info is the nickname, a tab, then the current year minus 1988, so this
        // value moves with the year the test runs in.
        assertEquals("美丽小编\t" + (java.time.Year.now().getValue() - 1988), text(t, R.id.tv_userInfo_topicDetailFragment));
        assertEquals("美丽圈开张啦", text(t, R.id.tv_title_topicFragment));
        assertEquals(str(topic, "read_num"), text(t, R.id.tv_click_topicFragment));
        assertEquals("关注", text(t, R.id.tv_follow_topicDetailFragment));
        WebView web = t.findViewById(R.id.webView_topicDetailFragment);
        assertEquals(str(topic, "content_url"), shadowOf(web).getLastLoadedUrl());
        // 网页加载完（WebView 报 100%）才显示内容
        assertFalse(web.isShown());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(web.isShown());
        // 评论：每页 5 条顶层评论，回复嵌在所评论的那条下面
        ListView lv = t.findViewById(R.id.lv_comments_topicDetailFragment);
        assertEquals(5, comments(lv));
        assertEquals("好耶", text(row(lv, 0), R.id.tv_commentContent_topicDetailFragment));
        assertEquals(0, replies(row(lv, 0)).getAdapter().getCount());
        // A reply is shown under its parent comment as the replier's nickname, a full-width colon,
        // then the reply text.
        assertEquals("美丽小编：图文并茂、真实体验的帖子更容易被推荐哦", reply(row(lv, 3)));
        // 非楼主看不到回复入口
        assertEquals(View.GONE, row(lv, 3).findViewById(R.id.llayout_replay_topicDetailFragment).getVisibility());
        // 下一页以上一页最后一条顶层评论的时间为游标
        footer(lv).performClick();
        Backend.waitFor(() -> comments(lv) == 6);
        assertEquals("沙发！", text(row(lv, 5), R.id.tv_commentContent_topicDetailFragment));
        assertEquals("美丽小编：欢迎欢迎～", reply(row(lv, 5)));
        // A third request returns nothing, so the footer switches to its no-more text and the
        // count stays at 6.
        footer(lv).performClick();
        Backend.waitFor(() -> "没有更多了".contentEquals(((TextView) footer(lv)).getText()));
        assertEquals(6, comments(lv));
        // 分享：分享替身没有客户端，分享失败
        t.findViewById(R.id.iv_share_topicDetailFragment).performClick();
        Backend.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentThenAuthorRepliesAndBothAreListedAfterRefresh() {
        // 13800000000 is an existing account; the later assertions show its user id is 1 and its
        // nickname is the one in the reply text.
        signIn(main, "13800000000");
        TargetActivity t = topic("3");
        ListView lv = t.findViewById(R.id.lv_comments_topicDetailFragment);
        // click() idles the looper before and after, so the comment dialog exists when
        // getLatestDialog reads it.
        click(t.findViewById(R.id.tv_comment_topicDetailFragment));
        Dialog d = ShadowDialog.getLatestDialog();
        // Posting with an empty box only shows a toast; no request is made.
        d.findViewById(R.id.tv_post_topicDetailDialog).performClick();
        assertEquals("您还没有输入任何评论", ShadowToast.getTextOfLatestToast());
        // The comment is made unique with nanoTime and padded with spaces; the server must store
        // it trimmed.
        String text = "评论" + System.nanoTime();
        ((EditText) d.findViewById(R.id.et_inputComment_topicDetailDialog)).setText(" " + text + " ");
        // 关掉再打开，草稿还在
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        click(t.findViewById(R.id.tv_comment_topicDetailFragment));
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertEquals(" " + text + " ", text(d2.findViewById(R.id.et_inputComment_topicDetailDialog)));
        d2.findViewById(R.id.tv_post_topicDetailDialog).performClick();
        // The dialog closes only when the post succeeds.
        Backend.waitFor(() -> !d2.isShowing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // New comments are appended to the server list, so the last entry is the one just posted.
        JsonObject c = server.topicComments.get(server.topicComments.size() - 1);
        assertEquals(text, str(c, "reply"));
        assertEquals("1", str(c, "user_id"));
        // After a refresh the newest top-level comment is row 0.
        refresh(t, () -> comments(lv) > 0 && text.equals(text(row(lv, 0), R.id.tv_commentContent_topicDetailFragment)));
        // 楼主在自己的帖子上可以回复这条评论
        View row = row(lv, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llayout_replay_topicDetailFragment).getVisibility());
        row.findViewById(R.id.llayout_replay_topicDetailFragment).performClick();
        Dialog r = ShadowDialog.getLatestDialog();
        // The reply dialog must open empty; the comment draft is not carried into it.
        assertEquals("", text(r.findViewById(R.id.et_inputComment_topicDetailDialog)));
        ((EditText) r.findViewById(R.id.et_inputComment_topicDetailDialog)).setText("谢谢");
        r.findViewById(R.id.tv_post_topicDetailDialog).performClick();
        Backend.waitFor(() -> !r.isShowing());
        // A reply is stored as a comment whose father_id is the id of the comment it answers.
        assertEquals(str(c, "id"), str(server.topicComments.get(server.topicComments.size() - 1), "father_id"));
        // After refreshing, the reply must be nested under row 0 instead of listed as its own row.
        refresh(t, () -> comments(lv) > 0 && replies(row(lv, 0)).getAdapter().getCount() == 1);
        assertEquals(text, text(row(lv, 0), R.id.tv_commentContent_topicDetailFragment));
        assertEquals("小美：谢谢", reply(row(lv, 0)));
    }

    @Test
    public void followAndUnfollowTheAuthor() {
        // With nobody signed in, tapping follow only starts LoginActivity.
        TargetActivity out = topic("6");
        click(out.findViewById(R.id.tv_follow_topicDetailFragment));
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        // A fresh user, so the follow record below cannot already exist from an earlier test.
        String me = signIn(main, null);
        TargetActivity t = topic("6");
        TextView follow = t.findViewById(R.id.tv_follow_topicDetailFragment);
        assertEquals("关注", follow.getText().toString());
        click(follow);
        Backend.waitFor(() -> "取消关注".contentEquals(follow.getText()));
        assertEquals("已关注", ShadowToast.getTextOfLatestToast());
        // The server keeps a follow as "follower id/author id"; topic 6's author has id 3.
        assertTrue(server.follows.contains(me + "/3"));
        // A newly opened detail screen must read the follow state back from the server.
        assertEquals("取消关注", text(topic("6"), R.id.tv_follow_topicDetailFragment));
        click(follow);
        Backend.waitFor(() -> "关注".contentEquals(follow.getText()));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(server.follows.contains(me + "/3"));
        assertEquals("关注", text(topic("6"), R.id.tv_follow_topicDetailFragment));
    }

    @Test
    public void postTopicWithCaptionedImageThenItHeadsTheListAndMyPosts() throws IOException {
        signIn(main, null);
        ListView list = community();
        // Clicking the community tab again while it is already shown starts PostTopicActivity.
        main.findViewById(R.id.rdb_commutity).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(PostTopicActivity.class.getName(), start.getComponent().getClassName());
        PostTopicActivity p = build(PostTopicActivity.class, start);
        // Title is checked before content: an empty form names only the missing title.
        click(p.findViewById(R.id.tv_register));
        assertEquals("请给帖子一个标题", ShadowToast.getTextOfLatestToast());
        String title = "标题" + System.nanoTime();
        ((EditText) p.findViewById(R.id.et_title_postFragment)).setText(title);
        click(p.findViewById(R.id.tv_register));
        assertEquals("请输入您想说的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_content_postFragment)).setText("正文内容");
        ListView lv = p.findViewById(R.id.lv_conent_postFragment);
        // 加两张图各写说明，确认删除第一张：剩下的一行显示它自己的说明
        addImage(p);
        addImage(p);
        Backend.waitFor(() -> lv.getChildCount() == 2);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        ((EditText) lv.getChildAt(0).findViewById(R.id.et_imageDescribe_postFragmnet)).setText("说明A");
        ((EditText) lv.getChildAt(1).findViewById(R.id.et_imageDescribe_postFragmnet)).setText("图片说明");
        // Deleting row 0 after the confirm dialog must leave row 1's own caption, so captions have
        // to follow their image and not the row position.
        lv.getChildAt(0).findViewById(R.id.iv_delete_postFragmnet).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除该条图文吗？", text(confirm.findViewById(R.id.tv_message_hotlineDialog)));
        confirm.findViewById(R.id.tv_positive_hotlineDialog).performClick();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        Backend.waitFor(() -> lv.getChildCount() == 1);
        assertEquals("图片说明", text(lv.getChildAt(0), R.id.et_imageDescribe_postFragmnet));
        click(p.findViewById(R.id.tv_register));
        Backend.waitFor(p::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new topic is the last entry in the server's list.
        JsonObject topic = server.topics.get(server.topics.size() - 1);
        assertEquals(title, str(topic, "topic"));
        assertEquals("正文内容", str(topic, "body"));
        JsonObject img = topic.getAsJsonArray("imgs").get(0).getAsJsonObject();
        assertEquals("图片说明", str(img, "text"));
        String url = str(img, "url");
        // The upload key is cut out of the image URL, e.g. ".../img/ab12.png" gives "ab12", and
        // the stored bytes must equal PNG unchanged.
        assertArrayEquals(PNG, server.uploads.get(url.replaceFirst(".*/img/(\\w+)\\.png", "$1")));
        // The topic's content page must hold the body text, the image URL and its caption.
        String page = page(str(topic, "content_url"));
        assertTrue(page.contains("正文内容") && page.contains(url) && page.contains("图片说明"));
        // 刷新社区：新帖排第一；我的帖子里也排第一
        pull(main, R.id.ptr_refresh);
        Backend.waitFor(() -> rows(list) > 0 && title.equals(text(row(list, 0), R.id.tv_title_commutityFragment)));
        // myPosts() opens a new my-posts screen, which lists this user's newest post first.
        ListView mine = myPosts();
        assertEquals(title, text(row(mine, 0), R.id.tv_title_myPostFragment));
        row(mine, 0).performClick();
        // Tapping the row must start an activity with the new topic's id in arg0.
        assertEquals(str(topic, "id"), shadowOf((Activity) mine.getContext()).getNextStartedActivity().getStringExtra("arg0"));
    }

    @Test
    public void myPostsShowsEmptyViewThenPagesUpToAllPage() {
        signIn(main, null);
        TargetActivity t = myPostsScreen();
        // A fresh user has no posts, so the screen shows its empty view.
        Backend.waitFor(() -> Backend.find(t.findViewById(android.R.id.content), "暂无数据") != null);
        for (int i = 0; i < 6; i++) {
            // Posts go through the app's own client so the signed-in session is used; "rst":0 in
            // the reply marks success.
            assertTrue(post(API.Forum.getInstance().ADD_TOPIC, "topic", "帖" + i,
                    "data", "[{\"content\":\"内容" + i + "\",\"type\":\"text\"}]").contains("\"rst\":0"));
        }
        ListView lv = myPosts();
        // Pages hold 5 rows, newest first, so row 0 is the sixth post and the second page adds the
        // remaining one.
        assertEquals(5, rows(lv));
        assertEquals("内容5", text(row(lv, 0), R.id.tv_content_myPostFragment));
        footer(lv).performClick();
        Backend.waitFor(() -> rows(lv) == 6);
        // 已到 all_page：不再请求
        footer(lv).performClick();
        assertEquals("加载更多", text(footer(lv)));
    }

    @Test
    public void communityListFailureEndsItsWait() {
        ListView lv = community();
        // Every request after this fails like a lost network, so the footer click ends in the
        // network error toast.
        Backend.offline();
        footer(lv).performClick();
        networkError();
        assertEquals("加载更多", text(footer(lv)));
    }

    @Test
    public void topicDetailFailuresEndTheirWait() {
        signIn(main, null);
        TargetActivity t = topic("6");
        ListView lv = t.findViewById(R.id.lv_comments_topicDetailFragment);
        TextView follow = t.findViewById(R.id.tv_follow_topicDetailFragment);
        Backend.offline();
        // 翻页、关注、评论失败：底部回到"加载更多"，加载框关掉，评论框和草稿留着
        footer(lv).performClick();
        networkError();
        assertEquals("加载更多", text(footer(lv)));
        click(follow);
        // The loading dialog is taken right after the click, before the failure, to check that
        // onError closes it.
        Dialog loading = ShadowDialog.getLatestDialog();
        networkError();
        assertFalse(loading.isShowing());
        click(t.findViewById(R.id.tv_comment_topicDetailFragment));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_inputComment_topicDetailDialog)).setText("评论");
        d.findViewById(R.id.tv_post_topicDetailDialog).performClick();
        // The latest dialog is now the posting progress; it must close on failure while the
        // comment dialog stays open with its draft.
        Dialog posting = ShadowDialog.getLatestDialog();
        networkError();
        assertFalse(posting.isShowing());
        assertTrue(d.isShowing());
        // 已关注时取消关注失败
        Backend.online();
        click(follow);
        Backend.waitFor(() -> "取消关注".contentEquals(follow.getText()));
        Backend.offline();
        click(follow);
        Dialog cancelling = ShadowDialog.getLatestDialog();
        networkError();
        assertFalse(cancelling.isShowing());
        // 打开时详情失败：显示加载失败
        TargetActivity t2 = build(TargetActivity.class, new Intent(main, TargetActivity.class).putExtra("type", 8194).putExtra("arg0", "6").putExtra("arg1", "1"));
        loadError(t2.findViewById(android.R.id.content));
    }

    @Test
    public void commentPageOfOnlyRepliesAddsNoComment() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        String url = API.Forum.getInstance().TOPIC_COMMMENTS;
        // Only requests to the comment URL get a fixed reply holding one entry that has a
        // father_id; every other request reaches the server.
        OkHttpUtils.getInstance(client.newBuilder().addInterceptor(chain -> !chain.request().url().toString().startsWith(url)
                ? chain.proceed(chain.request())
                : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(null, "{\"rst\":0,\"data\":[{\"id\":\"9\",\"father_id\":\"5\",\"reply\":\"回复\"}]}")).build()).build());
        try {
            // A page that holds only a reply yields no top-level comment, so the list stays empty.
            assertEquals(0, comments(topic("6").findViewById(R.id.lv_comments_topicDetailFragment)));
        } finally {
            // The original client is put back here because Backend.online() restores only what
            // offline() saved.
            OkHttpUtils.getInstance(client);
        }
    }

    @Test
    public void liftingTwiceAtTheBottomLoadsTheNextCommentPageOnce() {
        TargetActivity t = topic("6");
        ListView lv = t.findViewById(R.id.lv_comments_topicDetailFragment);
        ScrollView sv = t.findViewById(R.id.sc_topicContent_topicDetailFragment);
        // Scrolling to the bottom and lifting twice sends two lift events at the end of the
        // content.
        sv.scrollTo(0, Integer.MAX_VALUE);
        sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // After the next page arrives, 300 ms more of looper time pass, and the count must still
        // be 6, so the second lift added no rows.
        Backend.waitFor(() -> comments(lv) >= 6);
        long end = System.currentTimeMillis() + 300;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(6, comments(lv));
    }

    @Test
    public void postTopicFailuresTellTheUser() throws IOException {
        // Nobody is signed in, and the screen is built straight from an intent.
        PostTopicActivity p = build(PostTopicActivity.class, new Intent(main, PostTopicActivity.class));
        Backend.offline();
        // The image upload fails, so the network error toast appears and no row is added.
        addImage(p);
        networkError();
        ((EditText) p.findViewById(R.id.et_title_postFragment)).setText("标题");
        ((EditText) p.findViewById(R.id.et_content_postFragment)).setText("正文");
        // Publishing fails too, and the screen must stay open so the user keeps the input.
        click(p.findViewById(R.id.tv_register));
        networkError();
        assertFalse(p.isFinishing());
    }

    @Test
    public void myPostsFailuresEndTheirWait() {
        String me = signIn(main, null);
        for (int i = 0; i < 6; i++) {
            post(API.Forum.getInstance().ADD_TOPIC, "topic", "帖" + i, "data", "[{\"content\":\"内容\",\"type\":\"text\"}]");
        }
        // 首次加载失败：显示加载失败
        offline();
        // The first load fails while offline, so the screen shows its load-failed view.
        TargetActivity t = myPostsScreen();
        loadError(t.findViewById(android.R.id.content));
        // 加载更多失败：提示，底部可再点，再点加载的是第 2 页
        online();
        ListView lv = myPosts();
        offline();
        // A failed next page must restore the footer and leave the page counter alone, so the
        // retry below still loads page 2 and reaches 6 rows.
        footer(lv).performClick();
        networkError();
        assertEquals("加载更多", text(footer(lv)));
        online();
        footer(lv).performClick();
        Backend.waitFor(() -> rows(lv) == 6);
        // 后面一页没有数据（帖子已删）：列表不变，不崩溃
        ListView again = myPosts();
        // With this user's topics removed, the next page comes back empty; the list must keep its
        // 5 rows and the footer its "load more" text.
        server.topics.removeIf(tp -> me.equals(str(tp, "user_id")));
        footer(again).performClick();
        Backend.waitFor(() -> "加载更多".equals(text(footer(again))));
        assertEquals(5, rows(again));
    }

    @Test
    public void standardDateIsRelativeForThreeDaysThenAbsolute() {
        long now = System.currentTimeMillis(), min = 60000, hour = 60 * min;
        assertEquals("刚刚", DateUtil.getStandardDate("" + now));
        // Expected cases: 30.5 s gives 30 seconds, 4.5 min gives 5 minutes, 59.5 min gives 1 hour,
        // 90 min gives 2 hours, 23.5 h gives 1 day, 36 h gives 2 days.
        assertEquals("30秒前", DateUtil.getStandardDate("" + (now - 30500)));
        assertEquals("5分钟前", DateUtil.getStandardDate("" + (now - 270000)));
        assertEquals("1小时前", DateUtil.getStandardDate("" + (now - 59 * min - 30000)));
        assertEquals("2小时前", DateUtil.getStandardDate("" + (now - 90 * min)));
        assertEquals("1天前", DateUtil.getStandardDate("" + (now - 23 * hour - 30 * min)));
        assertEquals("2天前", DateUtil.getStandardDate("" + (now - 36 * hour)));
        // A time older than the relative range is shown as yy/MM/dd HH:mm.
        long old = DateUtil.stringDateToLong("2016-05-01 08:30:00");
        assertEquals("16/05/01 08:30", DateUtil.getStandardDate("" + old));
        // An empty date string parses to 0.
        assertEquals(0, DateUtil.stringDateToLong(""));
    }

    /* ---------------- 帮助 ---------------- */

    private ListView community() {
        // Selects the community tab; the list shows once its first page has arrived.
        main.findViewById(R.id.rdb_commutity).performClick();
        ListView lv = main.findViewById(R.id.lv_content);
        Backend.waitFor(() -> rows(lv) > 0);
        return lv;
    }

    private TargetActivity topic(String id) {
        // Detail screens are TargetActivity with type 8194 and the topic id in arg0.
        Intent i = new Intent(main, TargetActivity.class).putExtra("type", 8194).putExtra("arg0", id).putExtra("arg1", "1");
        TargetActivity t = build(TargetActivity.class, i);
        // 详情和第一页评论都已返回：没有进行中的请求，其回调也已在主线程执行
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        Backend.waitFor(() -> text(t, R.id.tv_userInfo_topicDetailFragment).length() > 0 && d.runningCallsCount() + d.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return t;
    }

    private TargetActivity myPostsScreen() {
        main.findViewById(R.id.rdb_me).performClick();
        // The my-posts entry can be clicked only once the "me" tab's view is shown.
        Backend.waitFor(() -> main.findViewById(R.id.tv_my_post_me_fragment).isShown());
        click(main.findViewById(R.id.tv_my_post_me_fragment));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The entry must start TargetActivity with type 12295, which is then built.
        assertEquals(12295, next.getIntExtra("type", 0));
        return build(TargetActivity.class, next);
    }

    private ListView myPosts() {
        TargetActivity t = myPostsScreen();
        ListView lv = t.findViewById(R.id.lv_activities_list_rush_to_buy_fragment);
        // Waits for the first page, so callers get a list that already has rows.
        Backend.waitFor(() -> rows(lv) > 0);
        return lv;
    }

    private void refresh(TargetActivity t, BooleanSupplier done) {
        // Refreshes the detail screen's list and waits until the caller's condition holds.
        pull(t, R.id.content_view);
        Backend.waitFor(done);
    }

    /**
     * 下拉刷新：下拉到位时 PtrFrameLayout 交给其所在 Fragment（PtrHandler）的回调。
     * 直接调用，因为 Robolectric 里 PtrFrameLayout 的回弹动画在同一时刻不停重排，时钟不走。
     */
    private static void pull(FragmentActivity a, int ptrId) {
        PtrFrameLayout ptr = a.findViewById(ptrId);
        // Only the visible fragment whose view holds this PtrFrameLayout gets the calls, and it
        // must first agree that a refresh can start.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView().findViewById(ptrId) == ptr) {
                assertTrue(((PtrHandler) f).checkCanDoRefresh(ptr, ptr.getContentView(), ptr.getHeaderView()));
                ((PtrHandler) f).onRefreshBegin(ptr);
            }
        }
    }

    private static ListView replies(View comment) {
        // The nested list of replies inside one comment row.
        return comment.findViewById(R.id.lv_commmentReply_topicDetailFragment);
    }

    /** 评论下的第一条回复 */
    private static String reply(View comment) {
        ListView lv = replies(comment);
        // The reply row is built straight through the adapter, so it needs no layout pass.
        return text(lv.getAdapter().getView(0, null, lv), R.id.tv_topicCommentReply_topicDetailFragment);
    }

    /** 选图（200）得到缓存目录里的 PNG，裁剪界面（203）原样交回 */
    private void addImage(PostTopicActivity p) throws IOException {
        // Tapping the add button must start a picker with request code 200; a PNG with a unique
        // name is written to the cache dir and returned as its result.
        click(p.findViewById(R.id.iv_addImg_postFragment));
        ShadowActivity sp = shadowOf(p);
        ShadowActivity.IntentForResult pick = sp.getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        File f = new File(p.getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        sp.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The picked image must start a crop with request code 203, whose result hands back the
        // same file under the crop result extra.
        ShadowActivity.IntentForResult crop = sp.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        sp.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_URI", Uri.fromFile(f)));
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> l = new ArrayList<>(server.topics);
        // Newest add_time first; on equal times the larger numeric id comes first, e.g. ids 4 and
        // 7 sharing one time give 7 before 4.
        l.sort((a, b) -> str(b, "add_time").compareTo(str(a, "add_time")) != 0 ? str(b, "add_time").compareTo(str(a, "add_time"))
                : Integer.parseInt(str(b, "id")) - Integer.parseInt(str(a, "id")));
        return l;
    }

    /** 列表里数据行的个数（不算横幅和底部视图） */
    private static int rows(ListView lv) {
        // The adapter is a HeaderViewListAdapter because of the banner and footer; the wrapped
        // adapter counts only data rows.
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        return a.getWrappedAdapter().getCount();
    }

    private static int comments(ListView lv) {
        // Counts the top-level comments held by the app's own adapter.
        return ((Adapter<?>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getAll().size();
    }

    private static View row(ListView lv, int i) {
        // Adds the header count so that i counts data rows only.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static View footer(ListView lv) {
        // The footer is the last adapter position.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    private static JsonObject find(List<JsonObject> l, String id) {
        // Linear search by "id"; gives null when no object matches.
        for (JsonObject o : l) if (id.equals(str(o, "id"))) return o;
        return null;
    }
}
