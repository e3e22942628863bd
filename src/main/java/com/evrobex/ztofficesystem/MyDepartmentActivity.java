/*
 * Shows the department screen. The back button and the hardware back key both reopen MainActivity
 * and finish this screen. The complaint row opens TouSuActivity and also finishes this screen, so
 * going back from there does not return here.
 */
package com.evrobex.ztofficesystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evrobex.utils.PublicStatics;

/**
 * 我的部门
 */
public class MyDepartmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_department);
		PublicStatics.TranslucentBar(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mydepartment_btn_back:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		// Finishing here means this screen has to be started again to come back to it.
		case R.id.mydepartment_rl_tousu: // 部门投诉
			startActivity(new Intent(this, TouSuActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
