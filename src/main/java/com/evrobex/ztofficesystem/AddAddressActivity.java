/*
 * Shows a form for a new delivery address with a region picker, validates it and POSTs it to the
 * add-address endpoint. The addaddress extra sets the request's orderid and also decides which
 * screen back() reopens. back() runs on a successful save, on the back button and on the hardware
 * back key.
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
 * 添加收货地址。extra addaddress：1 收货地址页，2 抢购（int orderid），3 大转盘（String orderid）
 */
public class AddAddressActivity extends Activity {
	private EditText et_name, et_phone, et_postcode, et_address;
	private TextView tv_diqu;
	private RegionPicker picker;
	private ToastShow toast;
	/**
	 * Defaults to 1 when the starting intent does not carry the extra.
	 */
	private int addaddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		PublicStatics.TranslucentBar(this);
		addaddress = getIntent().getIntExtra("addaddress", 1);
		toast = new ToastShow(this);
		et_name = (EditText) findViewById(R.id.add_address_et_name);
		et_phone = (EditText) findViewById(R.id.add_address_et_phone);
		et_postcode = (EditText) findViewById(R.id.add_address_et_postcode);
		et_address = (EditText) findViewById(R.id.add_address_et_address);
		tv_diqu = (TextView) findViewById(R.id.add_address_tv_diqu);
		picker = new RegionPicker(this, tv_diqu);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_btn_back:
			back();
			break;
		case R.id.add_address_rl_diqu:// 选择地区
			picker.show(v);
			break;
		case R.id.add_address_btn_save:
			// The network check runs before validation, so an offline user sees the network
			// message even for an empty form.
			if (CheckingUtils.isNetworkConnected(this)) {
				post_add_address();
			} else {
				toast.toastShow("数据加载失败，请检查您的网络！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交地址
	 */
	public void post_add_address() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String code = et_postcode.getText().toString().trim();
		String content = et_address.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)
				|| TextUtils.isEmpty(content) || picker.province == null) {
			toast.toastShow("请将收货信息填写完整！");
		} else if (phone.length() != 11) {
			toast.toastShow("您输入的手机号有误！");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", Constant.UID);
			params.addBodyParameter("name", name);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", code);
			params.addBodyParameter("province", picker.province);
			params.addBodyParameter("city", picker.city);
			params.addBodyParameter("area", picker.district);
			params.addBodyParameter("content", content);
			if (addaddress == 2) {
				// Mode 2 carries orderid as an int extra and mode 3 as a String. Mode 1 sends no
				// orderid at all.
				params.addBodyParameter("orderid", getIntent().getIntExtra("orderid", 0) + "");
			} else if (addaddress == 3) {
				params.addBodyParameter("orderid", getIntent().getStringExtra("orderid"));
			}
			new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.Add_AddressUrl, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							toast.toastShow("数据加载失败，请检查您的网络！");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jo = new JSONObject(responseInfo.result);
								// The server's msg is shown on success and failure alike. Only
								// code 1 leaves the screen. A malformed reply is just logged and
								// the form stays open.
								toast.toastShow(jo.getString("msg"));
								if (jo.getInt("code") == 1) {
									back();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 回到来时的页面
	 */
	private void back() {
		Class<?> c = ShAddressActivity.class;
		if (addaddress == 2) {
			c = QiangGouActivity.class;
		} else if (addaddress == 3) {
			c = ChouJiangZhuanPanActivity.class;
		}
		// 大转盘凭 zhuanpan 决定返回去处，1 回首页
		startActivity(new Intent(this, c).putExtra("zhuanpan", 1));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes the key, so back() decides the destination instead of the
			// default finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
