/*
 * Installs CrashHandler when the application starts and keeps a process-wide ViewPager touch flag
 * in a static field.
 */
package com.evrobex.application;

import android.app.Application;

import com.evrobex.wangyi.CrashHandler;

public class BaseApplication extends Application {
	//ViewPager滚动状态
	public static boolean rollViewPagerTouching;

	@Override
	public void onCreate() {
		super.onCreate();
		// 崩溃日志
		CrashHandler.install(this);
	}
	
}
