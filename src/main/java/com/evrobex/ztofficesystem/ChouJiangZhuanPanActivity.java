/*
 * Runs a prize-wheel draw screen. When the device is online, onCreate starts MyThread_choujiang,
 * which fetches the user's points, the cost of a draw, the wheel's prize titles, recent winners
 * and the rules, then posts message 0 so MyHandler fills the text views. Tapping go calls
 * rotation, which compares points with cost and calls get_choujiang. The draw reply sets offset
 * and the popup's buttons before rotatePan.startRotate(offset) spins the wheel. When the spin
 * ends, endAnimation reloads the page data, shows the result popup and re-enables go. The field
 * arrays links the two requests: offset from the draw indexes the titles loaded by the page
 * request.
 */
package com.evrobex.ztofficesystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;
import com.evrobex.utils.PublicStatics;
import com.evrobex.utils.ToastShow;
import com.evrobex.utils.Util;
import com.evrobex.view.LuckPanLayout;
import com.evrobex.view.RotatePan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChouJiangZhuanPanActivity extends Activity implements
		RotatePan.AnimationEndListener {

	/**
	 * Index into arrays taken from the draw reply. It is passed to startRotate and also picks the
	 * popup's prize title.
	 */
	private int offset;
	private RotatePan rotatePan;
	private PopupWindow popuWindow;
	private Button btn_close, btn_try;
	private View view;
	private LuckPanLayout luckPanLayout;
	private ImageView goBtn;
	/**
	 * A single client shared by both requests; each request sets its own cache expiry before
	 * sending.
	 */
	private HttpUtils http = new HttpUtils();
	private MyHandler myhandler = new MyHandler();
	private ToastShow toast;
	/**
	 * Network state is sampled once here; rotation relies on this value and does not check again.
	 */
	private boolean ifNet;
	private String address;
	private String orderid;
	private String allintegral, costintegral, prize;
	private int num;
	private String username1, username2, username3;// 获奖姓名
	private TextView current_jifen, total_numbers, zj_phone1, zj_phone2,
			zj_phone3;
	private TextView zj_jiangpin1, zj_jiangpin2, zj_jiangpin3, pop_tv_jiangpin;
	private TextView tv_question1, tv_answer1;
	private String title1, title2, title3;// 奖品名字
	private String question1, answer1;// 抽奖规则问题答案
	private List<String> list_signrow;
	/**
	 * Prize titles in signrow order. The same array is given to rotatePan.arr, so a wheel segment
	 * and arrays share an index.
	 */
	private  String[] arrays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chou_jiang_zhuan_pan);
		PublicStatics.TranslucentBar(ChouJiangZhuanPanActivity.this);
		ifNet = CheckingUtils.isNetworkConnected(this);
		initView();
		layout();
		// Go stays unclickable until a page reply parses completely, which makes it clickable.
		goBtn.setClickable(false);
		if (!ifNet) {
			toast.toastShow("数据加载失败，请检查您的网络！");
		} else {
			new MyThread_choujiang().start();
		}

	}

	/*
	 * 转盘转动
	 */
	public void rotation(View vi) {
		// Points arrive as a decimal string and are truncated. For example, cost "10" and points
		// "25.8" give 10 <= 25, so the draw proceeds.
		if (Integer.valueOf(costintegral) <= (int) Float.parseFloat(allintegral)) {
			if (!ifNet) {
				toast.toastShow("数据加载失败，请检查您的网络！");
			} else {
				get_choujiang();
				// While a draw runs the delay is 100; endAnimation and the failure path restore it
				// to 500.
				luckPanLayout.setDelayTime(100);
				// Blocks a second draw until the spin ends or the request fails.
				goBtn.setEnabled(false);
			}
		} else {
			toast.toastShow("您的当前积分不足！");
		}
	}

	/*
	 * 获取抽奖结果
	 */
	public void get_choujiang() {
		// Cached GET replies are reused for at most 1000 ms, so a repeated draw within that window
		// may get the same answer.
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, Constant.Choujiang_Url + Constant.UID,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo.result
									.toString());
							offset=jo.getInt("offset");
							prize = jo.getString("prize");
							address = jo.getString("address");
							orderid = jo.getString("orderid");
							// Type 1 labels the button "try again" and both buttons only dismiss.
							// Any other type labels it "claim prize". Address "1" then only
							// dismisses, address "2" sends the user to the address form, and any
							// other address value keeps whatever listeners were set earlier.
							if (jo.getInt("type") == 1) {
								pop_tv_jiangpin.setText(arrays[offset]);
								btn_try.setText("再试一次");
								pop_btn();
							} else {
								pop_tv_jiangpin.setText(arrays[offset]);
								btn_try.setText("领取奖品");
								if (address.equals("1")) {
									pop_btn();
								} else if (address.equals("2")) {
									// 跳转到填写收货地址
									btn_try.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent it = new Intent(
													ChouJiangZhuanPanActivity.this,
													AddAddressActivity.class);
											// Passes mode 3 and this draw's order id to the
											// address form.
											it.putExtra("addaddress", 3);
											it.putExtra("orderid", orderid);
											startActivity(it);
											// Dismissed before finish so the popup does not
											// outlive the activity's window.
											popuWindow.dismiss();
											finish();
										}
									});
									btn_close.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (popuWindow != null) {
												popuWindow.dismiss();
											}
										}
									});
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even when parsing threw, spinning to the previous offset (initially
						// 0). The listener registered in layout then calls endAnimation.
						rotatePan.startRotate(offset);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Undoes rotation's setup so the user can try again.
						Log.e("aaaaaaaaaa", error.getExceptionCode() + ":"
								+ msg);
						toast.toastShow("数据加载失败，请检查您的网络！");
						goBtn.setEnabled(true);
						luckPanLayout.setDelayTime(500);
					}

				});

	}

	@Override
	public void endAnimation(int position) {
		// Reloads points and counts after every spin, since a draw spends points. The new values
		// arrive later through the handler.
		new MyThread_choujiang().start();
		// Skips showing a window on an activity that is being torn down.
		if (!ChouJiangZhuanPanActivity.this.isFinishing()) {
			initPopuWindow();
		}
		goBtn.setEnabled(true);
		luckPanLayout.setDelayTime(500);
	}

	/**
	 * 抽奖弹出框
	 */
	private void initPopuWindow() {
		if (popuWindow == null) {
			pop_tv_jiangpin.setText(arrays[offset]);
			pop_btn();
		}
		// A zero alpha byte makes the background fully transparent. A background is set so that
		// outside touches can dismiss the popup.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popuWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity to 40% while the popup shows; the dismiss listener restores full
		// opacity.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setFocusable(true);

		popuWindow.showAtLocation((View) findViewById(R.id.zhongjiang), Gravity.CENTER,
				0, 0);
		popuWindow.update();
		// The listener is set again on every show, replacing the previous one.
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	public void layout() {
		luckPanLayout.startLuckLight();
		// Must be registered before any spin, or endAnimation never runs.
		rotatePan.setAnimationEndListener(this);
		// Deferred until after layout so the decor view reports non-zero sizes.
		luckPanLayout.post(new Runnable() {
			@Override
			public void run() {
				int height = getWindow().getDecorView().getHeight();
				int width = getWindow().getDecorView().getWidth();
				int MinValue = Math.min(width, height);
				// Example: a 1080x1920 decor with dip2px(10) returning 30 gives a 1020 square for
				// the light ring and a backHeight of 510. If dip2px(28) returns 84, the pan
				// becomes 1020 - 168 = 852.
				MinValue -= Util.dip2px(ChouJiangZhuanPanActivity.this, 10) * 2;
				int backHeight = MinValue / 2;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) luckPanLayout.getLayoutParams();
				lp.width = MinValue;
				lp.height = MinValue;
				luckPanLayout.setLayoutParams(lp);
				MinValue -= Util.dip2px(ChouJiangZhuanPanActivity.this, 28) * 2;
				lp = (RelativeLayout.LayoutParams) rotatePan.getLayoutParams();
				lp.height = MinValue;
				lp.width = MinValue;
				rotatePan.setLayoutParams(lp);
				// 指针高度调整
				lp = (RelativeLayout.LayoutParams) goBtn.getLayoutParams();
				// Moves the pointer down by half the ring and up by half its own height, so it is
				// centred on the ring's midpoint relative to its original margin.
				lp.topMargin += backHeight;
				lp.topMargin -= goBtn.getHeight() / 2;
				goBtn.setLayoutParams(lp);
				getWindow().getDecorView().requestLayout();

			}
		});

	}

	/**
	 * The thread only starts the asynchronous request; the fields are filled in the callback.
	 */
	public class MyThread_choujiang extends Thread {
		public void run() {
			http.configCurrentHttpCacheExpiry(1000);
			// Connection and socket timeouts are both 5000 ms.
			http.configTimeout(5000);
			// A failure only shows the network toast, so the previous values and button state remain.
			http.configSoTimeout(5000);
			http.send(HttpRequest.HttpMethod.GET, Constant.ZhuanPan_GoodsUrl
					+ Constant.UID, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jo = new JSONObject(responseInfo.result);
						allintegral = jo.getString("allintegral").trim();
						Log.e("调用了获取抽奖页面的接口,输出解析数据总积分", "" + jo.getString("allintegral").trim());
						costintegral = jo.getString("costintegral").trim();
						num = jo.getInt("num");
						// 获取转盘奖品列表
						JSONArray ja_signrow = jo.getJSONArray("signrow");
						// Rebuilt on each reply, so the wheel always reflects the latest signrow
						// order.
						list_signrow = new ArrayList<String>();
						for (int i = 0; i < ja_signrow.length(); i++) {
							list_signrow.add(ja_signrow.getJSONObject(i)
									.getString("title"));
						}
						arrays=list_signrow.toArray(new String[list_signrow.size()]);
						rotatePan.arr(arrays);
						JSONArray ja_prize = jo.getJSONArray("prize");
						// Each pass reads entries 0 to 2. With fewer than three entries,
						// getJSONObject throws and the catch skips every later field. With none,
						// the old winners remain.
						for (int i = 0; i < ja_prize.length(); i++) {
							title1 = ja_prize.getJSONObject(0).getString(
									"title");
							username1 = ja_prize.getJSONObject(0).getString(
									"username");
							title2 = ja_prize.getJSONObject(1).getString(
									"title");
							username2 = ja_prize.getJSONObject(1).getString(
									"username");
							title3 = ja_prize.getJSONObject(2).getString(
									"title");
							username3 = ja_prize.getJSONObject(2).getString(
									"username");
						}
						// Only the first rule entry is shown.
						JSONArray ja_rule = jo.getJSONArray("rule");
						question1 = ja_rule.getJSONObject(0).getString(
								"question");
						Log.e("choujiangguize", question1);
						answer1 = ja_rule.getJSONObject(0).getString("answer");
						Log.e("choujiangguize", answer1);
						goBtn.setClickable(true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent even after a parse failure; the handler's guard decides whether views
					// update.
					myhandler.sendEmptyMessage(0);

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					toast.toastShow("数据加载失败，请检查您的网络！");
				}

			});
		}

	}

	protected void onPostExecute(Object result) {
		if (!ChouJiangZhuanPanActivity.this.isFinishing()) {
			initPopuWindow();
		}

	}

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0 && allintegral != null) { // null: no goods reply parsed yet
				// Shows truncated whole points, so "25.8" becomes 25.
				current_jifen.setText(String
						.valueOf((int) Float.parseFloat(allintegral)));
				total_numbers.setText(String.valueOf(num));
				zj_phone1.setText(username1);
				zj_phone2.setText(username2);
				zj_phone3.setText(username3);
				zj_jiangpin1.setText(title1);
				zj_jiangpin2.setText(title2);
				zj_jiangpin3.setText(title3);
				tv_question1.setText(question1);
				tv_answer1.setText(answer1);
			}
		};
	}

	/*
	 * 界面控件点击事件
	 */
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.cjzp_btn_back:
			int type = getIntent().getIntExtra("zhuanpan", 0);
			if (type == 1) {
				it = new Intent(ChouJiangZhuanPanActivity.this,
						MainActivity.class);
				startActivity(it);
				finish();
			} else if (type == 2) {
				it = new Intent(ChouJiangZhuanPanActivity.this,
						SignInActivity.class);
				startActivity(it);
				finish();
			}

			break;

		}
	}

	/*
	 * 抽奖获奖弹框按钮点击事件
	 */
	public void pop_btn() {
		btn_try.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popuWindow != null) {
					popuWindow.dismiss();
				}

			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popuWindow != null) {
					popuWindow.dismiss();
				}
			}
		});

	}

	/*
	 * 初始化控件
	 */
	public void initView() {
		toast = new ToastShow(this);
		goBtn = (ImageView) findViewById(R.id.go);
		luckPanLayout = (LuckPanLayout) findViewById(R.id.luckPanLayout);
		rotatePan = (RotatePan) findViewById(R.id.rotatePan);
		current_jifen = (TextView) findViewById(R.id.cjzp_tv_current_jifen);// 当前积分
		total_numbers = (TextView) findViewById(R.id.cjzp_tv_total_numbers);// 参与人数
		zj_phone1 = (TextView) findViewById(R.id.tv_zj_phone1);// 获奖用户
		zj_phone2 = (TextView) findViewById(R.id.tv_zj_phone2);// 获奖用户
		zj_phone3 = (TextView) findViewById(R.id.tv_zj_phone3);// 获奖用户
		zj_jiangpin1 = (TextView) findViewById(R.id.tv_zj_jiangpin1);// 获奖奖品
		zj_jiangpin2 = (TextView) findViewById(R.id.tv_zj_jiangpin2);// 获奖奖品
		zj_jiangpin3 = (TextView) findViewById(R.id.tv_zj_jiangpin3);// 获奖奖品
		tv_question1 = (TextView) findViewById(R.id.tv_question1);// 规则问题
		tv_answer1 = (TextView) findViewById(R.id.tv_answer1);// 规则答案
		// Inflated without a parent because the popup supplies its own window.
		view = LayoutInflater.from(this).inflate(R.layout.pop_zhongjiang, null);
		popuWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		pop_tv_jiangpin = (TextView) view.findViewById(R.id.pop_tv_jiangpin);// 奖品名称
		btn_close = (Button) view.findViewById(R.id.pop_btn_close);// 关闭

		btn_try = (Button) view.findViewById(R.id.pop_btn_try);// 再试一次/领取奖品
	}

	/*
	 * 重写物理返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only zhuanpan values 1 and 2 redirect; other values and keys fall through to default
		// handling.
		int type = getIntent().getIntExtra("zhuanpan", 0);
		Intent myIntent;
		if (type == 1) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				myIntent = new Intent(ChouJiangZhuanPanActivity.this,
						MainActivity.class);
				startActivity(myIntent);
				// Cancels any pending toast so it does not show over the next screen.
				toast.toastCancel();
				finish();
			}
		} else if (type == 2) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				myIntent = new Intent(ChouJiangZhuanPanActivity.this,
						SignInActivity.class);
				startActivity(myIntent);
				toast.toastCancel();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
