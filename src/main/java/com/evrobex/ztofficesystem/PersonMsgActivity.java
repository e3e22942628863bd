/*
 * Shows the signed-in user's profile from the static fields of Constant and lets the user change
 * the avatar, open the password screen or log out. onCreate fills the name, sex and birthday texts
 * and calls showImg, which loads Constant.IMG with Glide. The avatar row opens a system image
 * picker; onActivityResult copies the pick into the cache directory and post_img uploads it, then
 * on success writes the new address back to Constant.IMG and calls showImg again. The logout row
 * shows a popup that is built on first use and dims the window while open. Both the back button
 * and the back key start MainActivity and finish this screen.
 */
package com.evrobex.ztofficesystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.evrobex.view.CircularImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonMsgActivity extends Activity {
	/**
	 * Request code for the image picker; onActivityResult ignores any result that comes back under
	 * a different code.
	 */
	private static final int PICK_IMG = 1;
	private CircularImage img_touxiang;
	/**
	 * Built on the first logout tap and reused on later taps.
	 */
	private PopupWindow popuWindow;
	private ToastShow toast;

	/**
	 * The profile texts are filled once here and are never refreshed afterwards; only the avatar
	 * is reloaded, after an upload.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_msg);
		PublicStatics.TranslucentBar(this);
		toast = new ToastShow(this);
		img_touxiang = (CircularImage) findViewById(R.id.grzl_img_touxiang);
		((TextView) findViewById(R.id.grzl_tv_nicheng)).setText(Constant.NAME);
		((TextView) findViewById(R.id.grzl_tv_sex)).setText(Constant.SEX);
		// Constant.BIRTHDAY is in seconds and Date takes milliseconds, hence the multiplication by
		// 1000: for example, 86400 becomes 86,400,000 ms, one day after the epoch. When it is null
		// the birthday text keeps its layout value.
		if (Constant.BIRTHDAY != null) { // 生日为秒
			((TextView) findViewById(R.id.grzl_tv_birthday)).setText(new SimpleDateFormat(
					"yyyy-MM-dd").format(new Date(Constant.BIRTHDAY * 1000)));
		}
		showImg();
	}

	/**
	 * Called from both onCreate and the upload callback, so a successful upload shows the new
	 * picture through the same Constant.IMG field. The placeholder shows until Glide has the
	 * image.
	 */
	private void showImg() {
		Glide.with(this).load(Constant.IMG).centerCrop()
				.placeholder(R.drawable.touxiang).crossFade().into(img_touxiang);
	}

	/**
	 * Dispatches by view id. Only the avatar and logout rows keep this screen open; the back and
	 * password rows finish it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grzl_btn_back:
			startActivity(new Intent(this, MainActivity.class));
			toast.toastCancel();
			finish();
			break;
		case R.id.grzl_rl_touxiang: // 选择头像
			// Any app that offers images can answer this picker; its result returns to
			// onActivityResult under PICK_IMG.
			Intent it = new Intent(Intent.ACTION_GET_CONTENT);
			it.setType("image/*");
			startActivityForResult(it, PICK_IMG);
			break;
		case R.id.grzl_rl_mima: // 修改密码
			Intent intent = new Intent(this, FindPwdActivity.class);
			// FindPwdActivity reads flag 2 to tie the phone to the logged-in user, as
			// AuthTest.codeScreenRefusesOtherPhonesAndAWrongCode checks.
			intent.putExtra("flag", 2);
			startActivity(intent);
			toast.toastCancel();
			finish();
			break;
		case R.id.grzl_rl_logout:
			initPopuWindow(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request or a missing data Intent leaves before anything is
		// written or uploaded.
		if (requestCode != PICK_IMG || resultCode != RESULT_OK || data == null) {
			return;
		}
		// 把选中的图片复制到缓存目录再上传
		File file = new File(getCacheDir(), "touxiang.jpg");
		// The copy always uses the same file name, so each pick overwrites the previous one. A
		// read or write failure prints the trace and returns without uploading.
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The network check runs after the copy, so with no network the file is still written but
		// nothing is sent.
		if (!CheckingUtils.isNetworkConnected(this)) {
			toast.toastShow("数据加载失败，请检查您的网络！");
		} else {
			post_img(file);
		}
	}

	/**
	 * 上传头像
	 */
	public void post_img(File file) {
		// Sends a multipart POST with the user's uid and the image file to Constant.SaveImg_Url.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Constant.UID);
		params.addBodyParameter("img", file);
		http.send(HttpRequest.HttpMethod.POST, Constant.SaveImg_Url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							String msg = jo.getString("msg");
							// A code of 1 makes msg the new avatar address; any other code shows
							// msg as a toast. A body that is not valid JSON only prints the trace.
							if (jo.getInt("code") == 1) { // msg为新头像地址
								Constant.IMG = msg;
								showImg();
							} else {
								toast.toastShow(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A transport failure shows the same message as the offline case in
						// onActivityResult.
						toast.toastShow("数据加载失败，请检查您的网络！");
					}
				});
	}

	/**
	 * 退出登录弹窗
	 */
	private void initPopuWindow(View parent) {
		// The listeners refer to the field, not to a local variable, so every later call reuses
		// this one window.
		if (popuWindow == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.pop_exitlogin, null);
			popuWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			view.findViewById(R.id.pop_btn_exit_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popuWindow.dismiss();
				}
			});
			view.findViewById(R.id.pop_btn_exit_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 取消自动登录
					getSharedPreferences("info", MODE_PRIVATE).edit().putBoolean("ISCHECK", false).commit();
					// commit() finishes writing before LoginActivity starts, so the cleared flag
					// is already stored when that screen opens.
					popuWindow.dismiss();
					startActivity(new Intent(PersonMsgActivity.this, LoginActivity.class));
					toast.toastCancel();
					finish();
				}
			});
			// Dismissal by either button, an outside touch or the back key restores full opacity,
			// undoing the 0.4 set just before showing.
			popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
			// The transparent background, together with outside-touchable and focusable, lets
			// outside touches and the back key close the popup.
			popuWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popuWindow.setOutsideTouchable(true);
			popuWindow.setFocusable(true);
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f; // 弹窗时背景变暗
		getWindow().setAttributes(lp);
		popuWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to MainActivity rather than to the previous screen, the same as the back
		// button in onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, MainActivity.class));
			toast.toastCancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
