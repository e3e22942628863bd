package com.evrobex.application;

import android.app.Application;

/**
 * The flag is static, so one value is shared by the whole process.
 */
public class BaseApplication extends Application {
	//ViewPager滚动状态
	public static boolean rollViewPagerTouching;
	
}
