/*
 * Wraps a Button and a CountDownTimer: start saves the button's text and disables it, each tick
 * shows the remaining seconds with the suffix, and finish restores the text, re-enables the button
 * and notifies the optional listener.
 */
package com.evrobex.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 倒计时按钮: 计时中不可点击, 显示剩余秒数+后缀; 结束后恢复原文字
 */
public class CountDownButtonHelper {

	private Button button;
	private CharSequence oldText;
	private OnFinishListener listener;
	private CountDownTimer timer;

	public CountDownButtonHelper(final Button button, final String suffix, int max, int interval) {
		this.button = button;
		timer = new CountDownTimer(max * 1000L, interval * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 999 rounds up, so 2400 ms left shows 3, not 2.
				button.setText((millisUntilFinished + 999) / 1000 + suffix);
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(oldText);
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void start() {
		oldText = button.getText();
		button.setEnabled(false);
		timer.start();
	}

	public interface OnFinishListener {
		void finish();
	}
}
