/*
 * Lets the user set a new password for the phone number passed in the "phoneNumber" extra.
 * savePass trims both inputs, hashes each with MD5 applied twice, and checks they are filled and
 * equal. It then checks connectivity and calls post_reset_pwd, which POSTs the phone and the
 * hashed password. Code 1 in the JSON reply shows the message and moves to ChangePwdActivity; code
 * 2 only shows the message.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;
import com.evrobex.utils.Md5Utils;
import com.evrobex.utils.PublicStatics;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends Activity {
	private EditText et_newpwd, et_newpwd2;
	private String phone;
	/**
	 * Double-MD5 hashes of the two entries; kept as fields because post_reset_pwd sends pass11.
	 */
	private String pass11,pass22;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		PublicStatics.TranslucentBar(this);
		et_newpwd = (EditText) findViewById(R.id.reset_et_newpwd);
		et_newpwd2 = (EditText) findViewById(R.id.reset_et_newpwd2);
		// Null if the starting intent lacks the extra; it is sent as it is.
		phone = getIntent().getStringExtra("phoneNumber");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_btn_back:
			startActivity(new Intent(ResetPwdActivity.this,
					FindPwdActivity.class));
			finish();
			break;
		case R.id.reset_btn_finish:
			savePass();
			break;
		}
	}

	public void savePass() {
		String pass1 = et_newpwd.getText().toString().trim();
		String pass2 = et_newpwd2.getText().toString().trim();
		// Each input is hashed twice (MD5 of the MD5 result), so the checks below compare hashes
		// rather than raw text.
		pass11 = Md5Utils.getMd5Value(Md5Utils.getMd5Value(pass1));
		pass22 = Md5Utils.getMd5Value(Md5Utils.getMd5Value(pass2));
		// The emptiness test runs on the hashed values returned by Md5Utils, not on the raw input.
		if (TextUtils.isEmpty(pass11) || TextUtils.isEmpty(pass22)) {
			PublicStatics.showToast(ResetPwdActivity.this, "请将修改信息填写完整!");
		} else {
			if (!pass11.equals(pass22)) {
				PublicStatics.showToast(ResetPwdActivity.this, "sorry,两次输入的密码不一致！");
			} else {
				boolean ifNet = CheckingUtils
						.isNetworkConnected(ResetPwdActivity.this);
				if (!ifNet) {
					PublicStatics.showToast(ResetPwdActivity.this,
							"数据加载失败，请检查您的网络！");
				} else {
					post_reset_pwd();
				}
			}
		}
	}

	public void post_reset_pwd() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		// Only the double hash is sent, never the typed text.
		params.addBodyParameter("pwd", pass11);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.Reset_pwd_Url, params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> result) {
						try {
							JSONObject json = new JSONObject(result.result
									.toString());
							// A missing "code" or "msg" throws JSONException, which is only
							// printed; codes other than 1 and 2 give the user no feedback.
							int code = json.getInt("code");
							String msg = json.getString("msg");
							if (code == 1){
								PublicStatics
										.showToast(ResetPwdActivity.this, msg);
								startActivity(new Intent(ResetPwdActivity.this,
										ChangePwdActivity.class));
								finish();
							}else if(code == 2){
								PublicStatics
										.showToast(ResetPwdActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						PublicStatics.showToast(ResetPwdActivity.this, "数据加载失败，请检查您的网络！");
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the back button: open FindPwdActivity and finish, then pass the
		// event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(ResetPwdActivity.this, FindPwdActivity.class);
			startActivity(myIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
