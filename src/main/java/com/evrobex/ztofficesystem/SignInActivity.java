/*
 * Shows the user's sign-in record and points, and signs in for a tapped date. onCreate wires the
 * views and, when online, starts MyThread_sign, whose response fills the shared fields and
 * signlist before message 0 goes to MyHandler. MyHandler shows the totals and builds the grid from
 * signlist, and each grid tap sends a sign-in request for that row's time. A code 4 reply restarts
 * MyThread_sign so the totals and grid are rebuilt. Leaving goes through onClick or the back key,
 * both of which finish this activity.
 */
package com.evrobex.ztofficesystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.adapter.SignInAdapter;
import com.evrobex.bean.DateRowBean;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;
import com.evrobex.utils.PublicStatics;
import com.evrobex.utils.ToastShow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到
 */
public class SignInActivity extends Activity {
	private TextView sign_tv_myjifen, sign_tv_totaldays, sign_tv_day;
	private boolean ifNet;
	private GridView sign_gv_date;
	/**
	 * Created with the activity on the main thread, so handleMessage runs on that thread's looper
	 * and may update the views.
	 */
	private MyHandler myhandler = new MyHandler();
	private HttpUtils http = new HttpUtils();
	/**
	 * integral is copied into every row bean, allintegral is the point total and signcount the
	 * monthly count shown; time and check are per-row working values.
	 */
	private String integral, allintegral, time, check, current_signtime,
			signcount;
	private int alltimes;
	private List<DateRowBean> signlist;
	private Button btn;
	private ToastShow toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		PublicStatics.TranslucentBar(SignInActivity.this);
		ifNet = CheckingUtils.isNetworkConnected(SignInActivity.this);// 检查当前的网络连接
		initView();// 初始化控件
		// Offline, only a toast is shown and the grid stays empty.
		if (!ifNet) {
			toast.toastShow("数据加载失败，请检查您的网络！");
		} else {
			new MyThread_sign().start();
		}

	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		toast = new ToastShow(this);
		sign_tv_myjifen = (TextView) findViewById(R.id.sign_tv_myjifen);// 个人积分
		sign_tv_day = (TextView) findViewById(R.id.sign_tv_day);// 本月签到天数
		sign_tv_totaldays = (TextView) findViewById(R.id.sign_tv_totaldays);// 累计天数
		sign_gv_date = (GridView) findViewById(R.id.sign_gv_date);
	}

	/**
	 * Handler中处理消息队列
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled, and MyThread_sign sends it only after signlist and the
			// totals are set.
			if (msg.what == 0) {
				sign_tv_myjifen
						.setText(String.valueOf((int) Float
								.parseFloat(allintegral)));// 个人积分;
				sign_tv_day.setText(signcount);// 本月签到天数
				sign_tv_totaldays.setText(String.valueOf(alltimes));// 累计天数
				// A new adapter is built for each message, so a refresh after signing in replaces
				// the whole grid.
				SignInAdapter adapter = new SignInAdapter(SignInActivity.this,
						signlist);
				sign_gv_date.setAdapter(adapter);
				// The transparent selector hides the default highlight on tapped cells.
				sign_gv_date.setSelector(new ColorDrawable(Color.TRANSPARENT));
				sign_gv_date
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View view, int position, long arg3) {

								// The tapped row's time is sent as the sign-in date. Each response
								// marks the cell tapped for it.
								current_signtime = signlist.get(position)
										.getTime();
								// The cell view is expected to be a LinearLayout holding the
								// item_sign_btn_check button.
								LinearLayout ll = (LinearLayout) view;
								btn = (Button) ll
										.findViewById(R.id.item_sign_btn_check);
								// btn is a field overwritten on every tap, so the callback
								// captures this final local taken at tap time.
								final Button tapped = btn;
								http.configCurrentHttpCacheExpiry(1000);
								http.send(HttpRequest.HttpMethod.GET,
										Constant.Sign_BtnUrl + Constant.UID
												+ "/time/" + current_signtime,
										new RequestCallBack<Object>() {

											@Override
											public void onSuccess(
													ResponseInfo<Object> responseInfo) {
												try {
													JSONObject json = new JSONObject(
															responseInfo.result
																	.toString());
													int code = json
															.getInt("code");
													String msg = json
															.getString("msg");
													// Codes 1 to 3 only show the server message; code 4
													// also reloads the record and gives the tapped
													// button the jifen_bg2 background with empty text.
													if (code == 1) {
														toast.toastShow(msg);
													} else if (code == 2) {
														toast.toastShow(msg);
													} else if (code == 3) {
														toast.toastShow(msg);
													} else if (code == 4) {
														toast.toastShow(msg);
														new MyThread_sign()
																.start();
														tapped.setBackgroundResource(R.drawable.jifen_bg2);
														tapped.setText("");

													}
												} catch (JSONException e) {
													e.printStackTrace();
												}

											}

											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
											}

										});
							}

						});
			}
		}
	}

	/**
	 * childThread
	 * 
	 */
	public class MyThread_sign extends Thread {

		@Override
		public void run() {
			// Responses may be cached for 1000 ms, and the connect and read timeouts are 5000 ms
			// each.
			http.configCurrentHttpCacheExpiry(1000);
			http.configTimeout(5000);
			http.configSoTimeout(5000);
			http.send(HttpRequest.HttpMethod.GET, Constant.Sign_AddressUrl
					+ Constant.UID, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jo = new JSONObject(
								responseInfo.result.toString());
						integral = jo.getString("integral");
						allintegral = jo.getString("allintegral").trim();
						signcount = jo.getString("signcount");
						alltimes = jo.getInt("alltimes");
						// Each daterow entry becomes one bean with its time and check strings plus
						// the shared integral, in the order the grid shows them.
						JSONArray ja_daterow = jo.getJSONArray("daterow");
						signlist = new ArrayList<DateRowBean>();
						for (int i = 0; i < ja_daterow.length(); i++) {
							check = ja_daterow.getJSONObject(i).getString(
									"check");
							time = ja_daterow.getJSONObject(i)
									.getString("time");
							DateRowBean bean = new DateRowBean();
							bean.setTime(time);
							bean.setCheck(check);
							bean.setIntegral(integral);
							signlist.add(bean);
						}
						// Sent only when parsing succeeds; a JSONException sends nothing, so the
						// views keep what they already showed.
						myhandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		}

	}

	/**
	 * setOnClickLinster
	 * 
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_btn_back:
			startActivity(new Intent(SignInActivity.this, MainActivity.class));
			break;
		case R.id.sign_btn_zjmd:
			startActivity(new Intent(SignInActivity.this, ZongjmdActivity.class));
			break;
		case R.id.sign_btn_ljcj:
			Intent intent = new Intent(SignInActivity.this,
					ChouJiangZhuanPanActivity.class);
			intent.putExtra("zhuanpan", 2);
			startActivity(intent);
			break;
		case R.id.sign_btn_qdgz:
			startActivity(new Intent(SignInActivity.this,
					SignRuleActivity.class));
			break;
		default:
			break;
		}
		// Every click routed here, including unmatched ids, cancels the toast and finishes this
		// activity after any navigation.
		toast.toastCancel();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and finishes this screen; the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(SignInActivity.this,
					MainActivity.class);
			startActivity(myIntent);
			toast.toastCancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
