/*
 * Lets a user request a verification code for a phone number, then opens ResetPwdActivity with
 * that number once the typed code matches the one the server sent back. The int extra "flag" from
 * the starting Intent sets the behaviour: 1 means the screen was reached from LoginActivity, and 2
 * means it was reached from PersonMsgActivity. With flag 2, the number must also equal the
 * logged-in phone kept in Constant.PHONE. get_yzm fills the shared field msg asynchronously, and
 * the next button reads it, so a match is possible only after the request's success callback has
 * run.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.utils.Constant;
import com.evrobex.utils.CountDownButtonHelper;
import com.evrobex.utils.PublicStatics;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity {
	EditText findpwd_et_yzm;
	EditText findpwd_et_phone;
	private Button findpwd_btn_getyzm;
	/**
	 * Code taken from the server's reply in get_yzm's success callback. It stays 0 until a reply
	 * with code 3 arrives, and the next button treats 0 as no code received yet.
	 */
	private int msg;
	/**
	 * One client is reused for every code request made from this screen.
	 */
	private HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		PublicStatics.TranslucentBar(this);
		initView();
	}
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.findpwd_btn_back:
			// A missing extra reads as 0, which matches neither branch, so the back button then
			// does nothing.
			int flag = this.getIntent().getIntExtra("flag", 0);
			if(flag == 1)			{
				startActivity(new Intent(this, LoginActivity.class));
				finish();				
			}else if(flag == 2){
				startActivity(new Intent(this, PersonMsgActivity.class));
				finish();
			}
			break;
		case R.id.findpwd_btn_getyzm:
			int flag2 = this.getIntent().getIntExtra("flag", 0);
			// Coming from login, any entered number is sent, and the button counts down for 60
			// seconds.
			if(flag2 == 1){
				get_yzm();
				CountDownButtonHelper helper = new CountDownButtonHelper(findpwd_btn_getyzm,
						" s", 60, 1);
				helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
					
					@Override
					public void finish() {
						Toast.makeText(FindPwdActivity.this, "再次获取验证码", Toast.LENGTH_SHORT).show();					
					} 
				});
				helper.start();
			}else if(flag2 == 2){
				// Coming from the personal screen, only the phone saved at login may ask for a
				// code, and the countdown here is 10 seconds.
				if(findpwd_et_phone.getText().toString().equals(Constant.PHONE)){
					get_yzm();	
					CountDownButtonHelper helper2 = new CountDownButtonHelper(findpwd_btn_getyzm,
							" S", 10, 1);
					helper2.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
						
						@Override
						public void finish() {
							Toast.makeText(FindPwdActivity.this, "再次获取验证码", Toast.LENGTH_SHORT).show();						
						}
					});
					helper2.start();
				}else{
					// A non-empty 11-character entry is taken as a well-formed number that differs
					// from the login one. Anything else, including an empty field, gets the
					// invalid-number toast.
					if(!findpwd_et_phone.getText().toString().equals("")&& findpwd_et_phone.getText().toString().length()==11)
					{						
						PublicStatics.showToast(FindPwdActivity.this, "您输入的手机号和登录的用户名不一致！");
					}else{
						PublicStatics.showToast(FindPwdActivity.this, "请输入有效的手机号!");
					}
				}
			}
			break;
		case R.id.findpwd_btn_next:
			if(findpwd_et_yzm.getText().toString().equals("")){
				PublicStatics.showToast(FindPwdActivity.this, "请输入验证码！");
			}else if(findpwd_et_phone.getText().toString().equals("")){
				PublicStatics.showToast(FindPwdActivity.this, "请输入手机号！");				
			}else if (msg != 0 && findpwd_et_yzm.getText().toString().equals(String.valueOf(msg))) { // msg 为 0: 还没有收到验证码
				Intent intent = new Intent(this,ResetPwdActivity.class);
				intent.putExtra("phoneNumber", findpwd_et_phone.getText().toString());
				startActivity(intent);
			} else {
				PublicStatics.showToast(FindPwdActivity.this, "验证码输入有误，请重新输入！");
			}
			
			break;

		default:
			break;
		}	
	}
	/**
	 * The phone text is appended unchanged to Constant.Send_yzm_Url, so callers check it first.
	 * Connect and read timeouts are 5000 ms, and cached GET replies expire after 3000 ms.
	 */
	public void get_yzm(){
		http.configCurrentHttpCacheExpiry(3000l);
		http.configTimeout(5000);
		http.configSoTimeout(5000);
		http.send(HttpRequest.HttpMethod.GET, Constant.Send_yzm_Url+findpwd_et_phone.getText().toString(),new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						PublicStatics.showToast(FindPwdActivity.this, "数据加载失败，请检查您的网络！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject jo = null;
						// code starts at 0, so a body that is not JSON or lacks "code" skips the
						// msg read. jo is null only when parsing failed, and then code is still 0.
						int code = 0;
						try {
							jo = new JSONObject(arg0.result);
							code = jo.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only code 3 stores a new msg. Any other reply leaves the previous value,
						// which the next button still accepts.
						if (code == 3) {
							try {
								msg = jo.getInt("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
				});
	}
	
	public void initView(){
		findpwd_et_yzm = (EditText) findViewById(R.id.findpwd_et_yzm);
		findpwd_et_phone = (EditText) findViewById(R.id.findpwd_et_phone);
		findpwd_btn_getyzm = (Button) findViewById(R.id.findpwd_btn_getyzm);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes to LoginActivity for flag 1 and to MainActivity for anything else,
			// including 2. This differs from the on-screen back button, which sends flag 2 to
			// PersonMsgActivity.
			Intent myIntent = new Intent(FindPwdActivity.this, getIntent().getIntExtra("flag", 0) == 1 ? LoginActivity.class : MainActivity.class);
			startActivity(myIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
