/*
 * Shows the sign-in rules page from Constant.Qiandao_Url in a ProgressWebView with zoom and
 * JavaScript enabled, and returns to SignInActivity from the back button or the back key.
 */
package com.evrobex.ztofficesystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.evrobex.utils.Constant;
import com.evrobex.utils.PublicStatics;
import com.evrobex.view.ProgressWebView;

/**
 * 签到规则
 */
public class SignRuleActivity extends Activity {
	ProgressWebView web_view;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_rule);
		PublicStatics.TranslucentBar(SignRuleActivity.this);
		web_view = (ProgressWebView) findViewById(R.id.pwv_qdgz);
		web_view.loadUrl(Constant.Qiandao_Url);
		WebSettings settings = web_view.getSettings();
		// The wide viewport lets the page's viewport meta width apply instead of the view's own
		// width.
		settings.setUseWideViewPort(true);
		// 设置此属性，可任意比例缩放
		settings.setSupportZoom(true);
		// 设置可以运行JS脚本
		settings.setJavaScriptEnabled(true);
	}

	/**
	 * setOnClickListener
	 * 
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_rule_btn_back:
			// 签到规则：返回签到
			startActivity(new Intent(SignRuleActivity.this,
					SignInActivity.class));
			// Finishing after starting SignInActivity replaces this screen instead of stacking a
			// new sign-in screen above it.
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route to SignInActivity and still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(SignRuleActivity.this,
					SignInActivity.class);
			startActivity(myIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
