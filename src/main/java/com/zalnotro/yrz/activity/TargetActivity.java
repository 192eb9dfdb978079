/*
 * Hosts many screens in one activity, choosing which fragment to show from the integer "type"
 * extra. onCreate registers the activity with StackUtil, binds the views and calls acceptScheme.
 * acceptScheme can replace the type when the activity is opened by a link whose scheme is
 * CUSTOM_SCHEME, whose host is "shop" and which carries a shopid parameter, storing the id as
 * "args". loadFragment then sets the title, builds the fragment's arguments from intent extras and
 * puts the fragment into the container. The chosen fragment is kept in baseFragment so that
 * onActivityResult can forward results to the two fragment types that take them.
 */
package com.zalnotro.yrz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseActivity;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.module.beauty.view.GoodsDetailsFragment;
import com.zalnotro.yrz.module.beauty.view.ImageBrowseFragment;
import com.zalnotro.yrz.module.beauty.view.LimitTimeSaleFragment;
import com.zalnotro.yrz.module.beauty.view.ShopAllCommentsFragment;
import com.zalnotro.yrz.module.beauty.view.ShopAllImgFragment;
import com.zalnotro.yrz.module.beauty.view.ShopDetailsFragment;
import com.zalnotro.yrz.module.forum.view.TopicDetailFragment;
import com.zalnotro.yrz.module.mine.view.BookFragment;
import com.zalnotro.yrz.module.mine.view.CollectionFragment;
import com.zalnotro.yrz.module.mine.view.EditUserProfileFragment;
import com.zalnotro.yrz.module.mine.view.FeedbackFragment;
import com.zalnotro.yrz.module.mine.view.ForgetPasswordFragment;
import com.zalnotro.yrz.module.mine.view.ModifyPasswordFragment;
import com.zalnotro.yrz.module.mine.view.MyPostFragment;
import com.zalnotro.yrz.module.mine.view.OrderDetailsFragment;
import com.zalnotro.yrz.module.mine.view.OrderFragment;
import com.zalnotro.yrz.module.mine.view.OrderListFragment;
import com.zalnotro.yrz.module.mine.view.ResetPasswordFragment;
import com.zalnotro.yrz.module.mine.view.SetAvaterAndNickNameFragment;
import com.zalnotro.yrz.module.mine.view.SettingFragment;
import com.zalnotro.yrz.module.mine.view.UserProfileFragment;
import com.zalnotro.yrz.module.mine.view.WebViewFragment;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.StackUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;

/**
 * 模块目标Activity.
 */
public final class TargetActivity extends BaseActivity {

    /**
     * acceptScheme compares the incoming intent's scheme against this value.
     */
    public static final String CUSTOM_SCHEME = "yrzapp";
    /**
     * The simple class name, used here only as the log tag.
     */
    private final String TAG = getClass().getSimpleName();
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_register)
    TextView mTvRegister;
    /**
     * acceptScheme and loadFragment both use this same Intent object, so the "args" extra that
     * acceptScheme adds is the one loadFragment reads.
     */
    private Intent mIntent;
    /**
     * Holds the fragment chosen by the last loadFragment call; it stays null when the type matches
     * no case.
     */
    BaseFragment baseFragment = null;


    @Override
    public void onResume() {
        super.onResume();
        UMengAnalyzeUtil.startFragmentActivityAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentActivityAnalyze(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        // The push here is paired with the pop in onDestroy.
        StackUtil.getManager().push(this);
        mIntent = getIntent();
        //获取所要加载的Fragment的ID
        int type = mIntent.getIntExtra("type", 1);
        // Views are bound before acceptScheme, because loadFragment writes to mTvTitle and
        // mTvRegister.
        ButterKnife.bind(this);
        initView();
        acceptScheme(type);
    }

    private void initView() {
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        initBtnBack();
    }

    /**
     * 解析收到的Scheme协议.
     */
    private void acceptScheme(int type) {
        // getScheme returns null for an ordinary launch, and calling equals on the constant
        // handles that null without error.
        String scheme = mIntent.getScheme();
        MLog.i(TAG, ">>scheme>>>>" + scheme);
        if (CUSTOM_SCHEME.equals(scheme)) {
            // A matching scheme comes from the intent's data URI, so uri is present inside this
            // branch.
            Uri uri = mIntent.getData();
            String host = uri.getHost();
            MLog.i(TAG, ">>host>>>>" + host);
            // Only the "shop" host changes the type; a link with any other host keeps the "type"
            // extra, or its default of 1.
            if ("shop".equals(host)) {
                String shopId = uri.getQueryParameter("shopid");
                MLog.i(TAG, ">>shopId>>>>" + shopId);
                // When shopid is missing the type is left unchanged, so a shop link without an id
                // falls through to the original type.
                if (shopId != null) {
                    type = Constants.SHOP_DETAILS;
                    // The shop id is stored under "args" because the SHOP_DETAILS case reads it
                    // from that key.
                    mIntent.putExtra("args", shopId);
                }
            }
        }
        loadFragment(type);
    }

    /**
     * 加载各个Fragment.
     */
    private void loadFragment(int type) {
        String title = null;
        FragmentManager fm = getSupportFragmentManager();
        // The transaction is begun before the switch, so the default case leaves it uncommitted.
        FragmentTransaction transaction = fm.beginTransaction();

        // Each case sets the title and fragment and copies its own extras. Most cases read "args",
        // while GOODS_DETAILES and TOPIC_DETAIL read "arg0" and "arg1". The argument keys differ per fragment, for
        // example "shopId", "args", "goodID" and "bannerID".
        switch (type) {
            case Constants.COLLECTION:
                title = "我的收藏";
                baseFragment = new CollectionFragment();
                break;
            case Constants.BOOK:
                title = "我的预约";
                baseFragment = new BookFragment();
                // BookFragment receives the "args" extra under the key "shopId".
                Bundle arg_shopId = new Bundle();
                arg_shopId.putString("shopId", mIntent.getStringExtra("args"));
                baseFragment.setArguments(arg_shopId);
                break;
            case Constants.FEEDBACK:
                title = "意见反馈";
                baseFragment = new FeedbackFragment();
                break;
            case Constants.SET_AVATER_AND_NICKNAME:
                title = "头像";
                // The top-right text view is shown only for SET_AVATER_AND_NICKNAME and USER_PROFILE, each with its own
                // label and action.
                mTvRegister.setVisibility(View.VISIBLE);
                mTvRegister.setText("跳过");
                mTvRegister.setOnClickListener(new View.OnClickListener() {
                    /**跳过.*/
                    @Override
                    public void onClick(View view) {
                        // Skip leaves this screen by starting MainActivity through LoginUtil.
                        LoginUtil.startActivity(TargetActivity.this, MainActivity.class);
                    }
                });
                baseFragment = new SetAvaterAndNickNameFragment();
                break;
            case Constants.SETTINGS:
                title = "设置";
                baseFragment = new SettingFragment();
                break;
            case Constants.USER_PROFILE:
                title = "个人资料";
                mTvRegister.setVisibility(View.VISIBLE);
                mTvRegister.setText("编辑");
                mTvRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Edit opens another TargetActivity with type EDIT_USER_PROFILE, which loads
                        // EditUserProfileFragment.
                        LoginUtil.startTargetActivity(TargetActivity.this,
                                Constants.EDIT_USER_PROFILE, false);
                    }
                });
                baseFragment = new UserProfileFragment();
                break;
            case Constants.EDIT_USER_PROFILE:
                title = "编辑资料";
                baseFragment = new EditUserProfileFragment();

                break;
            case Constants.FIND_PASSWORD:
                title = "忘记密码";
                baseFragment = new ForgetPasswordFragment();
                break;
            case Constants.RESET_PASSWORD:
                title = "重置密码";
                baseFragment = new ResetPasswordFragment();
                break;
            case Constants.MODIFY_PASSWORD:
                title = "密码修改";
                baseFragment = new ModifyPasswordFragment();
                break;
            case Constants.ORDER:
                title = "我的订单";
                baseFragment = new OrderFragment();
                // The "args" string is parsed into the int "arg0", so "2" becomes 2; if the extra
                // is missing, parseInt(null) throws NumberFormatException.
                Bundle arg_currentTab = new Bundle();
                String extra_args = mIntent.getStringExtra("args");
                MLog.i(TAG, ">>>arg_currentTab>>>" + extra_args);
                arg_currentTab.putInt("arg0", Integer.parseInt(extra_args));
                baseFragment.setArguments(arg_currentTab);
                break;
            // This case is also reached from a shop link, whose id acceptScheme stored under
            // "args".
            case Constants.SHOP_DETAILS:
                title = "美容院";
                baseFragment = new ShopDetailsFragment();
                Bundle args_shopId = new Bundle();
                args_shopId.putString("args", mIntent.getStringExtra("args"));
                baseFragment.setArguments(args_shopId);
                break;
            case Constants.SHOP_DETAILS_ALLCOMMENTS:
                title = "评论列表";
                baseFragment = new ShopAllCommentsFragment();
                Bundle args_shopId2 = new Bundle();
                args_shopId2.putString("args", mIntent.getStringExtra("args"));
                baseFragment.setArguments(args_shopId2);
                break;
            // The three shop-related cases each pass the "args" extra to their fragment unchanged,
            // under the same key.
            case Constants.SHOP_DETAILS_ALLIMGS:
                title = "商家相册";
                baseFragment = new ShopAllImgFragment();
                Bundle args_shopId3 = new Bundle();
                args_shopId3.putString("args", mIntent.getStringExtra("args"));
                baseFragment.setArguments(args_shopId3);
                break;
            case Constants.GOODS_DETAILES:
                title = "商品详情";
                baseFragment = new GoodsDetailsFragment();
                Bundle args_goodID = new Bundle();
                // GoodsDetailsFragment receives "arg0" under the key "goodID" and "arg1" under
                // "activityID".
                args_goodID.putString("goodID", mIntent.getStringExtra("arg0"));
                args_goodID.putString("activityID", mIntent.getStringExtra("arg1"));
                baseFragment.setArguments(args_goodID);
                break;
            case Constants.LIMIT_TIME_SALE:
                title = "限时抢购";
                baseFragment = new LimitTimeSaleFragment();
                Bundle args_bannerId = new Bundle();
                args_bannerId.putString("bannerID", mIntent.getStringExtra("args"));
                baseFragment.setArguments(args_bannerId);
                break;
            case Constants.SHOP_DETAILS_ALLIMG_BROWSE:
                title = "图片浏览";
                baseFragment = new ImageBrowseFragment();
                // "list" (图片地址) 和 "arg1" (从第几张开始) 原样交给 ImageBrowseFragment
                baseFragment.setArguments(mIntent.getExtras());
                break;
            // This case reads no extras and always passes the fixed status "allOrder".
            case Constants.ALL_ORDERS:
                title = "全部订单";
                baseFragment = new OrderListFragment();
                Bundle args_allOrders = new Bundle();
                args_allOrders.putString("status", "allOrder");
                baseFragment.setArguments(args_allOrders);
                break;
            case Constants.ORDER_DETAILS:
                title = "订单详情";
                baseFragment = new OrderDetailsFragment();
                Bundle args_OrderSn = new Bundle();
                // The order number arrives as "args" and is handed on under the key "order_sn".
                args_OrderSn.putString("order_sn", mIntent.getStringExtra("args"));
                baseFragment.setArguments(args_OrderSn);
                break;
            case Constants.MY_POST:
                title = "我的帖子";
                baseFragment = new MyPostFragment();
                break;
            case Constants.ABOUT_US:
                title = "关于我们";
                baseFragment = new WebViewFragment();
                Bundle args_aboutUs = new Bundle();
                // The "flag" value picks the page: 0 for case ABOUT_US, 1 for TERMS and 2 for USER_TERM.
                args_aboutUs.putInt("flag", 0);
                baseFragment.setArguments(args_aboutUs);
                break;
            case Constants.TERMS:
                title = "隐私条款";
                baseFragment = new WebViewFragment();
                Bundle args_Terms = new Bundle();
                args_Terms.putInt("flag", 1);
                baseFragment.setArguments(args_Terms);
                break;
            case Constants.USER_TERM:
                title = "用户协议";
                baseFragment = new WebViewFragment();
                Bundle args_UserTerms = new Bundle();
                args_UserTerms.putInt("flag", 2);
                baseFragment.setArguments(args_UserTerms);
                break;

            // Both "arg0" and "arg1" are copied under their own names.
            case Constants.TOPIC_DETAIL:
                title = "帖子详情";
                baseFragment = new TopicDetailFragment();
                Bundle args_topicId = new Bundle();
                args_topicId.putString("arg0", mIntent.getStringExtra("arg0"));
                args_topicId.putString("arg1", mIntent.getStringExtra("arg1"));
                baseFragment.setArguments(args_topicId);
                break;
            default:
                // No screen for this type (e.g. no "type" extra, or a link of another host).
                finish();
                // Returning here skips setting the title and committing the transaction.
                return;
        }
        // Every case that reaches this line has set title to a non-null string.
        mTvTitle.setText(title);
        // The fragment tag is the type as a string, for example "5" for type 5, and replace
        // removes whatever fragment the container already held.
        transaction.replace(R.id.llayout_container, baseFragment, "" + type);
        // commit schedules the transaction, so the fragment is attached after this method returns.
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.i(TAG, "在TargetActivity中>>>onActivityResult被执行>>>");
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to EditUserProfileFragment and SetAvaterAndNickNameFragment;
        // for any other screen, only the super call handles them.
        if (baseFragment instanceof EditUserProfileFragment) {
            ((EditUserProfileFragment) baseFragment).onFragmentResult(requestCode, resultCode, data);
        } else if (baseFragment instanceof SetAvaterAndNickNameFragment) {
            ((SetAvaterAndNickNameFragment) baseFragment).onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the StackUtil stack that onCreate pushed it onto.
        StackUtil.getManager().pop(this);
    }
}
