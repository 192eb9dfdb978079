/*
 * Keeps a process-wide stack of live activities. Each activity pushes itself in onCreate and
 * removes itself in onDestroy, so the stack can close every screen at once or look one screen
 * back.
 */
package com.zalnotro.yrz.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 功能：Activity栈管理（单例），在onCreate中push，在onDestroy中pop
 */
public class StackUtil {
    private static StackUtil mManager;
    private final Stack<Activity> mActivityStack = new Stack<>();

    private StackUtil() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized StackUtil getManager() {
        if (mManager == null) {
            mManager = new StackUtil();
        }
        return mManager;
    }

    public void push(Activity activity) {
        mActivityStack.push(activity);
    }

    /**
     * 从栈中移除该Activity（在其onDestroy中调用，不再finish）
     */
    public void pop(Activity activity) {
        // Removes the activity wherever it sits, not only from the top, because activities can be
        // destroyed out of order.
        mActivityStack.remove(activity);
    }

    /**
     * 关闭栈中所有的Activity
     */
    public void popAll() {
        // Pops each activity before finishing it, so the activity's own pop in onDestroy finds
        // nothing left to remove. An activity already finishing is only dropped from the stack.
        while (!mActivityStack.isEmpty()) {
            Activity activity = mActivityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 栈顶下面的那个Activity（调用者自己已在栈顶），没有则返回null
     */
    public Activity getPreviousActivity() {
        int size = mActivityStack.size();
        if (size < 2) {
            return null;
        }
        // With A, B and C pushed, size is 3 and index 1 returns B.
        return mActivityStack.get(size - 2);
    }
}
