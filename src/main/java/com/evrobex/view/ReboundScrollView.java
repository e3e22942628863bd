/*
 * Adds an overscroll stretch by translating the first child rather than scrolling it: once the
 * content cannot scroll further, each move shifts it by half the finger's distance, and on release
 * it animates back to zero.
 */
package com.evrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 回弹 ScrollView（补写）：到顶或到底后继续拉，内容跟着手指移动，松手弹回。
 */
public class ReboundScrollView extends ScrollView {
	private float lastY;
	private boolean tracking;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View inner = getChildAt(0);
		if (inner != null) {
			float t = inner.getTranslationY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (!tracking) {
					tracking = true;
					lastY = ev.getY();
				}
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				// Translation also applies while the content is already displaced, so dragging
				// back toward rest moves the content rather than scrolling it.
				if (t != 0 || (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
					float nt = t + dy / 2;
					if (t * nt < 0) { // 越过原位时停在原位
						nt = 0;
					}
					inner.setTranslationY(nt);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				if (t != 0) {
					inner.animate().translationY(0).setDuration(300);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
