/*
 * Lets the user pick a department to complain about, then hands that department's id on to the
 * complaint form. onCreate checks the network and starts MyThread, which GETs the department list
 * for Constant.UID and parses it into departList and an id array. MyHandler then builds the list
 * adapter on the main thread and records each tap in index. onClick reads index and arrays to open
 * TousuContentActivity with the chosen id.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.adapter.DepartmentAdapter;
import com.evrobex.bean.DepartmentBean;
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
 * 投诉界面
 * 
 */
public class TouSuActivity extends Activity {

	private ListView lv_tousu;
	/**
	 * Filled in the same order as arrays, so row position p matches arrays[p].
	 */
	private List<DepartmentBean> departList;
	private List<String> list;
	private TextView tousu_tv;
	private Button tousu_btn_next;
	private boolean ifNet;
	/**
	 * Built while the activity is constructed, so the Handler is tied to the main thread's looper
	 * and handleMessage runs where views may be touched.
	 */
	private MyHandler myhandler = new MyHandler();
	private ToastShow toast;
	/**
	 * Department ids in list order; stays null until a non-empty response has been parsed.
	 */
	private String[] arrays;
	/**
	 * 0 means nothing is selected yet; otherwise it is the tapped row position plus one, so 0
	 * never collides with the first row.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tou_su);
		PublicStatics.TranslucentBar(this);
	
		ifNet = CheckingUtils.isNetworkConnected(this);
		toast = new ToastShow(this);
		lv_tousu = (ListView) findViewById(R.id.lv_tousu);
		tousu_tv = (TextView) findViewById(R.id.tousu_tv);
		tousu_btn_next = (Button) findViewById(R.id.tousu_btn_next);

		// With no connection no request is made, and the list and next button keep their layout
		// visibility.
		if (!ifNet) {
			toast.toastShow("数据加载失败，请检查您的网络！");
		} else {
			new MyThread().start(); // 启动新的线程获取数据
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tousu_btn_back:
			Intent intent = new Intent(this, MyDepartmentActivity.class);
			startActivity(intent);
			toast.toastCancel();
			finish();
			break;
		case R.id.tousu_btn_next:
			// index only moves off 0 after a row tap, so this also covers the case where the list
			// never loaded.
			if (index == 0) {
				toast.toastShow("请选择投诉的部门！");
			} else {
				Intent it = new Intent(this, TousuContentActivity.class);
				// Undo the +1 offset: a tap on the first row sets index to 1, which reads
				// arrays[0].
				it.putExtra("id", arrays[index - 1]); // 将投诉的部门id传值
				Log.e("传过来的部门位置===", arrays[index - 1] + "");
				startActivity(it);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 从部门接口里面获取数据
	 * 
	 */
	public class MyThread extends Thread {
		@Override
		public void run() {
			HttpUtils http = new HttpUtils();
			// Responses for this URL may be served from the local cache for 10 seconds.
			http.configCurrentHttpCacheExpiry(1000 * 10);
			http.send(HttpRequest.HttpMethod.GET, Constant.DepartmentUrl + Constant.UID,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							toast.toastShow("数据加载失败，请检查您的网络！");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONArray ja = new JSONArray(
										responseInfo.result);
								// An empty array shows the "no data" text instead of the list and
								// next button.
								if (ja.length() > 0) { // 判断是否有数据
									lv_tousu.setVisibility(View.VISIBLE);
									tousu_btn_next.setVisibility(View.VISIBLE);
									departList = new ArrayList<DepartmentBean>();
									list = new ArrayList<String>();
									for (int i = 0; i < ja.length(); i++) {
										DepartmentBean bean = new DepartmentBean();
										JSONObject object = ja
												.getJSONObject(i);
										bean.setId(object.getString("id"));
										bean.setName(object.getString("name"));
										departList.add(bean);

										list.add(object.getString("id")); // 把id添加进list集合中
										// The array is rebuilt from list after each element, so
										// after the last pass it holds every id in order.
										arrays = list.toArray(new String[list
												.size()]); // 把id从集合转换成数组
									}
								} else { // 没有数据就出示文字提示
									tousu_tv.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Sent after both branches, so the handler builds the adapter from
							// whatever departList holds at this point.
							myhandler.sendEmptyMessage(0);
						}
					});
		}
	}

	/**
	 * 通过handler使listview显示出数据
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		private DepartmentAdapter adapter;

		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Only message 0 is handled; this class sends no other.
			if (msg.what == 0) {
				adapter = new DepartmentAdapter(TouSuActivity.this, departList);
				lv_tousu.setAdapter(adapter);
				lv_tousu.setSelector(new ColorDrawable(Color.TRANSPARENT)); // listview低版本点击后底部不出现颜色

				lv_tousu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter is told the selected row so it can draw it differently, and
						// notifyDataSetInvalidated makes the list redraw.
						adapter.setSelectItem(position);
						index = position + 1;
						adapter.notifyDataSetInvalidated();
					}

				});

				super.handleMessage(msg);
			}

		}
	}

	/**
	 * 监听返回健
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes explicitly to MyDepartmentActivity and closes this screen, and the key still
		// passes to the default handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(TouSuActivity.this,
					MyDepartmentActivity.class);
			TouSuActivity.this.startActivity(myIntent);
			toast.toastCancel();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);

	}

}
