/*
 * Sets up the process at start: it keeps the application context in a static field so code without
 * a Context can reach it through getAppContext, configures Umeng analytics, and installs a default
 * handler that reports any uncaught exception to Umeng and then ends the process.
 */
package com.zalnotro.yrz;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.umeng.analytics.MobclickAgent;

/**
 * @PackgeName:com.zalnotro.yrz 默认的application
 */

public class App extends Application{

	// 设置是否是debug模式
	public final boolean isDebug = BuildConfig.DEBUG;
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// 友盟统计 (设置为手动采集页面时长)
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setCatchUncaughtExceptions(true);
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtExceptionHandler());
	}

	public static Context getAppContext() {
		return mContext;
	}

	class MyUnCaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			MobclickAgent.reportError(App.this, ex);
			ex.printStackTrace();
			// Reporting comes first because nothing after the kill runs.
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

}
