/*
 * Signs a user in with an 11-character phone and a password by posting both to Constant.LoginUrl.
 * On server code 3, it copies the returned profile into static fields of Constant and opens
 * MainActivity. A remember toggle, stored as ISCHECK in the "info" SharedPreferences, decides
 * whether PHONE and PASS are saved after a successful login and refilled into the fields by
 * onCreate. The saved PASS is the already-hashed value sent to the server, which is why post_login
 * compares the typed text against it before hashing.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.evrobex.utils.ToastShow;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private ToastShow toast;
	private Button btn_remember;
	private EditText et_phone, et_pwd;
	private String phone, pass,pass2;
	private boolean ifNet;
	private SharedPreferences sp;
	/**
	 * In-memory copy of ISCHECK, loaded in onCreate and flipped by the remember button.
	 */
	private Boolean isChecked = false;// 判断当前是否被选中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		PublicStatics.TranslucentBar(this);
		InitView();
		sp = getSharedPreferences("info", MODE_PRIVATE);
		boolean flag = sp.getBoolean("ISCHECK",false); 
		isChecked = flag;
		if (flag) {
			et_phone.setText(sp.getString("PHONE", null));
			et_pwd.setText(sp.getString("PASS", null));
			btn_remember.setBackgroundResource(R.drawable.remember_yes);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// Without a connection no request is made, and only a toast appears.
			ifNet = CheckingUtils.isNetworkConnected(this);
			if (ifNet) {
				post_login();
			} else {
				toast.toastShow("数据加载失败，请检查您的网络！");
			}
			break;
		case R.id.login_btn_forgetpwd:
			//找回密码
			Intent intent = new Intent(this, FindPwdActivity.class);
			// flag 1 tells FindPwdActivity that its back navigation should return here.
			intent.putExtra("flag", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.login_btn_remember:
			// Each tap flips the state and writes it at once. PHONE and PASS are written only
			// after a successful login, and unchecking does not remove values saved earlier.
			if (!isChecked) {
				isChecked = !isChecked;
				btn_remember.setBackgroundResource(R.drawable.remember_yes);
				System.out.println("记住密码已选中");
				sp.edit().putBoolean("ISCHECK", true).commit();
			}else {
				isChecked = !isChecked;
				btn_remember.setBackgroundResource(R.drawable.remember_no);
				System.out.println("记住密码没有选中");
				sp.edit().putBoolean("ISCHECK", false).commit();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交登录信息
	 */
	public void post_login() {
		// The dialog is shown before the input is validated, so every branch that ends the attempt
		// cancels it.
		final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
		pd.setMessage("登录中...");
		pd.show();
		phone = et_phone.getText().toString().trim();
		pass = et_pwd.getText().toString().trim();
		// 记住密码时保存的是提交给服务器的哈希, 原样提交
		pass2 = pass.equals(sp.getString("PASS", "")) ? pass : Md5Utils.getMd5Value(Md5Utils.getMd5Value(pass));
		// pass2 is a double MD5 of the typed password, unless the text equals the saved PASS, in
		// which case it is sent as is. An empty phone or pass2 ends with a toast asking for both
		// fields.
		if (!(TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass2))) {
			// Only the length is checked, not whether the characters are digits.
			if (phone.length() == 11) {
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(3000l);
				http.configTimeout(5000);
				http.configSoTimeout(5000);
				RequestParams params = new RequestParams();
				params.addBodyParameter("name", phone);
				params.addBodyParameter("pwd", pass2);
				http.send(HttpRequest.HttpMethod.POST, Constant.LoginUrl, params,
						new RequestCallBack<Object>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// A network failure only dismisses the dialog, with no message to
								// the user.
								pd.cancel();
							}

							@Override
							public void onSuccess(ResponseInfo<Object> arg0) {
								try {
									JSONObject json = new JSONObject(arg0.result.toString());
									int code = json.getInt("code");
									String msg = json.getString("msg");
									// For codes 1 and 2, "msg" is a plain string that is shown
									// unchanged.
									if (code == 1) {
										toast.toastShow(msg);
										pd.cancel();
									} else if (code == 2) {
										toast.toastShow(msg);
										pd.cancel();
									} else if (code == 3) {
										toast.toastShow("登录成功！");
										
										// For code 3, "msg" is read again as an object holding the
										// user profile.
										JSONObject jo_msg = json.getJSONObject("msg");
										Constant.UID = jo_msg.getString("id");
										Log.e("ididididid", Constant.UID);
										Constant.PWD = jo_msg.getString("password");
										Constant.NAME = jo_msg.getString("nick_name");
										Constant.SEX = jo_msg.getString("sex");
										Constant.BIRTHDAY = jo_msg.getLong("birthday");
										Constant.AREA = jo_msg.getString("area");
										Constant.LV = jo_msg.getString("lv");
										Constant.IMG = jo_msg.getString("user_img");
										Constant.WEICHAT = jo_msg.getString("weichat");
										// The phone comes from the input field rather than the
										// response, and FindPwdActivity later compares entered
										// numbers against it.
										Constant.PHONE = et_phone.getText().toString().trim();
										
										// Credentials are stored only when the toggle is on. The
										// stored password is the hash pass2, which onCreate later
										// puts back into the password field.
										if(isChecked){
											SharedPreferences.Editor editor = sp.edit();
											editor.putString("PHONE", phone);
											editor.putString("PASS", pass2);
											editor.commit();
										}
										startActivity(new Intent(LoginActivity.this,MainActivity.class));
										pd.cancel();
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									pd.cancel();
								}
							}
						});
			} else {
				toast.toastShow("您输入的手机号有误！");
				pd.cancel();
			}
		}else {
			toast.toastShow("请将手机号或密码填写完整！");
			pd.cancel();
		}

	}

	public void InitView() {
		toast = new ToastShow(LoginActivity.this);
		btn_remember = (Button) findViewById(R.id.login_btn_remember);
		et_phone = (EditText) findViewById(R.id.login_et_phone);
		et_pwd = (EditText) findViewById(R.id.login_et_pwd);
	}

	@Override
	protected void onPause() {
		super.onPause();
		toast.toastCancel();
		// Finishing on pause means that leaving this screen in any way destroys it, so coming back
		// creates a new instance that reloads from SharedPreferences.
		finish();
	}
}
