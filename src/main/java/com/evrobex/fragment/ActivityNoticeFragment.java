/*
 * Shows activity notices in a pull-to-refresh XListView, fetched as JSON arrays from
 * Constant.GonggaoUrl with type 2 and a page number. The first page loads from MyThread when the
 * view is created and the network is up; a pull down reloads page 1 into a fresh list and resets
 * count, while a pull up asks for page count+1 and appends to anList. Every successful response
 * goes through initData, which builds a new adapter over the current anList. The HttpUtils
 * instance, anList and count are shared by all three paths.
 */
package com.evrobex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.adapter.ActivityNoticeAdapter;
import com.evrobex.bean.ActivityNoticeBean;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;
import com.evrobex.utils.PublicStatics;
import com.evrobex.utils.ToastShow;
import com.evrobex.xlistview.XListView;
import com.evrobex.ztofficesystem.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNoticeFragment extends Fragment implements XListView.IXListViewListener{
	
	private View view;
	private ToastShow toast;
	private XListView mListView;
	private Handler mHandler;
	private ActivityNoticeAdapter adapter;
	private List<ActivityNoticeBean> anList = new ArrayList<>();
	/**
	 * Number of the last page loaded; refresh sets it back to 1 and load-more raises it only when
	 * a page comes back non-empty.
	 */
	int count = 1;
	HttpUtils http=new HttpUtils();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PublicStatics.TranslucentBar(getActivity());
		view=inflater.inflate(R.layout.fragment_activity_notice, null);
		toast=new ToastShow(getActivity());
		
		mListView = (XListView) view.findViewById(R.id.xListView1);
		mListView.setPullLoadEnable(true);
		
		// Without a network only a toast is shown, and the list stays empty until a refresh or
		// load-more succeeds.
		boolean ifNet=CheckingUtils.isNetworkConnected(getActivity());
		if(!ifNet){
			toast.toastShow("数据加载失败，请检查您的网络！");
		}
		else{
			new MyThread().start();
		}
		
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		
		return view;
	}
	
	/**
	 * Called right after the request is sent, so the header and footer stop when the delayed task
	 * runs, before the response arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(new Date().toLocaleString());
	}
	
	@Override
	public void onRefresh() {
		// The fetch is delayed by 2000 ms on the handler created in onCreateView.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				http.configCurrentHttpCacheExpiry(5000);
				count=1;
				http.send(HttpRequest.HttpMethod.GET,Constant.GonggaoUrl+"type/2/page/1",
					 new RequestCallBack<String>() { 
					// A failed request leaves the list unchanged.
					@Override
					public void onFailure(HttpException arg0, String arg1) { 
						toast.toastShow("数据加载失败，请检查您的网络！");
					} 
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {  
						try {
							JSONArray ja=new JSONArray(arg0.result);
							// A new list object replaces the old one; the previous adapter still
							// holds the old list, and the adapter built in initData picks up this
							// one. If an element fails to parse, the items read before it stay in
							// the list and are still shown.
							anList=new ArrayList<>();
							for(int i=0;i<ja.length();i++){ 
			    				ActivityNoticeBean anBean=new ActivityNoticeBean();
			    				JSONObject object=ja.getJSONObject(i);
			    				anBean.setId(object.getInt("id"));
			    				anBean.setCtime(object.getLong("ctime"));
			    				anBean.setContent(object.getString("content"));
			    				anBean.setBack(object.getString("back"));
			    				anBean.setStatus(object.getInt("status"));
			    				anBean.setStarttime(object.getInt("starttime"));
			    				anList.add(anBean);
			    			}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						initData();
					} 
				});
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				http.configCurrentHttpCacheExpiry(3000);
				// Next page number: with count 1 the request is for page 2; an empty page leaves
				// count unchanged, so the same page is asked for again next time.
				int count1=count+1;
				http.send(HttpRequest.HttpMethod.GET,Constant.GonggaoUrl+"type/2/page/"+count1,
					 new RequestCallBack<String>() { 
					@Override
					public void onFailure(HttpException arg0, String arg1) { 
						toast.toastShow("数据加载失败，请检查您的网络！");
					} 
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {  
						try {
							JSONArray ja=new JSONArray(arg0.result);
							if(ja.length()>0){
								count++;
								for(int i=0;i<ja.length();i++){ 
				    				ActivityNoticeBean anBean=new ActivityNoticeBean();
				    				JSONObject object=ja.getJSONObject(i);
				    				anBean.setId(object.getInt("id"));
				    				anBean.setCtime(object.getLong("ctime"));
				    				anBean.setContent(object.getString("content"));
				    				anBean.setBack(object.getString("back"));
				    				anBean.setStatus(object.getInt("status"));
				    				anBean.setStarttime(object.getInt("starttime"));
				    				// Appended to the list of the first load or a refresh (empty if that failed).
				    				anList.add(anBean);
				    			}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						initData();
					} 
				});
				onLoad();
			}
		}, 2000);
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// A new adapter is set on every call, so the list view reads whatever object anList refers
		// to now.
		adapter = new ActivityNoticeAdapter(getActivity(),anList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	/*
	 *  网络请求线程
	 */
	public class MyThread extends Thread{
		@Override
		public void run(){
			// Runs the same page-1 request as a refresh, with a 3000 ms cache expiry instead of
			// 5000.
			http.configCurrentHttpCacheExpiry(3000);
			http.send(HttpRequest.HttpMethod.GET,Constant.GonggaoUrl+"type/2/page/1",
				 new RequestCallBack<String>() { 
				@Override
				public void onFailure(HttpException arg0, String arg1) { 
					toast.toastShow("数据加载失败，请检查您的网络！");
				} 
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {  
					try {
						JSONArray ja=new JSONArray(arg0.result);
						anList=new ArrayList<>();
						for(int i=0;i<ja.length();i++){ 
		    				ActivityNoticeBean anBean=new ActivityNoticeBean();
		    				JSONObject object=ja.getJSONObject(i);
		    				anBean.setId(object.getInt("id"));
		    				anBean.setCtime(object.getLong("ctime"));
		    				anBean.setContent(object.getString("content"));
		    				anBean.setBack(object.getString("back"));
		    				anBean.setStatus(object.getInt("status"));
		    				anBean.setStarttime(object.getInt("starttime"));
		    				anList.add(anBean);
		    			}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					initData();
				} 
			});
		}
	}
}
