/*
 * Shows a flash-sale screen: it fetches the current offer, counts down the time left and posts a
 * purchase attempt whose outcome appears in a popup. onCreate checks the network, binds views
 * through initview, then calls get_Duijiang, which fills in the title, image and eid and starts
 * the countdown. startRun's background thread sends message 1 every second, and timeHandler ticks
 * the shared mDay/mHour/mMin/mSecond fields through computeTime. The start button stays
 * unclickable until the offer loads, and during each purchase request, so a response arrives
 * before the next attempt is sent.
 */
package com.evrobex.ztofficesystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;
import com.evrobex.utils.PublicStatics;
import com.evrobex.utils.ToastShow;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QiangGouActivity extends Activity {
	private Button qianggou_btn_start, btn_close, btn_get;
	private TextView tv_title, pop_tv_jiangpin;
	private ImageView img, img_qianggou;
	private TextView daysTv;
	private TextView hoursTv;
	private TextView minutesTv;
	private TextView secondsTv;
	private View view;
	/**
	 * codeID holds the "code" from the offer request and stays null until that request succeeds;
	 * eid is sent back with the purchase.
	 */
	private String title, cover, codeID, eid;
	private HttpUtils http = new HttpUtils();
	private PopupWindow popuWindow;
	private ToastShow toast;
	/**
	 * Checked only once in onCreate, so a connection that drops later is noticed only through
	 * request failures.
	 */
	private boolean ifNet;
	/**
	 * The live countdown that computeTime decrements and the handler displays, set from cal.
	 */
	private long mDay = 0L;// 天
	private long mHour = 0L;// 小时
	private long mMin = 0L;// 分钟
	private long mSecond = 0L;// 秒
	/**
	 * Written on the main thread and read by the startRun loop; setting it false ends that loop
	 * after its current sleep.
	 */
	private boolean isRun = true;
	/**
	 * Intermediate results of cal, copied into the m-prefixed countdown fields.
	 */
	private long day, hour, minute, second;
	private int count;

	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The countdown thread only ever sends message 1.
			if (msg.what == 1) {
				// Once every unit reaches zero, the loop is stopped and the display is held at 00,
				// so the counter never goes negative.
				if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
					isRun = false;
					startRun();
					daysTv.setText("00");
					hoursTv.setText("00");
					minutesTv.setText("00");
					secondsTv.setText("00");

				} else {
					computeTime();
					// Each unit is left-padded to two digits, so 7 shows as "07" and 12 as "12".
					if (mDay < 10) {
						daysTv.setText("0" + mDay);
					} else {
						daysTv.setText(mDay + "");
					}
					if (mHour < 10) {
						hoursTv.setText("0" + mHour);
					} else {
						hoursTv.setText(mHour + "");
					}
					if (mMin < 10) {
						minutesTv.setText("0" + mMin);
					} else {
						minutesTv.setText(mMin + "");
					}
					if (mSecond < 10) {
						secondsTv.setText("0" + mSecond);
					} else {
						secondsTv.setText(mSecond + "");
					}

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiang_gou);
		PublicStatics.TranslucentBar(this);
		ifNet = CheckingUtils.isNetworkConnected(QiangGouActivity.this);
		initview();

		// The button is re-enabled in get_Duijiang's success path, so no purchase can start before
		// eid and codeID are known.
		qianggou_btn_start.setClickable(false);
		if (!ifNet) {
			toast.toastShow("数据加载失败，请检查您的网络！");
		} else {
			get_Duijiang();

		}
	}

	public void get_Duijiang() {
		http.configCurrentHttpCacheExpiry(1000L); // 缓存过期时间1秒
		// The offer URL is the base plus the user id; a cache life of one second keeps each load
		// close to fresh.
		http.send(HttpRequest.HttpMethod.GET, Constant.Duijiang_Url + Constant.UID,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						toast.toastShow("数据加载失败，请检查您的网络！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jo = new JSONObject(
									responseInfo.result);
							codeID = jo.getString("code");
							Log.e("。。。。。。。。。。。。。。", codeID+"值");
							// Code "1" means no active offer: only the placeholder image is shown,
							// no countdown starts, and onClick answers with a not-started toast.
							if (codeID.equals("1")) {
								img.setBackgroundResource(R.drawable.zaijiashibai);
							} else {
								// lefttime is treated as seconds remaining by cal; zero or less
								// shows 00 everywhere and no thread starts.
								long lefttime = jo.getInt("lefttime");
								title = jo.getString("title");
								cover = jo.getString("cover");
								eid = jo.getString("eid");
								tv_title.setText(title);
								Glide.with(QiangGouActivity.this).load(cover)
										.centerCrop()
										.placeholder(R.drawable.zaijiashibai)
										.crossFade().into(img);
								Date date = new Date(lefttime);
								Log.e("kkkkkkkkkk", ".." + date.getTime());
								if (lefttime <= 0) {
									daysTv.setText("00");
									hoursTv.setText("00");
									minutesTv.setText("00");
									secondsTv.setText("00");
								} else {
									cal(date.getTime());
									startRun();
								}
							}

							// Reached on both code branches, but not when parsing throws, which
							// leaves the button disabled.
							qianggou_btn_start.setClickable(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qianggou_btn_start:
			System.out.println(codeID);
			if (codeID.equals("1")) {
				toast.toastShow("活动未开始~");
			} else {
				// Disabled until the purchase response re-enables it, which keeps repeated taps
				// from sending duplicate requests.
				qianggou_btn_start.setClickable(false);
				post_qianggou();
				Log.e("count的值=", count++ + "");
			}

			break;
		case R.id.qianggou_btn_back:
			startActivity(new Intent(QiangGouActivity.this, MainActivity.class));
			toast.toastCancel();
			finish();
			break;
		}

	}

	public void post_qianggou() {
		http.configCurrentHttpCacheExpiry(1000L); // 缓存过期时间1秒
		RequestParams params = new RequestParams();
		// uid and eid go both in the body and in the URL path.
		params.addBodyParameter("uid", Constant.UID);
		params.addBodyParameter("eid", eid);
		http.send(HttpRequest.HttpMethod.POST, Constant.Qianggou_Url
				+ Constant.UID + "/eid/" + eid, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						toast.toastShow("数据加载失败，请检查您的网络！");
						qianggou_btn_start.setClickable(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jo = new JSONObject(arg0.result);
							String code = jo.getString("code");
							String msg = jo.getString("msg");
							// Code "1" is a successful purchase, and the "address" field decides
							// how the prize is claimed.
							if (code.equals("1")) {
								img_qianggou
										.setBackgroundResource(R.drawable.pop_success);
								btn_get.setText("立即领取");
								pop_tv_jiangpin.setText(title);
								initPopuWindow();
								String address = jo.getString("address");

								// Address "1" uses pop_btn, where either button dismisses the
								// popup and re-enables the start button.
								if (address.equals("1")) {
									pop_btn();
								} else if (address.equals("2")) {
									// Address "2" makes "get" open AddAddressActivity with the
									// order id and mode 2; it neither dismisses the popup nor
									// re-enables the start button, so only close does both.
									final int orderid = jo.getInt("orderid");
									btn_get.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											toast.toastShow("恭喜您领取成功！");
											Intent intent = new Intent(
													QiangGouActivity.this,
													AddAddressActivity.class);
											intent.putExtra("addaddress", 2);
											intent.putExtra("orderid", orderid);
											startActivity(intent);
										}
									});

									btn_close
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													if (popuWindow != null) {
														popuWindow.dismiss();
														qianggou_btn_start
																.setClickable(true);
													}
												}
											});
								}

							} else if (code.equals("2")) {
								img_qianggou
										.setBackgroundResource(R.drawable.pop_fail);
								btn_get.setText("再试一次");
								pop_tv_jiangpin.setText("抢购失败哦！");
								View.OnClickListener dismiss = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										popuWindow.dismiss();
									}
								};
								btn_get.setOnClickListener(dismiss);
								btn_close.setOnClickListener(dismiss);
								initPopuWindow();
								qianggou_btn_start.setClickable(true);
							} else if (code.equals("4")) {
								toast.toastShow(msg);
								qianggou_btn_start.setClickable(true);
							} else if (code.equals("5")) {
								toast.toastShow(msg);
								qianggou_btn_start.setClickable(true);
							} else if (code.equals("6")) {
								toast.toastShow(msg);
								qianggou_btn_start.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initPopuWindow() {
		// popuWindow is built in initview, so this branch only rebinds listeners when that never
		// ran.
		if (popuWindow == null) {
			pop_btn();
		}
		// A ColorDrawable with value 0 is fully transparent.
		ColorDrawable cd = new ColorDrawable(0);
		popuWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity to 40% opacity while the popup shows; the dismiss listener below
		// restores it to 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popuWindow.setOutsideTouchable(false);
		// Not focusable and not touchable outside, so the popup closes only through its own
		// buttons.
		popuWindow.setFocusable(false);
		popuWindow.showAtLocation((View) this.findViewById(R.id.qianggou),
				Gravity.CENTER, 0, 0);
		popuWindow.update();
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}

	public void pop_btn() {
		btn_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popuWindow != null) {
					toast.toastShow("恭喜您领取成功！");
					popuWindow.dismiss();
					qianggou_btn_start.setClickable(true);
				}
			}
		});

		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popuWindow != null) {
					popuWindow.dismiss();
					qianggou_btn_start.setClickable(true);
				}
			}
		});

	}

	/**
	 * A new thread is started on each call, and each one ends once isRun is false, checked after
	 * every one-second sleep.
	 */
	private void startRun() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					try {
						Thread.sleep(1000); // 倒计时1秒一次
						// 发送空消息,通知界面更新
						timeHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Borrows down the units: 1d 0h 0m 0s becomes second -1, so minute -1 and second 59, then hour
	 * -1 and minute 59, then day 0 and hour 23, giving 0d 23h 59m 59s.
	 */
	private void computeTime() {
		mSecond--;
		if (mSecond < 0) {
			mMin--;
			mSecond = 59;
			if (mMin < 0) {
				mMin = 59;
				mHour--;
				if (mHour < 0) {
					mHour = 23;
					mDay--;
				}
			}
		}
	}

	// s 为剩余秒数
	public void cal(long s) {
		// Splits seconds into units, for example s = 90061 gives day 1 (86400), then 3661 left
		// gives hour 1, then 61 left gives minute 1 and second 1.
		day = s / (60 * 60 * 24);
		hour = (s - day * (60 * 60 * 24)) / (60 * 60);
		minute = (s - day * (60 * 60 * 24) - hour * (60 * 60))
				/ 60;
		second = s - day * (60 * 60 * 24) - hour * (60 * 60)
				- minute * 60;
		mDay = day;
		mSecond = second;
		mHour = hour;
		mMin = minute;
	}

	public void initview() {
		toast = new ToastShow(this);
		qianggou_btn_start = (Button) findViewById(R.id.qianggou_btn_start);
		tv_title = (TextView) findViewById(R.id.qianggou_tv_title);
		img = (ImageView) findViewById(R.id.qianggou_img);
		daysTv = (TextView) findViewById(R.id.days_tv);
		hoursTv = (TextView) findViewById(R.id.hours_tv);
		minutesTv = (TextView) findViewById(R.id.minutes_tv);
		secondsTv = (TextView) findViewById(R.id.seconds_tv);
		// The popup layout is inflated once and reused, and its views are kept in fields so
		// post_qianggou can change them before each show.
		view = LayoutInflater.from(this).inflate(R.layout.pop_qianggou, null);
		popuWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_tv_jiangpin = (TextView) view.findViewById(R.id.pop_tv_name);
		img_qianggou = (ImageView) view.findViewById(R.id.pop_img_bg);
		btn_close = (Button) view.findViewById(R.id.pop_qg_btn_close);
		btn_get = (Button) view.findViewById(R.id.pop_btn_get);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown loop so it no longer posts to timeHandler after the activity ends.
		isRun = false; // 结束倒计时线程
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to MainActivity explicitly, while the event still passes on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
			Intent myIntent = new Intent(QiangGouActivity.this, MainActivity.class);
			startActivity(myIntent);// 跳转页面
			toast.toastCancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
