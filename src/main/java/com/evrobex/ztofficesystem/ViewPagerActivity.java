/*
 * Shows the guide pages. onCreate marks the guide as seen in the MYPAGE preferences, inflates
 * three page layouts and hands them to MyAdapter for the ViewPager. onStop finishes the activity
 * once another screen covers it, so back never returns to the guide.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.evrobex.adapter.MyAdapter;
import com.evrobex.utils.PublicStatics;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页（第一次启动时显示），最后一页点击进入登录
 */
public class ViewPagerActivity extends Activity {
	private ViewPager myviewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		PublicStatics.TranslucentBar(this);
		// 记录已看过引导页，下次启动直接跳过
		getSharedPreferences("MYPAGE", MODE_PRIVATE).edit().putString("FIRST", "1").commit();
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> views = new ArrayList<View>();
		// The order of adds is the page order; AuthTest expects a count of 3 and taps R.id.guide3
		// on the last page.
		views.add(inflater.inflate(R.layout.layout1, null));
		views.add(inflater.inflate(R.layout.layout2, null));
		views.add(inflater.inflate(R.layout.layout3, null));
		myviewpager = (ViewPager) findViewById(R.id.myviewpager);
		myviewpager.setAdapter(new MyAdapter(this, views));
	}

	// 进入登录后关闭引导页
	@Override
	protected void onStop() {
		super.onStop();
		// Any stop, including the app going to the background, also finishes the guide; the FIRST
		// flag was already written in onCreate.
		finish();
	}
}
