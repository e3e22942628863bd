/*
 * Handles the annual-meeting draw screen: tapping btn_nianhui disables it and sends a GET with the
 * user id appended, and the response code picks what happens next. Codes 1 and 3 show the server
 * message and re-enable the button. Codes 2 and 4 show a dimming popup with a success image plus
 * avatar, or a failure image. Tapping the popup closes it and re-enables the button. Back or the
 * back button starts MainActivity again and finishes this screen.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;
import com.evrobex.utils.PublicStatics;
import com.evrobex.utils.ToastShow;

import org.json.JSONException;
import org.json.JSONObject;

public class NianhuiActivity extends Activity { 
	private PopupWindow popuWindow;
	private ImageView img_nianhui,head_nianhui;
	private Button  btn_nianhui;
	/**
	 * Read only in onCreate, so button clicks use the network state from when the screen was
	 * created.
	 */
	private boolean ifNet;// 是否有网络
	private ToastShow toast;
	private HttpUtils http = new HttpUtils();
	/**
	 * Popup content inflated once in initPopuWindow; img_nianhui and head_nianhui are null until
	 * that first call.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nianhui);
		PublicStatics.TranslucentBar(NianhuiActivity.this);
		ifNet = CheckingUtils.isNetworkConnected(NianhuiActivity.this);
		toast = new ToastShow(NianhuiActivity.this);
		btn_nianhui = (Button)findViewById(R.id.btn_nianhui);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// MainActivity finished itself when it opened this screen, so a new instance is started
		// before finishing here.
		case R.id.nianhui_btn_back:
			startActivity(new Intent(NianhuiActivity.this, MainActivity.class));
			toast.toastCancel();
			finish();
			break;
		case R.id.btn_nianhui:
			if (ifNet == false) {
				toast.toastShow("数据加载失败，请检查您的网络！");
			} else {
				// Blocks repeat requests until the response or the popup's dismissal re-enables
				// it.
				btn_nianhui.setClickable(false);
				Nianhui_get();
			}
			break;
		}
	}

	/**
	 * msg is read from every response; img only when the code is "2".
	 */
	private String msg,img;

	public void Nianhui_get() {
		// Cached responses expire after one second.
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, Constant.nianhui_Url +Constant.UID, 
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						toast.toastShow("数据加载失败，请检查您的网络！");
						btn_nianhui.setClickable(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							Log.e("nianhui", arg0.result);
							JSONObject jo = new JSONObject(arg0.result.toString());
							String code = jo.getString("code");
							msg = jo.getString("msg");
							// Only codes 2 and 4 leave the button disabled on purpose, until the
							// popup is closed; any other code, or a JSONException, also leaves it
							// disabled.
							if (code.equals("1")) {
								toast.toastShow(msg);
								btn_nianhui.setClickable(true);
							}else if(code.equals("2")){
								img = jo.getString("img");
								// Must run before the next lines, because the popup views are
								// created inside initPopuWindow on its first call.
								initPopuWindow();
								head_nianhui.setVisibility(View.VISIBLE);
								img_nianhui.setBackgroundResource(R.drawable.nianhui_success);
								Glide.with(NianhuiActivity.this).load(img).centerCrop()
								.placeholder(R.drawable.touxiang)
								.crossFade().into(head_nianhui);
							}else if(code.equals("3")){
								toast.toastShow(msg);
								btn_nianhui.setClickable(true);
							}else if(code.equals("4")){
								initPopuWindow();
								head_nianhui.setVisibility(View.GONE);
								img_nianhui.setBackgroundResource(R.drawable.nianhui_fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Creates the popup on the first call and reuses it after that. Each call dims the activity
	 * window to 0.4 alpha and centers the popup over rl_nianhui, and the dismiss listener restores
	 * alpha 1.
	 */
	private void initPopuWindow() {
		if (popuWindow == null) {
			 view = LayoutInflater.from(this).inflate( R.layout.pop_nianhui, null);
			popuWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			img_nianhui = (ImageView)view.findViewById(R.id.img_nianhui);
			head_nianhui = (ImageView)view.findViewById(R.id.head_nianhui);
			img_nianhui.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Re-enabling here is what unlocks the button again after codes 2 and 4.
					if (popuWindow != null) {
						popuWindow.dismiss();
						btn_nianhui.setClickable(true);
					}
				}
			});
		}
		// Color 0 gives the popup a fully transparent background.
		ColorDrawable cd = new ColorDrawable(0);
		popuWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popuWindow.setOutsideTouchable(false);
		popuWindow.setFocusable(false);
		popuWindow.showAtLocation((View) findViewById(R.id.rl_nianhui), Gravity.CENTER, 0, 0);
		popuWindow.update();
		// Set again on each show, replacing the previous listener.
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts MainActivity and finishes this screen, and the event is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/**
			 * 调用捕捉到返回键的方法
			 */
			Intent myIntent = new Intent(NianhuiActivity.this, MainActivity.class);
			startActivity(myIntent);
			toast.toastCancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
