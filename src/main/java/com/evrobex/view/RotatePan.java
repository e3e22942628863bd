/*
 * Draws prize names as alternating-color wedges from the array passed to arr, and spins the whole
 * view through its rotation property. startRotate needs arr to have been called first, since it
 * divides the circle by the item count. The listener receives the chosen index once the animation
 * ends.
 */
package com.evrobex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 抽奖转盘（补写）：每个奖品画一个扇形并写上名字，第0个扇形在正上方；
 * startRotate(i) 转几圈后停在第 i 个扇形对准顶部指针，然后回调 endAnimation(i)。
 */
public class RotatePan extends View {

	public interface AnimationEndListener {
		void endAnimation(int position);
	}

	private String[] strs;
	private AnimationEndListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private int[] colors = { 0xFFFFD54F, 0xFFFFF3E0 };

	public RotatePan(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.RED);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void arr(String[] arr) {
		strs = arr;
		invalidate();
	}

	public void setAnimationEndListener(AnimationEndListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (strs == null) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		// Example: 6 prizes give 60-degree wedges.
		float sweep = 360f / strs.length;
		rect.set(cx - r, cy - r, cx + r, cy + r);
		for (int i = 0; i < strs.length; i++) {
			paint.setColor(colors[i % 2]);
			// 第 i 个扇形的中线在顶部顺时针 i*sweep 度处
			canvas.drawArc(rect, -90 - sweep / 2 + i * sweep, sweep, true, paint);
			canvas.save();
			// Rotating the canvas about the center places each label at 70% of the radius on its
			// wedge's center line.
			canvas.rotate(i * sweep, cx, cy);
			canvas.drawText(strs[i], cx, cy - r * 0.7f, textPaint);
			canvas.restore();
		}
	}

	public void startRotate(final int pos) {
		float sweep = 360f / strs.length;
		float now = getRotation();
		// 先转5圈，再停在第 pos 个扇形对准顶部
		float target = now - now % 360 + 360 * 5 + (360 - pos * sweep) % 360;
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, View.ROTATION, now, target);
		anim.setDuration(4000);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.endAnimation(pos);
				}
			}
		});
		anim.start();
	}
}
