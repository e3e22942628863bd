/*
 * Shows a daily income ranking. On create it checks connectivity, stamps today's date and starts a
 * background thread that GETs the ranking as a JSON array. The request callback copies the first
 * four entries' nick names and incomes into fields and reveals the matching podium rows. It also
 * collects any entries past the fourth into rankList, then posts message 0 to MyHandler. The
 * handler writes those fields into the text views and, when there are more than four entries,
 * binds rankList to the list view. The callback must fill the fields before sending the message,
 * since the handler only reads them.
 */
package com.evrobex.ztofficesystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.bean.RankBean;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;
import com.evrobex.utils.PublicStatics;
import com.evrobex.utils.ToastShow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingActivity extends Activity {
	/**
	 * Entries ranked fifth and below; built only when the response has more than four items, and
	 * read by the handler only in that case.
	 */
	private List<RankBean> rankList;
	private TextView tv_rank_date, tv_name_first, tv_name_second, tv_name_third,
			tv_name_fourth, tv_money_first, tv_money_second, tv_money_third,
			tv_money_fourth;
	private ListView lv_rank;
	private MyHandler myhandler = new MyHandler();
	/**
	 * Last parsed response; its length decides, in both the callback and the handler, which slots
	 * are filled.
	 */
	private JSONArray ja;
	/**
	 * Top-four values, where the suffix is the zero-based position in the response; set by the
	 * request callback and read by the handler.
	 */
	private String income_0, income_1, income_2, income_3, nick_name_0,
			nick_name_1, nick_name_2,nick_name_3;
	/**
	 * Podium rows for ranks one to four, made visible according to the entry count.
	 */
	private RelativeLayout rl1, rl2, rl3, rl4;
	private TextView rank_tv_tishi;
	private boolean ifNet;
	private ToastShow toast;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		PublicStatics.TranslucentBar(this);
		// initView must run first because it creates toast, which the offline branch below uses.
		initView();

		ifNet = CheckingUtils.isNetworkConnected(this);
		if (!ifNet) {
			toast.toastShow("数据加载失败，请检查您的网络！");
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			String rank_date = formatter.format(new Date(System
					.currentTimeMillis()));
			tv_rank_date.setText(rank_date);
			// The request starts only when a network is present; offline, nothing is loaded and
			// only the toast appears.
			new MyThread_rank().start();
		}
	}

	/**
	 * Click handler wired from the layout; the back button returns to MainActivity and cancels any
	 * pending toast before finishing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank_btn_back:
			startActivity(new Intent(RankingActivity.this, MainActivity.class));
			toast.toastCancel();
			finish();
			break;

		default:
			break;
		}
	}

	public void initView() {
		toast = new ToastShow(RankingActivity.this);
		rl1 = (RelativeLayout) findViewById(R.id.rank_rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rank_rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rank_rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rank_rl4);
		rank_tv_tishi = (TextView) findViewById(R.id.rank_tv_tishi);
		lv_rank = (ListView) findViewById(R.id.lv_rank);
		tv_rank_date = (TextView) findViewById(R.id.rank_date);
		tv_name_first = (TextView) findViewById(R.id.tv_name_first);
		tv_name_second = (TextView) findViewById(R.id.tv_name_second);
		tv_name_third = (TextView) findViewById(R.id.tv_name_third);
		tv_name_fourth = (TextView) findViewById(R.id.tv_name_fourth);
		tv_money_first = (TextView) findViewById(R.id.tv_money_first);
		tv_money_second = (TextView) findViewById(R.id.tv_money_second);
		tv_money_third = (TextView) findViewById(R.id.tv_money_third);
		tv_money_fourth = (TextView) findViewById(R.id.tv_money_fourth);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button (open MainActivity, cancel toast, finish); the
		// event still reaches the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(RankingActivity.this, MainActivity.class);
			startActivity(myIntent);
			toast.toastCancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Each branch fills as many podium slots as there are entries, up to four; with
				// zero entries no branch matches and the views keep their layout text.
				if (ja.length() == 1) {
					tv_name_first.setText(nick_name_0);
					tv_money_first.setText(income_0);
				} else if (ja.length() == 2) {
					tv_name_first.setText(nick_name_0);
					tv_money_first.setText(income_0);
					tv_name_second.setText(nick_name_1);
					tv_money_second.setText(income_1);
				} else if (ja.length() == 3) {
					tv_name_first.setText(nick_name_0);
					tv_money_first.setText(income_0);
					tv_name_second.setText(nick_name_1);
					tv_money_second.setText(income_1);
					tv_name_third.setText(nick_name_2);
					tv_money_third.setText(income_2);
				} else if (ja.length() == 4) {
					tv_name_first.setText(nick_name_0);
					tv_money_first.setText(income_0);
					tv_name_second.setText(nick_name_1);
					tv_money_second.setText(income_1);
					tv_name_third.setText(nick_name_2);
					tv_money_third.setText(income_2);
					tv_name_fourth.setText(nick_name_3);
					tv_money_fourth.setText(income_3);
				} else if (ja.length() > 4) {
					tv_name_first.setText(nick_name_0);
					tv_money_first.setText(income_0);
					tv_name_second.setText(nick_name_1);
					tv_money_second.setText(income_1);
					tv_name_third.setText(nick_name_2);
					tv_money_third.setText(income_2);
					tv_name_fourth.setText(nick_name_3);
					tv_money_fourth.setText(income_3);
					// Each RankBean becomes a map keyed by the same names passed as "from" to the
					// SimpleAdapter, which maps index, income and nick_name onto the row's number,
					// money and name views.
					List<HashMap<String, String>> data_money = new ArrayList<HashMap<String, String>>();
					for (RankBean ra : rankList) {
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("income", ra.getIncome());
						item.put("nick_name", ra.getNick_name());
						item.put("index", ra.getIndex());
						data_money.add(item);
					}
					SimpleAdapter saImageItems = new SimpleAdapter(
							RankingActivity.this.getApplicationContext(),
							data_money, R.layout.item_rank, new String[] {
									"index", "income", "nick_name" }, new int[] {
									R.id.item_rank_number,
									R.id.item_rank_money, R.id.item_rank_name });
					lv_rank.setAdapter(saImageItems);
					// Called after setAdapter, so the helper receives the list with its adapter
					// already set.
					ViewGroup.LayoutParams params = PublicStatics
							.getListViewParams(lv_rank);
					lv_rank.setLayoutParams(params);
				}
			}
			super.handleMessage(msg);
		}
	}

	public class MyThread_rank extends Thread {
		@Override
		public void run() {
			HttpUtils http = new HttpUtils();
			// Cache expiry is 1000 * 3 ms, that is 3 seconds, so a repeat GET within that window
			// may be answered from the xUtils cache.
			http.configCurrentHttpCacheExpiry(1000 * 3);
			// send is asynchronous, so run() returns right away; the callback below does the
			// parsing and the view changes.
			http.send(HttpRequest.HttpMethod.GET, Constant.RankUrl,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// A body that is not an array, or an item missing "income" or
								// "nick_name", throws JSONException, caught below; then no message
								// is sent and the screen stays as it was.
								ja = new JSONArray(responseInfo.result);
								Log.e("ja.length(", ja.length() + "。。。。");
								// Each length branch reads exactly the first min(length, 4)
								// objects and shows the matching rows; a length above four also
								// shows the list.
								if (ja.length() > 0) {
									if (ja.length() == 1) {
										rl1.setVisibility(View.VISIBLE);
										JSONObject jo = ja.getJSONObject(0);
										income_0 = jo.getString("income");
										nick_name_0 = jo.getString("nick_name");
									} else if (ja.length() == 2) {
										rl1.setVisibility(View.VISIBLE);
										JSONObject jo = ja.getJSONObject(0);
										income_0 = jo.getString("income");
										nick_name_0 = jo.getString("nick_name");
										rl2.setVisibility(View.VISIBLE);
										jo = ja.getJSONObject(1);
										income_1 = jo.getString("income");
										nick_name_1 = jo.getString("nick_name");
									} else if (ja.length() == 3) {
										rl1.setVisibility(View.VISIBLE);
										JSONObject jo = ja.getJSONObject(0);
										income_0 = jo.getString("income");
										nick_name_0 = jo.getString("nick_name");
										rl2.setVisibility(View.VISIBLE);
										jo = ja.getJSONObject(1);
										income_1 = jo.getString("income");
										nick_name_1 = jo.getString("nick_name");
										rl3.setVisibility(View.VISIBLE);
										jo = ja.getJSONObject(2);
										income_2 = jo.getString("income");
										nick_name_2 = jo.getString("nick_name");
									} else if (ja.length() == 4) {
										rl1.setVisibility(View.VISIBLE);
										JSONObject jo = ja.getJSONObject(0);
										income_0 = jo.getString("income");
										nick_name_0 = jo.getString("nick_name");
										rl2.setVisibility(View.VISIBLE);
										jo = ja.getJSONObject(1);
										income_1 = jo.getString("income");
										nick_name_1 = jo.getString("nick_name");
										rl3.setVisibility(View.VISIBLE);
										jo = ja.getJSONObject(2);
										income_2 = jo.getString("income");
										nick_name_2 = jo.getString("nick_name");
										rl4.setVisibility(View.VISIBLE);
										jo = ja.getJSONObject(3);
										income_3 = jo.getString("income");
										nick_name_3 = jo.getString("nick_name");
									} else if (ja.length() > 4) {
										rl1.setVisibility(View.VISIBLE);
										rl2.setVisibility(View.VISIBLE);
										rl3.setVisibility(View.VISIBLE);
										rl4.setVisibility(View.VISIBLE);
										lv_rank.setVisibility(View.VISIBLE);
										rl1.setVisibility(View.VISIBLE);
										JSONObject jo = ja.getJSONObject(0);
										income_0 = jo.getString("income");
										nick_name_0 = jo.getString("nick_name");
										rl2.setVisibility(View.VISIBLE);
										jo = ja.getJSONObject(1);
										income_1 = jo.getString("income");
										nick_name_1 = jo.getString("nick_name");
										rl3.setVisibility(View.VISIBLE);
										jo = ja.getJSONObject(2);
										income_2 = jo.getString("income");
										nick_name_2 = jo.getString("nick_name");
										rl4.setVisibility(View.VISIBLE);
										jo = ja.getJSONObject(3);
										income_3 = jo.getString("income");
										nick_name_3 = jo.getString("nick_name");

										// entries after the top four go into the list
										rankList = new ArrayList<RankBean>();
										// Starts at index 4 because positions 0 to 3 are already
										// on the podium; the displayed rank is i + 1.
										for (int i = 4; i < ja.length(); i++) {
											RankBean rb = new RankBean();
											jo = ja.getJSONObject(i);
											rb.setIncome(jo.getString("income"));
											rb.setNick_name(jo
													.getString("nick_name"));
											rb.setIndex(String.valueOf(i + 1));
											// Ranks below 10 get a leading zero: i = 4 gives "05",
											// while i = 9 gives "10".
											if (i + 1 < 10) {
												rb.setIndex("0"
														+ String.valueOf(i + 1));
											}
											rankList.add(rb);
										}
									}
								} else {
									// Empty array: only the hint text is shown; message 0 is still
									// sent, but the handler has no matching branch.
									rank_tv_tishi.setVisibility(View.VISIBLE);
								}
								// Sent only after all the fields above are set, so the handler
								// sees complete values.
								myhandler.sendEmptyMessage(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A request failure only shows a toast; the podium rows and the list
							// stay hidden.
							toast.toastShow("数据加载失败，请检查您的网络！");
						}
					});
		}
	}
}
