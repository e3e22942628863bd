/*
 * Shows a pull-to-refresh, paged list of notices that it fetches as JSON arrays from the notice
 * endpoint with type 1. On creation, a connected device starts a thread that asks for page 1. A
 * pull-down waits 2 seconds, asks for page 1 again and replaces the list. A pull-up asks for the
 * page after count and appends it. Every successful response is parsed into beans from the id,
 * ctime, content, back and from fields, and then the adapter is rebuilt over cnList. The three
 * loaders share cnList, count and one HttpUtils, which each of them sets to a 5-second cache
 * expiry and 5-second timeouts before sending.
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
import com.evrobex.adapter.CompanyNoticeAdapter;
import com.evrobex.bean.CompanyNoticeBean;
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

public class CompanyNoticeFragment extends Fragment implements XListView.IXListViewListener {

	  private XListView mListView;
	  private CompanyNoticeAdapter adapter;
	  /**
	   * The first load and refresh replace this list with a new one, and load-more appends to it;
	   * initData always wraps whichever list object it currently points to.
	   */
	  private List<CompanyNoticeBean> cnList = new ArrayList<CompanyNoticeBean>(); 
	  private Handler mHandler;
	  private ToastShow toast;
	  private View view;
	  private HttpUtils http = new HttpUtils();
	  /**
	   * Last page loaded so far. Refresh resets it to 1, and only a non-empty load-more page
	   * advances it: after a refresh, load-more requests page 2, and if that returns items count
	   * becomes 2, so the next pull asks for page 3.
	   */
	  private int count = 1;
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		PublicStatics.TranslucentBar(getActivity());
		view = inflater.inflate(R.layout.fragment_company_notice, null);
		toast = new ToastShow(getActivity());
		mListView = (XListView) view.findViewById(R.id.xListView2);
		mListView.setPullLoadEnable(true);
		// With no connection only a toast appears, and the list stays without an adapter until a
		// refresh succeeds.
		boolean ifNet = CheckingUtils.isNetworkConnected(getActivity());
		if(!ifNet){
			toast.toastShow("数据加载失败，请检查您的网络！");
		}else{
			new MyThread().start();
		}
		mListView.setXListViewListener(this);
		// The handler binds to the thread running onCreateView, so the delayed refresh and
		// load-more runnables run there.
		mHandler = new Handler();
		return view;
	}
	
	public class MyThread extends Thread{
		@Override
		public void run() {
			// GET responses may be reused from cache for up to 5000 ms, and the connect and read
			// timeouts are 5000 ms each.
			http.configCurrentHttpCacheExpiry(1000 * 5);
			http.configTimeout(5000);
			http.configSoTimeout(5000);
			http.send(HttpRequest.HttpMethod.GET,Constant.GonggaoUrl+"type/1/page/1",new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,String msg) {
							toast.toastShow("数据加载失败，请检查您的网络！");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONArray ja;
							try {
								ja = new JSONArray(responseInfo.result);
								// A fresh list is used so the first page does not keep items from
								// any earlier list.
								cnList = new ArrayList<CompanyNoticeBean>();
								for(int i = 0;i < ja.length();i++){
									CompanyNoticeBean cnBean = new CompanyNoticeBean();
									JSONObject object = ja.getJSONObject(i);
									cnBean.setId(object.getInt("id"));
									cnBean.setCtime(object.getLong("ctime"));
									cnBean.setContent(object.getString("content"));
									cnBean.setBack(object.getString("back"));
									cnBean.setFrom(object.getString("from"));
									cnList.add(cnBean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							initData();
						}
					});
		
		  }
		}
	/**
	 * Ends both the header and footer loading states and stamps the header with the current local
	 * time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
	    mListView.stopLoadMore();
	    mListView.setRefreshTime(new Date().toLocaleString());
	  }
	
	@Override
	public void onRefresh() {
	      mHandler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	http.configCurrentHttpCacheExpiry(1000 * 5);
				    http.configTimeout(5000);
				    http.configSoTimeout(5000);
					// Resetting count here makes the next load-more continue from page 2.
					count = 1;
					http.send(HttpRequest.HttpMethod.GET,Constant.GonggaoUrl+"type/1/page/"+count,new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException exception,String msg) {
								toast.toastShow("数据加载失败，请检查您的网络！");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONArray ja;
								try {
									ja = new JSONArray(responseInfo.result);
									cnList = new ArrayList<CompanyNoticeBean>();
									for(int i = 0;i < ja.length();i++){
										CompanyNoticeBean cnBean = new CompanyNoticeBean();
										JSONObject object = ja.getJSONObject(i);
										cnBean.setId(object.getInt("id"));
										cnBean.setCtime(object.getLong("ctime"));
										cnBean.setContent(object.getString("content"));
										cnBean.setBack(object.getString("back"));
										cnBean.setFrom(object.getString("from"));
										cnList.add(cnBean);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								initData();
							}
						});
						
	          // Runs as soon as send has queued the request, not from inside the callbacks.
	          onLoad();
	        }
	      }, 2000);
	    }

	@Override
	public void onLoadMore() {
	      mHandler.postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	http.configCurrentHttpCacheExpiry(1000 * 5);
					    http.configTimeout(5000);
					    http.configSoTimeout(5000);
					    // The page number is computed separately, so an empty page leaves count
					    // unchanged and the next pull asks for the same page again.
					    int count1 = count+1;
					    http.send(HttpRequest.HttpMethod.GET,Constant.GonggaoUrl+"type/1/page/"+count1,
							  new RequestCallBack <String>() {

								@Override
								public void onFailure(HttpException exception,String msg) {
									toast.toastShow("数据加载失败，请检查您的网络！");
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {

									JSONArray ja;
									try {
										ja = new JSONArray(responseInfo.result);
										// An empty array is treated as no further pages.
										if(ja.length() > 0){
											count++;
											for(int i = 0;i < ja.length();i++){
												CompanyNoticeBean cnBean = new CompanyNoticeBean();
												JSONObject object = ja.getJSONObject(i);
												cnBean.setId(object.getInt("id"));
												cnBean.setCtime(object.getLong("ctime"));
												cnBean.setContent(object.getString("content"));
												cnBean.setBack(object.getString("back"));
												cnBean.setFrom(object.getString("from"));
												// Items are appended to the list built by the first
												// load or by refresh (empty if that failed).
												cnList.add(cnBean);
											}
										}
										initData();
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
	 * Builds a new adapter on every load instead of updating the old one, so the view always gets
	 * the current cnList object.
	 */
	private void initData() {
		adapter = new CompanyNoticeAdapter(getActivity(), cnList);
		mListView.setAdapter(adapter);
		}
	}
