/*
 * Splash screen that waits 1.5 seconds and then routes the user. With no network it goes straight
 * to LoginActivity. Otherwise MyThread reads the "FIRST" flag from MYPAGE preferences: without "1"
 * it opens ViewPagerActivity. With "1" it checks the ISCHECK, PHONE and PASS values in "info"
 * preferences to pick between LoginActivity and autoLogin. autoLogin posts the stored credentials
 * and, on code 3, fills the Constant user fields before opening MainActivity.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 * 
 */
public class WelcomeActivity extends Activity {

	/**
	 * Empty when the preference was never written, so only the stored string "1" counts as a
	 * returning user.
	 */
	private String first;
	private SharedPreferences sp;
	private boolean ifNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ifNet = CheckingUtils.isNetworkConnected(this);
		SharedPreferences sharedPreferences = getSharedPreferences("MYPAGE",
				MODE_PRIVATE);
		// 读取配置文件中的信息，第二个参数是默认值如果信息不存在的话
		first = sharedPreferences.getString("FIRST", "");
		if (!ifNet) {
			startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
			finish();
		} else {
			new MyThread().start(); // 启动新的线程延时跳转
		}

	}

	/**
	 * 自动登录接口
	 * 
	 */
	public void autoLogin(final String account, String password) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(3000); // 配置本地保存3秒
		http.configTimeout(5000); // 设置网络超时时间
		http.configSoTimeout(5000); // 设置socket超时时间

		RequestParams params = new RequestParams();
		params.addBodyParameter("name", account);
		params.addBodyParameter("pwd", password); // 登录页保存的密码哈希

		// The request runs from MyThread, and every outcome ends in a navigation call that also
		// finishes this activity.
		http.send(HttpRequest.HttpMethod.POST, Constant.LoginUrl, params,
				new RequestCallBack<Object>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						toLogin();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result.toString());
							int code = json.getInt("code");
							// Codes 1, 2 and 4 send the user to manual login. Code 3 is success,
							// and any other code leaves the splash open.
							if (code == 1 || code == 2 || code == 4) {
								toLogin();
							} else if (code == 3) { // 登录成功
								JSONObject jo_msg = json.getJSONObject("msg");
								Constant.UID = jo_msg.getString("id"); // 用户id
								Log.e("ididididid", Constant.UID + "");
								Constant.PWD = jo_msg.getString("password"); // 密码
								Constant.NAME = jo_msg.getString("nick_name"); // 昵称
								Constant.SEX = jo_msg.getString("sex"); // 性别
								// Read as a number, unlike the other fields, so a non-numeric
								// birthday throws and falls back to login.
								Constant.BIRTHDAY = jo_msg.getLong("birthday"); // long型
								Constant.AREA = jo_msg.getString("area"); // 地区
								Constant.LV = jo_msg.getString("lv"); // 用户等级
								Constant.IMG = jo_msg.getString("user_img"); // 头像
								Constant.WEICHAT = jo_msg.getString("weichat"); // 微信号
								// The phone comes from the account argument, not from the
								// response.
								Constant.PHONE = account;
								startActivity(new Intent(WelcomeActivity.this,
										MainActivity.class));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							toLogin();
						}

					}
				});
	}

	/**
	 * Single exit to manual login, shared by the failure, rejected-code and parse-error paths.
	 */
	private void toLogin() {
		startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
		finish();
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(1500); // 1.5秒之后执行界面的跳转
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// first was read in onCreate before this thread started, so it is never null here.
			if (first.equals("1")) { // 不是第一次
				// SharedPreferences的2个参数：1.操作文件的名字  2.操作方式
				sp = getSharedPreferences("info", MODE_PRIVATE);
				boolean flag = sp.getBoolean("ISCHECK", false);
				if (!flag) { // 没有勾选自动登录就跳至登录
					startActivity(new Intent(WelcomeActivity.this,
							LoginActivity.class));
					finish(); // 不能点击返回回到登录页面
				} else { // 帐号密码不为空就自动登录
					// Both stored values must be non-empty; otherwise auto-login is skipped even
					// if it is enabled.
					if (sp.getString("PHONE", "").equals("") || sp.getString("PASS", "").equals("")) {
						startActivity(new Intent(WelcomeActivity.this,
								LoginActivity.class));
						finish(); // 不能点击返回回到登录页面
					} else {
						autoLogin(sp.getString("PHONE", null),
								sp.getString("PASS", null));
					}
				}
			} else {
				startActivity(new Intent(WelcomeActivity.this,
						ViewPagerActivity.class));
				finish();
			}
			super.run();
		}
	}
}
