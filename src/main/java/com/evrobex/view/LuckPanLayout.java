/*
 * Draws a ring of 18 dots around a layout and, once started, swaps which half of them is
 * highlighted every delay milliseconds through a main-thread handler. The Runnable reschedules
 * itself each time and is removed only on a restart or when the view leaves the window.
 */
package com.evrobex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 转盘外圈（补写）：画一圈小灯，startLuckLight 后每隔 delay 毫秒交替亮灭。
 */
public class LuckPanLayout extends RelativeLayout {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Handler handler = new Handler(Looper.getMainLooper());
	private int delay = 500;
	private boolean flag;
	private Runnable light = new Runnable() {
		@Override
		public void run() {
			flag = !flag;
			invalidate();
			handler.postDelayed(this, delay);
		}
	};

	public LuckPanLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; this turns drawing back on for the ring.
		setWillNotDraw(false);
	}

	public void startLuckLight() {
		// Removing first keeps repeated starts from running two loops at once.
		handler.removeCallbacks(light);
		handler.postDelayed(light, delay);
	}

	public void setDelayTime(int delay) {
		this.delay = delay;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(light);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		float d = getResources().getDisplayMetrics().density;
		paint.setColor(0xFFE53935); // 红色外圈
		canvas.drawCircle(cx, cy, r, paint);
		float ring = r - 14 * d; // 灯在外圈中间
		for (int i = 0; i < 18; i++) {
			double a = Math.PI * 2 * i / 18;
			// Even and odd dots take opposite colors, and toggling flag swaps them.
			paint.setColor((i % 2 == 0) == flag ? 0xFFFFEB3B : 0xFFFFFFFF);
			canvas.drawCircle(cx + (float) (ring * Math.sin(a)), cy - (float) (ring * Math.cos(a)), 5 * d, paint);
		}
	}
}
