/*
 * Fetches a prize record for the current UID from the server, tells the user whether they won, and
 * fills seven prize titles and seven ListViews of winners. onCreate builds the views, checks the
 * network and starts MyThread_zjmd, whose GET callback parses the JSON into the fields arrays and
 * lt1 to lt7, then posts message 0 to MyHandler. MyHandler reads those same fields to set the
 * titles and attach one ZjmdAdapter per ListView. Both the back button and the back key open
 * SignInActivity and finish this screen.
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
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.adapter.ZjmdAdapter;
import com.evrobex.bean.ArrBean;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;
import com.evrobex.utils.PublicStatics;
import com.evrobex.utils.ToastShow;
import com.evrobex.view.ReboundScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZongjmdActivity extends Activity{
	private ListView lv1,lv2,lv3,lv4,lv5,lv6,lv7;
	/**
	 * Created with the activity, so it is bound to the thread that constructs the activity; the
	 * network callback posts to it so the titles and lists are filled by handleMessage.
	 */
	private MyHandler myhandler = new MyHandler();
	private HttpUtils http = new HttpUtils();
	/**
	 * Holds the "myself" array from the response; only its first entry is read, for the prize
	 * title.
	 */
	private JSONArray ja_myself;
	private List<String> list;
	/**
	 * Prize titles taken from the "title" of each "list" entry; stays null until a non-empty
	 * "list" is parsed, and MyHandler skips all drawing while it is null.
	 */
	private String[] arrays;//  整理为字符型的数组
	/**
	 * Winner lists for the seven prize tiers, each built from the "arr" of the "list" entry at
	 * index 0 to 6 in turn.
	 */
	private List<ArrBean> lt1,lt2,lt3,lt4,lt5,lt6,lt7;
	private ReboundScrollView sv_zjmd;
	private TextView tv_zjmd_tishi;
	private TextView tv_jiangxiang1,tv_jiangxiang2,tv_jiangxiang3,tv_jiangxiang4,
	tv_jiangxiang5,tv_jiangxiang6,tv_jiangxiang7,tv_top_jiangxiang;//  tv_top_jiangxiang 为标题下方的那行提示
	private String top_title;
	/**
	 * Scratch values reused for every winner entry while parsing; they end up holding the last
	 * winner parsed.
	 */
	private String zjmd_phone;
	private String zjmd_nick_name;
	private String zjmd_img;
	private ToastShow toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zongjmd);
		PublicStatics.TranslucentBar(this);//  沉浸布局
		
		// Must run before the network check, because the no-network branch calls toast, which
		// initView creates.
		initView();
		boolean ifNet = CheckingUtils.isNetworkConnected(ZongjmdActivity.this);
		if(!ifNet){
			toast.toastShow("数据加载失败，请检查您的网络！");
		}else{
			new MyThread_zjmd().start();
		
		}
	}
	
	/** 将当前的数据显示在ListView上 **/
	public void setAdapter(ListView lv,List<ArrBean> ll){
		// The adapter wraps the passed list as given, so a list rebuilt later needs a new
		// setAdapter call to be shown.
		ZjmdAdapter adapter = new ZjmdAdapter(ZongjmdActivity.this,ll);
		lv.setAdapter(adapter);
		ViewGroup.LayoutParams params = PublicStatics.getListViewParams(lv);// 动态加载listview的高度，防止listview只显示第一条
		lv.setLayoutParams(params);
	}
	
	//实现onClick事件
	public void onClick(View v)
	{	
		// Wired to views through the layout, so the method must stay public with a single View
		// parameter; ids other than the back button are ignored.
		switch (v.getId()) {
        case R.id.zjmd_btn_back:   //执行返回的操作
       	 Intent intent = new Intent(ZongjmdActivity.this,SignInActivity.class);
      	 startActivity(intent);
       	// Finishing after starting SignInActivity removes this screen from the back stack, so
       	// returning from sign-in does not come back here.
       	ZongjmdActivity.this.finish();
           break;
        default:
           break;
   }
	}
	
	public void initView(){
		toast = new ToastShow(ZongjmdActivity.this);
		
		sv_zjmd = (ReboundScrollView) findViewById(R.id.sv_zjmd);// 用户中奖的总的滚动条
		tv_zjmd_tishi = (TextView) findViewById(R.id.tv_zjmd_tishi);
		tv_top_jiangxiang = (TextView) findViewById(R.id.tv_top_jiangxiang);
		tv_jiangxiang1 = (TextView) findViewById(R.id.tv_jiangxiang1);
		tv_jiangxiang2 = (TextView) findViewById(R.id.tv_jiangxiang2);
		tv_jiangxiang3 = (TextView) findViewById(R.id.tv_jiangxiang3);
		tv_jiangxiang4 = (TextView) findViewById(R.id.tv_jiangxiang4);
		tv_jiangxiang5 = (TextView) findViewById(R.id.tv_jiangxiang5);
		tv_jiangxiang6 = (TextView) findViewById(R.id.tv_jiangxiang6);
		tv_jiangxiang7 = (TextView) findViewById(R.id.tv_jiangxiang7);// 奖项信息
		lv1 = (ListView) findViewById(R.id.lv1);
		lv2 = (ListView) findViewById(R.id.lv2);
		lv3 = (ListView) findViewById(R.id.lv3);
		lv4 = (ListView) findViewById(R.id.lv4);
		lv5 = (ListView) findViewById(R.id.lv5);
		lv6 = (ListView) findViewById(R.id.lv6);
		lv7 = (ListView) findViewById(R.id.lv7);//  每个listview
	}
	
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler{// 该Handler用来控制对象们的显示
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is sent after every successful parse, including an empty "list"; the
			// arrays null check then keeps the views untouched.
			if(msg.what == 0 && arrays != null){//  当网络拿到数据时
				// Each pass sets the same seven titles, so arrays needs at least seven items; with
				// fewer, indexing arrays[6] throws ArrayIndexOutOfBoundsException.
				for (int i = 0; i < arrays.length; i++) {// 设置奖项信息
					tv_jiangxiang1.setText(arrays[0]);
					tv_jiangxiang2.setText(arrays[1]);
					tv_jiangxiang3.setText(arrays[2]);
					tv_jiangxiang4.setText(arrays[3]);
					tv_jiangxiang5.setText(arrays[4]);
					tv_jiangxiang6.setText(arrays[5]);
					tv_jiangxiang7.setText(arrays[6]);
				}
				/** 把中奖人员的信息都显示在每个listview中 **/
				setAdapter(lv1,lt1);
				setAdapter(lv2,lt2);
				setAdapter(lv3,lt3);
				setAdapter(lv4,lt4);
				setAdapter(lv5,lt5);
				setAdapter(lv6,lt6);
				setAdapter(lv7,lt7);
			}
			super.handleMessage(msg);
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//  按返回键回到签到页面
		// Only the back key is handled here; every other key goes straight to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			Intent mIntent = new Intent();   
             mIntent.setClass(ZongjmdActivity.this,
            		 SignInActivity.class);
             startActivity(mIntent);
             // Cancels any visible toast so a failure message does not stay on screen after
             // leaving.
             toast.toastCancel();
             ZongjmdActivity.this.finish();
        } 
		// Still called for the back key, so the superclass gets the event after finish has already
		// been requested.
		return super.onKeyDown(keyCode, event);
	}
	public class MyThread_zjmd extends Thread{
		@Override
		public void run() {
			/** 获取服务器  已经领取的用户中奖情况 **/
			http.configCurrentHttpCacheExpiry(5000);
		    // The request URL is the record URL with the UID appended; send is asynchronous, so
		    // the thread itself ends right after queueing it.
		    http.send(HttpRequest.HttpMethod.GET,
		    		Constant.Recent_Zj_RecordUrl+Constant.UID,
		    new RequestCallBack<String>() {
		              
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	try {
						Log.e("zifuchuang","=="+responseInfo.result);
						// A body that is not a JSON object, or one missing "myself" or "list",
						// throws JSONException and lands in the catch below, so no message reaches
						// MyHandler.
						JSONObject jo = new JSONObject(responseInfo.result);
						ja_myself = jo.getJSONArray("myself");
						if(ja_myself.length()>0){
							for (int i = 0; i < ja_myself.length(); i++) {
								// Every pass reads index 0, so with three entries the title set is
								// the first entry's title three times.
								JSONObject jo_0 = ja_myself.getJSONObject(0);
								top_title = jo_0.getString("title");
								tv_top_jiangxiang.setText("恭喜您获得"+top_title+"奖品");
							}
						}else{
							tv_top_jiangxiang.setText("很遗憾您未能中奖，再接再厉！");
						}
						
						list = new ArrayList<String>();// 创建一个list
						JSONArray ja_list = jo.getJSONArray("list");
						// With a non-empty "list" the scroll view is shown; with an empty one only
						// the tishi text view is shown and lt1 to lt7 keep their old values.
						if(ja_list.length()>0){// 当lv中的数据显示有内容时让大滚动条出现
							sv_zjmd.setVisibility(View.VISIBLE);
							for (int i = 0; i < ja_list.length(); i++) {
								JSONObject jo_list = ja_list.getJSONObject(i);
								list.add(jo_list.getString("title"));
								// Rebuilt after each title is added, so after the last pass it
								// holds every title in response order.
								arrays = list.toArray(new String[list.size()]);// 将list转换为字符型数组，方便以后使用
								
								/** 解析中奖人员的信息 **/
								lt1 = new ArrayList<ArrBean>();
								// Indices 0 to 6 are read on every pass of the outer loop, so
								// "list" must hold at least seven entries; with, say, five,
								// getJSONObject(5) throws JSONException, the catch skips
								// sendEmptyMessage, and no titles or lists are shown.
								JSONObject jo_list1 = ja_list.getJSONObject(0);
								JSONArray ja_arr1 = jo_list1.getJSONArray("arr");
								Log.e("ja_arr1的长度","=="+ja_arr1.length());
								for (int j = 0; j < ja_arr1.length(); j++) {// 取第一个对象数组
									JSONObject jo_arr1 = ja_arr1.getJSONObject(j);
									ArrBean bean = new ArrBean();
									// Each winner must have "username", "nick_name" and "img";
									// getString throws when a key is missing, which aborts the
									// whole parse.
									zjmd_phone = jo_arr1.getString("username");
									zjmd_nick_name = jo_arr1.getString("nick_name");
									zjmd_img = jo_arr1.getString("img");
									bean.setImg(zjmd_img);
									bean.setNick_name(zjmd_nick_name);
									bean.setUsername(zjmd_phone);
									lt1.add(bean);
								}
								
								/** 解析中奖人员的信息 **/
								lt2 = new ArrayList<ArrBean>();
								JSONObject jo_list2 = ja_list.getJSONObject(1);
								JSONArray ja_arr2 = jo_list2.getJSONArray("arr");
								Log.e("ja_arr2的长度","=="+ja_arr2.length());
								for (int j = 0; j < ja_arr2.length(); j++) {// 取第二个对象数组
									JSONObject jo_arr2 = ja_arr2.getJSONObject(j);
									ArrBean bean = new ArrBean();
									zjmd_phone = jo_arr2.getString("username");
									zjmd_nick_name = jo_arr2.getString("nick_name");
									zjmd_img = jo_arr2.getString("img");
									bean.setImg(zjmd_img);
									bean.setNick_name(zjmd_nick_name);
									bean.setUsername(zjmd_phone);
									lt2.add(bean);
								}
								
								/** 解析中奖人员的信息 **/
								lt3 = new ArrayList<ArrBean>();
								// Same parsing as tier one and two, only without the length log.
								JSONObject jo_list3 = ja_list.getJSONObject(2);
								JSONArray ja_arr3 = jo_list3.getJSONArray("arr");
								for (int j = 0; j < ja_arr3.length(); j++) {// 取第三个对象数组
									JSONObject jo_arr3 = ja_arr3.getJSONObject(j);
									ArrBean bean = new ArrBean();
									zjmd_phone = jo_arr3.getString("username");
									zjmd_nick_name = jo_arr3.getString("nick_name");
									zjmd_img = jo_arr3.getString("img");
									bean.setImg(zjmd_img);
									bean.setNick_name(zjmd_nick_name);
									bean.setUsername(zjmd_phone);
									lt3.add(bean);
								}
								
								/** 解析中奖人员的信息 **/
								lt4 = new ArrayList<ArrBean>();
								JSONObject jo_list4 = ja_list.getJSONObject(3);
								JSONArray ja_arr4 = jo_list4.getJSONArray("arr");
								Log.e("ja_arr4的长度","=="+ja_arr4.length());
								for (int j = 0; j < ja_arr4.length(); j++) {// 取第四个对象数组
									JSONObject jo_arr4 = ja_arr4.getJSONObject(j);
									ArrBean bean = new ArrBean();
									zjmd_phone = jo_arr4.getString("username");
									zjmd_nick_name = jo_arr4.getString("nick_name");
									zjmd_img = jo_arr4.getString("img");
									bean.setImg(zjmd_img);
									bean.setNick_name(zjmd_nick_name);
									bean.setUsername(zjmd_phone);
									lt4.add(bean);
								}
								
								/** 解析中奖人员的信息 **/
								lt5 = new ArrayList<ArrBean>();
								JSONObject jo_list5 = ja_list.getJSONObject(4);
								JSONArray ja_arr5 = jo_list5.getJSONArray("arr");  
								for (int j = 0; j < ja_arr5.length(); j++) {// 取第五个对象数组
									JSONObject jo_arr5 = ja_arr5.getJSONObject(j);
									ArrBean bean = new ArrBean();
									zjmd_phone = jo_arr5.getString("username");
									zjmd_nick_name = jo_arr5.getString("nick_name");
									zjmd_img = jo_arr5.getString("img");
									bean.setImg(zjmd_img);
									bean.setNick_name(zjmd_nick_name);
									bean.setUsername(zjmd_phone);
									lt5.add(bean);
								}
								
								/** 解析中奖人员的信息 **/
								lt6 = new ArrayList<ArrBean>();
								JSONObject jo_list6 = ja_list.getJSONObject(5);
								JSONArray ja_arr6 = jo_list6.getJSONArray("arr");
								for (int j = 0; j < ja_arr6.length(); j++) {// 取第六个对象数组
									JSONObject jo_arr6 = ja_arr6.getJSONObject(j);
									ArrBean bean = new ArrBean();
									zjmd_phone = jo_arr6.getString("username");
									zjmd_nick_name = jo_arr6.getString("nick_name");
									zjmd_img = jo_arr6.getString("img");
									bean.setImg(zjmd_img);
									bean.setNick_name(zjmd_nick_name);
									bean.setUsername(zjmd_phone);
									lt6.add(bean);
								}
								
								/** 解析中奖人员的信息 **/
								lt7 = new ArrayList<ArrBean>();
								// The seventh tier is the last one read; entries past index 6 in
								// "list" add only their titles to arrays, not winner lists.
								JSONObject jo_list7 = ja_list.getJSONObject(6);
								JSONArray ja_arr7 = jo_list7.getJSONArray("arr");
								for (int j = 0; j < ja_arr7.length(); j++) {// 取第七个对象数组
									JSONObject jo_arr7 = ja_arr7.getJSONObject(j);
									ArrBean bean = new ArrBean();
									zjmd_phone = jo_arr7.getString("username");
									zjmd_nick_name = jo_arr7.getString("nick_name");
									zjmd_img = jo_arr7.getString("img");
									bean.setImg(zjmd_img);
									bean.setNick_name(zjmd_nick_name);
									bean.setUsername(zjmd_phone);
									lt7.add(bean);
								}
							}
							
						}else{
							tv_zjmd_tishi.setVisibility(View.VISIBLE);
						}
						// Sent from the callback once the parse succeeds; MyHandler then draws
						// arrays and lt1 to lt7 as left by this pass.
						myhandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
		        
		        @Override
		        public void onFailure(HttpException error, String msg) { 
		        	// Any failure of the request, such as a timeout or an error status, shows the
		        	// same network message, and the lists stay empty.
		        	toast.toastShow("数据加载失败，请检查您的网络！");
		        }
		    });
		    	
		}
		
	}
}
