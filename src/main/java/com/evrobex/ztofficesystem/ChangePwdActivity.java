/*
 * Shows the password-changed confirmation. Both the OK button and the hardware back key open
 * LoginActivity and close this screen, so the user has to sign in again with the new password.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evrobex.utils.PublicStatics;

/**
 * 密码修改成功，确定后重新登录
 */
public class ChangePwdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		PublicStatics.TranslucentBar(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepwd_btn_ok:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		// The back key is passed on to the default handling as well, after login has been started.
		return super.onKeyDown(keyCode, event);
	}
}
