/*
 * Edits or deletes an existing delivery address whose fields arrive as intent extras. Save and
 * delete share one HttpUtils and one callback, so both react to the server's reply the same way
 * and return to the address list on success. If no new region is picked, the original region
 * string is split and reused.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;
import com.evrobex.utils.PublicStatics;
import com.evrobex.utils.RegionPicker;
import com.evrobex.utils.ToastShow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改收货地址。extras：id, name, phone, postcode, diqu（省市区连写）, dizhi
 */
public class ChangeAddressActivity extends Activity {
	private EditText et_name, et_phone, et_postcode, et_dizhi;
	private TextView tv_diqu;
	private RegionPicker picker;
	private ToastShow toast;
	/**
	 * id names the address for both save and delete. diqu keeps the original region string for
	 * when the picker is left untouched.
	 */
	private String id, diqu;
	private HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_address);
		PublicStatics.TranslucentBar(this);
		toast = new ToastShow(this);
		Intent it = getIntent();
		id = it.getStringExtra("id");
		diqu = it.getStringExtra("diqu");
		et_name = (EditText) findViewById(R.id.change_address_et_name);
		et_phone = (EditText) findViewById(R.id.change_address_et_phone);
		et_postcode = (EditText) findViewById(R.id.change_address_et_postcode);
		et_dizhi = (EditText) findViewById(R.id.change_address_et_dizhi);
		tv_diqu = (TextView) findViewById(R.id.change_address_tv_diqu);
		et_name.setText(it.getStringExtra("name"));
		et_phone.setText(it.getStringExtra("phone"));
		et_postcode.setText(it.getStringExtra("postcode"));
		et_dizhi.setText(it.getStringExtra("dizhi"));
		tv_diqu.setText(diqu);
		picker = new RegionPicker(this, tv_diqu);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_address_btn_back:
			back();
			break;
		case R.id.change_address_rl_diqu:// 选择地区
			picker.show(v);
			break;
		case R.id.change_address_btn_del:// 删除
			if (CheckingUtils.isNetworkConnected(this)) {
				del_address();
			} else {
				toast.toastShow("数据加载失败，请检查您的网络！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存（布局里的保存按钮没有 id，用 android:onClick="save"）
	 */
	public void save(View v) {
		if (!CheckingUtils.isNetworkConnected(this)) {
			toast.toastShow("数据加载失败，请检查您的网络！");
			return;
		}
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String code = et_postcode.getText().toString().trim();
		String content = et_dizhi.getText().toString().trim();
		// 没重新选地区时沿用原来的：按地区表拆开 diqu，拆不开就整段作省
		String[] region = { picker.province, picker.city, picker.district };
		// A null province means the picker was not used, so the region comes from the original
		// text.
		if (region[0] == null) {
			region = RegionPicker.split(this, diqu);
			if (region == null) {
				// If the string cannot be split, the whole text becomes the province and city and
				// area are sent empty.
				region = new String[] { diqu, "", "" };
			}
		}
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)
				|| TextUtils.isEmpty(content) || TextUtils.isEmpty(region[0])) {
			toast.toastShow("请将收货信息填写完整！");
			return;
		}
		if (phone.length() != 11) {
			toast.toastShow("您输入的手机号有误！");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", Constant.UID);
		params.addBodyParameter("name", name);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("province", region[0]);
		params.addBodyParameter("city", region[1]);
		params.addBodyParameter("area", region[2]);
		params.addBodyParameter("content", content);
		http.send(HttpRequest.HttpMethod.POST, Constant.Change_AddressUrl, params, callback);
	}

	/**
	 * 删除地址
	 */
	public void del_address() {
		// Sets a 1000 ms cache expiry on the shared HttpUtils before the delete GET. The same
		// instance also sends later saves.
		http.configCurrentHttpCacheExpiry(1000);
		// The uid and address id are passed as path segments, /uid/<uid>/id/<id>, instead of as
		// query parameters.
		http.send(HttpRequest.HttpMethod.GET, Constant.Del_AddressUrl + "/uid/" + Constant.UID
				+ "/id/" + id, callback);
	}

	// 保存和删除的回应都是 {code, msg}，1 为成功，回到收货地址页
	private RequestCallBack<String> callback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			toast.toastShow("数据加载失败，请检查您的网络！");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject jo = new JSONObject(responseInfo.result);
				// The msg is shown for every parsed reply. A reply that fails to parse is only
				// logged, and the screen stays open.
				toast.toastShow(jo.getString("msg"));
				if (jo.getInt("code") == 1) {
					back();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Always opens the address list, whatever screen started this one.
	 */
	private void back() {
		startActivity(new Intent(this, ShAddressActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
