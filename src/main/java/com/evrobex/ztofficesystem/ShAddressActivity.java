/*
 * Shows the user's single shipping address fetched from the server and lets the user add, edit or
 * delete it. onCreate wires the views and, when the network is up, starts MyThread_address. Its
 * response either fills the shared address fields and shows the address block, or shows the hint
 * and the add button. Edit hands those fields to ChangeAddressActivity. Delete asks for
 * confirmation in a popup, sends the stored id to the server and reloads the address on success.
 * Back, add and edit each leave by starting another activity and finishing this one.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址管理
 */
public class ShAddressActivity extends Activity {
	private TextView tv_address_name, tv_address_phone, tv_sh_address;
	private RelativeLayout rl_sh_address_tishi, rl_sh_address;
	private Button address_btn_add;
	private boolean ifNet;
	private PopupWindow popuWindow;
	private HttpUtils http = new HttpUtils();
	/**
	 * Filled only by a code 2 load; the same values feed the text views, the extras sent to the
	 * edit screen and the id used by the delete request.
	 */
	private String id, province, city, district, content, phone, name, postcode;
	private View view;
	private Button btn_cancel, btn_ok;
	private ToastShow toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sh_address);
		PublicStatics.TranslucentBar(ShAddressActivity.this);
		initView();// 初始化控件
		ifNet = CheckingUtils.isNetworkConnected(ShAddressActivity.this);// 检查网络连接
		// Offline, only a toast is shown and no request is made, so the address block and hint
		// keep their layout defaults.
		if (!ifNet) {
			toast.toastShow("数据加载失败，请检查您的网络！");
		} else {
			new MyThread_address().start();
		}
	}

	/**
	 * 加载收货地址
	 * 
	 */
	public class MyThread_address extends Thread {

		@Override
		public void run() {
			// Responses to this GET may be served from the xUtils cache for 1000 ms.
			http.configCurrentHttpCacheExpiry(1000);
			// The thread only issues the request, which xUtils sends asynchronously, so the result
			// arrives in the callback; the URL is the address endpoint with the user id appended.
			http.send(HttpRequest.HttpMethod.GET, Constant.User_AddressUrl + Constant.UID,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jo = new JSONObject(
										responseInfo.result);
								int c = jo.getInt("code");
								// Code 2 means msg holds an address object; its "area" key is
								// stored as district and its "code" key as postcode. Any other
								// code switches to the hint and the add button.
								if (c == 2) {
									JSONObject jo_msg = jo.getJSONObject("msg");
									id = jo_msg.getString("id");
									province = jo_msg.getString("province");
									city = jo_msg.getString("city");
									district = jo_msg.getString("area");
									content = jo_msg.getString("content");
									phone = jo_msg.getString("phone");
									name = jo_msg.getString("name");
									postcode = jo_msg.getString("code");
									rl_sh_address.setVisibility(View.VISIBLE);
									rl_sh_address_tishi.setVisibility(View.GONE);
									address_btn_add.setVisibility(View.GONE);
								} else {
									rl_sh_address.setVisibility(View.GONE);
									address_btn_add.setVisibility(View.VISIBLE);
									rl_sh_address_tishi.setVisibility(View.VISIBLE);
								}

								tv_address_name.setText(name);
								tv_address_phone.setText(phone);
								// Parts are joined with no separator, e.g. province "A", city "B",
								// district "C" and content "D" give "ABCD".
								tv_sh_address.setText(province + city + district + content);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});

		}

	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		toast = new ToastShow(this);
		tv_address_name = (TextView) findViewById(R.id.tv_address_name);// 姓名
		tv_address_phone = (TextView) findViewById(R.id.tv_address_phone);// 电话
		tv_sh_address = (TextView) findViewById(R.id.tv_sh_address);// 地址
		rl_sh_address_tishi = (RelativeLayout) findViewById(R.id.rl_sh_address_tishi);// 提示
		rl_sh_address = (RelativeLayout) findViewById(R.id.rl_sh_address);// 地址信息
		address_btn_add = (Button) findViewById(R.id.address_btn_add);// 添加新地址
	}

	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.address_btn_back:// 回退
			it = new Intent(ShAddressActivity.this, MainActivity.class);
			startActivity(it);
			toast.toastCancel();
			finish();
			break;
		case R.id.address_btn_add:// 添加新地址
			it = new Intent(ShAddressActivity.this, AddAddressActivity.class);
			// AddAddressActivity receives 1 under the "addaddress" key.
			it.putExtra("addaddress", 1);
			startActivity(it);
			toast.toastCancel();
			finish();
			break;
		case R.id.btn_address_del:// 删除
			initPopuWindow(v);
			break;
		case R.id.btn_address_edit:// 编辑
			Intent intent = new Intent(ShAddressActivity.this,
					ChangeAddressActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			intent.putExtra("phone", phone);
			intent.putExtra("postcode", postcode);
			// "diqu" carries province, city and district joined as one string, while "dizhi"
			// carries the street content on its own.
			intent.putExtra("diqu", province + city + district);
			intent.putExtra("dizhi", content);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 弹窗初始化
	 * 
	 * @param parent
	 */
	private void initPopuWindow(View parent) {
		// The popup and its two button listeners are built once and reused on every later delete
		// click.
		if (popuWindow == null) {
			view = LayoutInflater.from(this).inflate(R.layout.pop_del_address,
					null);

			popuWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);

			btn_cancel = (Button) view.findViewById(R.id.pop_btn_cancel);
			btn_ok = (Button) view.findViewById(R.id.pop_btn_ok);

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (popuWindow != null) {
						popuWindow.dismiss();
					}
				}
			});

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					post_del_address();
					popuWindow.dismiss();
				}
			});
		}
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup; the colour is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x00000000);
		popuWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to 40% opacity while the popup shows; the dismiss listener
		// restores it to 1, so cancel, confirm and outside touches all undim the screen.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setFocusable(true);
		// The clicked button's parent view is the anchor, and the popup is centred in the window.
		popuWindow.showAtLocation((View) parent.getParent(), Gravity.CENTER, 0,
				0);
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

	/**
	 * 删除地址
	 */
	public void post_del_address() {
		http.configCurrentHttpCacheExpiry(1000);
		// The id comes from the last successful load; the URL has the form base + "/uid/" + user
		// id + "/id/" + id.
		http.send(HttpRequest.HttpMethod.GET, Constant.Del_AddressUrl + "/uid/"
				+ Constant.UID + "/id/" + id, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					int c = jo.getInt("code");
					String m = jo.getString("msg");
					// Code 1 means deleted: the message is shown and the address reloaded, which
					// switches to the hint and add button if the server then returns a code other
					// than 2. Other codes only show the message.
					if (c == 1) {
						toast.toastShow(m);
						new MyThread_address().start();
					} else {
						toast.toastShow(m);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and finishes this screen; the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(ShAddressActivity.this,
					MainActivity.class);
			startActivity(myIntent);
			toast.toastCancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
