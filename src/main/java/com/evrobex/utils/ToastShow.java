/*
 * Reuses one Toast per instance so a new message replaces the shown text instead of queuing
 * another toast; toastCancel hides it and makes the next call create a fresh one.
 */
package com.evrobex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 每个界面一个 Toast, 新的文字替换旧的
 */
public class ToastShow {

	private Context context;
	private Toast toast;

	public ToastShow(Context context) {
		this.context = context;
	}

	public void toastShow(String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public void toastCancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
