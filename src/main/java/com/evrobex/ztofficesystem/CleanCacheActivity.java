/*
 * Shows the app's total cache size, clears the cache on demand, and returns to MainActivity from
 * the back button or back key.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evrobex.utils.DataCleanManager;
import com.evrobex.utils.PublicStatics;

public class CleanCacheActivity extends Activity {
	private TextView tv_cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_cache);
		PublicStatics.TranslucentBar(CleanCacheActivity.this);

		tv_cache = (TextView)findViewById(R.id.tv_cache);
		// If the size lookup throws, the label keeps its layout default.
		try {
			String totalCacheSize = DataCleanManager.getTotalCacheSize(CleanCacheActivity.this);
			tv_cache.setText(totalCacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_btn_back:
			Intent it = new Intent(CleanCacheActivity.this, MainActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.clean_btn_cache:
			DataCleanManager.clearAllCache(this);
			// Set to "0" directly instead of measuring again after clearing.
			tv_cache.setText("0");
			break;

		}
	}
	/**
	 * 重写物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent myIntent;
		// Back starts MainActivity explicitly rather than only closing this screen, then still
		// passes the key to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myIntent = new Intent(CleanCacheActivity.this,MainActivity.class);
			startActivity(myIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
