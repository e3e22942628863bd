/*
 * Shows the current user's prize records in a list. onCreate calls initView first, because
 * initView also sets ifNet and toast, which the network check right after it reads. When online,
 * MyThread_record GETs Constant.Zj_RecordUrl plus Constant.UID, builds one RecordBean per array
 * element and sets a ZjRecordAdapter from inside the success callback. An empty array shows the
 * tv_tishi text instead of the list.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.adapter.ZjRecordAdapter;
import com.evrobex.bean.RecordBean;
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
 * 中奖纪录
 * 
 */
public class ZjRecordActivity extends Activity {

	private ListView lv_zj_record;
	private TextView tv_tishi; // 没有数据的提示信息
	private boolean ifNet;
	private List<RecordBean> recordList;
	/**
	 * One client per activity, reused by every MyThread_record started from it.
	 */
	private HttpUtils http = new HttpUtils();
	private ToastShow toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zj_record);
		PublicStatics.TranslucentBar(this);
	
		initView();
		
		if (!ifNet) {
			//没有网络的情况
			toast.toastShow("数据加载失败，请检查您的网络！");
		} else {
			new MyThread_record().start(); // 连接网络开启线程请求数据
		}

	}

	/**
	 * 点击监听
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zjrecord_btn_back:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 * 
	 */
	public void initView() {
		ifNet = CheckingUtils.isNetworkConnected(this);
		toast = new ToastShow(this);
		lv_zj_record = (ListView) findViewById(R.id.lv_zj_record); // 列表显示的内容
		tv_tishi = (TextView) findViewById(R.id.tv_zhongjiang); // 你还没有中奖纪录的提示信息
	}

	/**
	 * 通过网络请求获取数据
	 * 
	 */
	public class MyThread_record extends Thread {
		@Override
		public void run() {
			// A repeat request within 10 seconds may be answered from the local cache.
			http.configCurrentHttpCacheExpiry(1000 * 10); // 配置本地保存10秒
			http.send(HttpRequest.HttpMethod.GET, Constant.Zj_RecordUrl + Constant.UID,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							toast.toastShow("数据加载失败，请检查您的网络！");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONArray ja = new JSONArray(responseInfo.result);
								// Only a non-empty array makes the list visible; otherwise only
								// the hint text is shown.
								if (ja.length() > 0) { // 判断是否有数据
									lv_zj_record.setVisibility(View.VISIBLE);
									recordList = new ArrayList<RecordBean>();
									for (int i = 0; i < ja.length(); i++) {
										RecordBean record = new RecordBean();
										// Each element must have string fields title, postorder,
										// ctime and status; one missing field aborts the whole
										// parse, and no adapter is set.
										JSONObject object = ja.getJSONObject(i);
										record.setTitle(object
												.getString("title"));
										record.setPostorder(object
												.getString("postorder")); // 快递单号
									 record.setCtime(object.getString("ctime"));/**获取奖品的时间*/
										record.setStatus(object
												.getString("status"));  /**奖品领取标识*/
										recordList.add(record);
									}
									// Built only after every element parsed, so the list never
									// shows part of a result.
									ZjRecordAdapter adapter = new ZjRecordAdapter(
											ZjRecordActivity.this, recordList);
									lv_zj_record.setAdapter(adapter);

								} else { // 没有数据就出示文字提示
									tv_tishi.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	/**
	 * 监听返回健
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back goes to MainActivity and cancels any pending toast before closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(ZjRecordActivity.this, MainActivity.class);
			ZjRecordActivity.this.startActivity(myIntent);
			toast.toastCancel();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);

	}

}
