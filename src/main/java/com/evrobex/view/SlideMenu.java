/*
 * Lays out two children side by side and reveals the menu by scrolling the whole group to a
 * negative x. Touch handling intercepts horizontal drags beyond the touch slop, follows the finger
 * within the menu's range, and on release settles to whichever state is closer. menuShowing
 * records the intended state and is reapplied on each layout.
 */
package com.evrobex.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单（补写）：第一个子控件是菜单，第二个是主界面。
 * openMenu 把主界面滑向右边露出菜单，closeMenu 滑回；横向滑动也可以打开/关闭。
 */
public class SlideMenu extends ViewGroup {
	private int menuWidth;
	private boolean menuShowing;
	private float downX, lastX;
	private boolean dragging;
	private int touchSlop;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth(), h = getMeasuredHeight();
		// Example: a 1080 px wide group gives an 864 px menu.
		menuWidth = w * 4 / 5; // 菜单占屏幕宽的4/5
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 菜单放在主界面左边，滚动到 -menuWidth 时露出
		getChildAt(0).layout(-menuWidth, 0, 0, b - t);
		getChildAt(1).layout(0, 0, r - l, b - t);
		// Reapplying the scroll keeps an open menu open after a relayout.
		scrollTo(menuShowing ? -menuWidth : 0, 0);
	}

	public boolean isMainScreenShowing() {
		return !menuShowing;
	}

	public void openMenu() {
		menuShowing = true;
		slideTo(-menuWidth);
	}

	public void closeMenu() {
		menuShowing = false;
		slideTo(0);
	}

	private void slideTo(int x) {
		ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(250).start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		}
		// Once dragging is true, the remaining moves go to this group's onTouchEvent instead of
		// the children.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int x = getScrollX() - (int) (ev.getX() - lastX);
			lastX = ev.getX();
			// Scroll is clamped between -menuWidth and 0, so a drag cannot pass either end.
			scrollTo(Math.max(-menuWidth, Math.min(0, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Past half the menu width counts as open: with an 864 px menu, scrollX -500 opens and
			// -300 closes.
			if (getScrollX() < -menuWidth / 2) {
				openMenu();
			} else {
				closeMenu();
			}
			break;
		}
		return true;
	}
}
