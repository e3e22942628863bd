/*
 * Small static helpers for activities: a translucent status bar on API 19 and up, a short toast,
 * and a height calculation for a ListView placed inside a scroll container.
 */
package com.evrobex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class PublicStatics {

	/**
	 * 沉浸式状态栏 (4.4 及以上)
	 */
	public static void TranslucentBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按全部行和分割线计算 ListView 的高度 (ScrollView 中的 ListView)
	 */
	public static ViewGroup.LayoutParams getListViewParams(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Measuring with 0, 0 means unspecified width and height, so each row reports its
			// natural size.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so 3 rows get 2 dividers and an empty list gets none.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		return params;
	}
}
