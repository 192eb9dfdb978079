/*
 * Hosts three fragments in one container and switches between them by showing one and hiding the
 * others, driven by the bottom RadioGroup. onCreate either reuses fragments restored by the
 * FragmentManager or adds new ones, picking the first visible one from the "arg0" intent extra.
 * The tab listeners are registered only after that initial transaction. Tapping the
 * already-selected community tab a second time opens posting or login. Two back presses within one
 * second clear the activity stack and end the process.
 */
package com.zalnotro.yrz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.view.BeautyFragment;
import com.zalnotro.yrz.module.forum.view.Activity.PostTopicActivity;
import com.zalnotro.yrz.module.forum.view.CommutityFragment;
import com.zalnotro.yrz.module.mine.view.MeFragment;
import com.zalnotro.yrz.module.mine.view.activity.LoginActivity;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.StackUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class MainActivity extends AppCompatActivity {
    private final String                                                            TAG                = getClass()
            .getName();
    private       FragmentManager                                                   mFragmentManager;
    /**
     * A committed transaction cannot be reused, so the tab listener replaces this field with a
     * fresh transaction on every tab change.
     */
    private       FragmentTransaction                                               mTransaction;
    private       BeautyFragment                                                    mBeautyFragment;
    private       MeFragment                                                               mMeFragment;
    private       CommutityFragment                                                 mCommutityFragment;
    /**
     * These fields are left non-private because the generated binder assigns them directly.
     */
    @Bind(R.id.group_navigation)
    RadioGroup                                                                      mGroupNavigation;
    private static final String                                                     QUIT_TOAST         = "连按两次退出" +
            " 月容妆";
    @Bind(R.id.rdb_commutity)
    RadioButton                                                                     mRdbCommutity;
    public final    boolean                                                         isDebug            = false;
    /**
     * 记录连按返回键的次数
     */
    private         int                                                             isFirstBack        = 0;
    /**
     * Set to 1 after the community tab has been tapped while selected. It is reset to 0 when the
     * beauty or me tab is chosen, so posting needs a further tap after returning.
     */
    private         int                                                             isFirstClick       =
            0;

    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        UMengAnalyzeUtil.startFragmentActivityAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计时长
        UMengAnalyzeUtil.stopFragmentActivityAnalyze(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加入Activity栈
        StackUtil.getManager().push(this);
        setContentView(R.layout.activity_main);
        //初始化cookie
        OKHttpManager.initCookie(this);
        //获取intent携带的currentModule参数后执行相应的操作
        Intent intentExtra = getIntent();

        // Module 0 is beauty, 1 is me and 2 is community; no extra means 0.
        int currentModule = intentExtra.getIntExtra("arg0", 0);
        MLog.i(TAG, ">>>获取到的currentModule>>>" + currentModule + "获取到的currentBeautyModule>>");

        //绑定视图
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        mTransaction = mFragmentManager.beginTransaction();

        //从保存的状态恢复时，复用已有的Fragment
        if (savedInstanceState != null) {
            //所有Fragment
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                //找到BeautyFragment
                if (fragment instanceof BeautyFragment) {
                    mBeautyFragment = (BeautyFragment) fragment;
                } else if (fragment instanceof MeFragment) {
                    mMeFragment = (MeFragment) fragment;
                } else if (fragment instanceof CommutityFragment) {
                    mCommutityFragment = (CommutityFragment) fragment;
                }
            }
            // On restore, BeautyFragment is always the one shown, whatever tab was open before.
            mTransaction.show(mBeautyFragment).hide(mMeFragment).hide(mCommutityFragment).commit();

            //首次创建时初始化Fragment
        } else {
            mBeautyFragment = new BeautyFragment();
            mMeFragment = new MeFragment();
            mCommutityFragment = new CommutityFragment();
            mTransaction.add(R.id.llayout_container, mBeautyFragment).add(R.id
                    .llayout_container, mMeFragment).add(R.id.llayout_container,
                    mCommutityFragment);
            //用于传递BeautyFragment显示的参数
            Bundle bundle = new Bundle();
            // Any value other than 0, 1 or 2 adds all three fragments without hiding any and
            // checks no tab.
            if (currentModule == 0) {
                mTransaction.hide(mMeFragment).hide(mCommutityFragment).show
                        (mBeautyFragment);
                // The "arg1" extra (default 1) becomes BeautyFragment's "arg0" argument only when
                // starting on that tab; the other tabs pass 0.
                bundle.putInt("arg0", intentExtra.getIntExtra("arg1", 1));
                // Checking the tab here happens before changeNavigation registers the listener, so
                // it does not start a second transaction over this uncommitted one.
                mGroupNavigation.check(R.id.rdb_beauty);
            } else if (currentModule == 1) {
                mTransaction.hide(mBeautyFragment).hide(mCommutityFragment).show
                        (mMeFragment);
                bundle.putInt("arg0", 0);
                mGroupNavigation.check(R.id.rdb_me);
            } else if (currentModule == 2) {
                mTransaction.hide(mBeautyFragment).hide(mMeFragment).show
                        (mCommutityFragment);
                bundle.putInt("arg0", 0);
                mGroupNavigation.check(R.id.rdb_commutity);
            }
            // Arguments are attached before the commit that adds the fragment, while setting them
            // is still allowed.
            mBeautyFragment.setArguments(bundle);
            mTransaction.commit();
        }
        changeNavigation();
    }

    //切换导航栏
    public void changeNavigation() {
        // The radio button is already checked when its click listener runs. So the tap that
        // selects the tab only sets isFirstClick to 1, and the next tap on it opens
        // PostTopicActivity when logged in or LoginActivity otherwise. Starting on module 2 also
        // needs one arming tap first.
        mRdbCommutity.setOnClickListener(v -> {   //再次点击已选中的'话题'时，进入发帖或登录
            if (mRdbCommutity.isChecked()) {
                if (isFirstClick == 1) {
                    if (LoginUtil.isUserLogin(this)) {
                        LoginUtil.startActivity(this, PostTopicActivity.class);
                    } else {
                        LoginUtil.startActivity(this, LoginActivity.class);
                    }
                }
                isFirstClick = 1;
            }
        });
        mGroupNavigation.setOnCheckedChangeListener((group, checkedId) -> {
            BaseFragment currentFragment = null;
            mTransaction = mFragmentManager.beginTransaction();
            switch (checkedId) {
                case R.id.rdb_beauty:
                    isFirstClick = 0;
                    currentFragment = mBeautyFragment;
                    break;
                case R.id.rdb_commutity:
                    currentFragment = mCommutityFragment;
                    break;
                case R.id.rdb_me:
                    isFirstClick = 0;
                    currentFragment = mMeFragment;
                    break;
            }
            // Hiding all three before showing the chosen one means the previous tab never needs
            // tracking.
            mTransaction.hide(mCommutityFragment);
            mTransaction.hide(mBeautyFragment);
            mTransaction.hide(mMeFragment);
            // An unmatched id leaves the transaction uncommitted, so nothing changes on screen.
            if (currentFragment != null) {
                mTransaction.show(currentFragment);
                mTransaction.commit();
            }
        });
    }

    //连按两次退出应用
    @Override
    public void onBackPressed() {
        if (isFirstBack == 0) {
            ToastUtil.showToast(QUIT_TOAST);
            isFirstBack = 1;
            // The reset runs on the Timer's own thread after 1000 ms, closing the window for the
            // second press.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isFirstBack = 0;
                }
            }, 1000);
        } else if (isFirstBack == 1) {
            //退出应用
            StackUtil.getManager().popAll();
            // Every activity on the stack is finished first, then the process ends.
            System.exit(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any pending toast, such as the quit prompt, once the activity is no longer
        // visible.
        ToastUtil.cancleToast();
    }

    @Override
    protected void onDestroy() {
        //停止所有与SDK有关的模块
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }
}
