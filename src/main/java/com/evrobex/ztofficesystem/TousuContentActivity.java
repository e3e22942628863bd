/*
 * Collects up to 50 characters of complaint text and posts it, with the department id taken from
 * the "id" extra that TouSuActivity sets. A TextWatcher keeps a remaining-character counter and
 * trims extra input. The save button calls post_save only if the network was up when the screen
 * was created. On a "suc" reply it returns to MyDepartmentActivity; otherwise it shows the
 * server's message.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.evrobex.utils.ToastShow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉内容界面
 * 
 */
public class TousuContentActivity extends Activity {

	private EditText et_content;
	private String content;
	/**
	 * Maximum text length; it seeds the counter and bounds the watcher.
	 */
	private int num = 50;
	private TextView surplusnum;
	private boolean ifNet;
	private ToastShow toast;
	private String id; // 部门id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tousu_content);
		PublicStatics.TranslucentBar(this);
		
		ifNet = CheckingUtils.isNetworkConnected(this);
		toast = new ToastShow(this);
		et_content = (EditText) findViewById(R.id.tousu_content_et);
		surplusnum = (TextView) findViewById(R.id.tousu_content_num);

		surplusnum.setText(num + "");
		et_content.addTextChangedListener(new TextWatcher() {
			// Set in onTextChanged, which runs before afterTextChanged, so it holds the text after
			// the current edit.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Remaining characters. After a 51st is typed this is -1, until the trim below
				// sets the text back to 50.
				int number = num - s.length();
				surplusnum.setText("" + number);
				selectionStart = et_content.getSelectionStart();
				selectionEnd = et_content.getSelectionEnd();
				if (temp.length() > num) { // 判断超过内容不能大于50个字符则删除剩余的
					// Removes the one character just before the cursor. Example: typing at the end
					// of 50 characters gives selection 51, so delete(50, 51) drops the new
					// character.
					s.delete(selectionStart - 1, selectionEnd); // 删除多出字数之前的字符
					int tempSelection = selectionEnd;
					// Writing the trimmed text back fires the watcher again. That pass sees 50
					// characters and shows 0 and the toast.
					et_content.setText(s);
					et_content.setSelection(tempSelection);
				}
				// Also true when the user reaches exactly 50 characters without going over.
				if(number == 0){
					toast.toastShow("投诉描述不能超过50个字符！");
				}
			}
		});
		
		//从上个页面得到部门的id
		Intent in = getIntent();
		// Null if the activity was opened without the extra, for example from this screen's own
		// back flow.
		id = in.getStringExtra("id");
		
	}

	/**
	 * 点击监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tousu_content_btn_back:
			startActivity(new Intent(this, TouSuActivity.class));
			toast.toastCancel();
			finish();
			break;
		case R.id.tousu_content_btn_save:
			// ifNet is read once in onCreate, so a connection that changes later is not noticed
			// here.
			if (!ifNet) {
				toast.toastShow("数据加载失败，请检查您的网络！");
			} else {
				post_save();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 最后将数据提交至服务器
	 * 
	 */
	public void post_save() {
		HttpUtils http = new HttpUtils();
		// Trimmed, so leading and trailing spaces are neither sent nor counted here.
		content = et_content.getText().toString().trim();
		// Three-second local cache and 5000 ms connect and socket timeouts, matching
		// WelcomeActivity's login call.
		http.configCurrentHttpCacheExpiry(1000 * 3); // 配置本地保存3秒
		http.configTimeout(5000); // 设置网络超时时间
		http.configSoTimeout(5000); // 设置socket超时时间
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Constant.UID);
		params.addBodyParameter("pid", id);  //部门id
		params.addBodyParameter("con", content);

		http.send(HttpRequest.HttpMethod.POST,
				Constant.ComplainUrl + Constant.UID + "/pid/" + id + "/con/"+ Uri.encode(content),
				params, new RequestCallBack<Object>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						toast.toastShow("数据加载失败，请检查您的网络！");
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							// The reply must be a JSON object with string fields "code" and "msg";
							// if either is missing, the exception is only printed and nothing is
							// shown.
							JSONObject json = new JSONObject(responseInfo.result.toString());
							String code = json.getString("code");
							String msg = json.getString("msg");
							// Only the literal "suc" counts as success; any other code just shows
							// msg and keeps the form open for another try.
							if (code.equals("suc")) { // 判断是否提交成功
								toast.toastShow(msg);
								startActivity(new Intent(TousuContentActivity.this, MyDepartmentActivity.class));
								finish();
							} else {
								toast.toastShow(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							}
						}
					});
	}

	/**
	 * 监听返回健
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the department picker, closing this form.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(TousuContentActivity.this, TouSuActivity.class);
			TousuContentActivity.this.startActivity(myIntent);
			toast.toastCancel();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);

	}

}
