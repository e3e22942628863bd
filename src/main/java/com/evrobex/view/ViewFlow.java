/*
 * Keeps only a window of child views around the current adapter position, laid out side by side
 * one width each, and shows a page by scrolling to it. fill rebuilds that window and reports to
 * the indicator; snapTo animates the scroll and calls fill when it ends, so mFirst and mCurrent
 * change only after a transition finishes. The autoRun loop starts when setTimeSpan is called,
 * advances one page per period, never moves past the last adapter position, and is removed when
 * the view is detached.
 */
package com.evrobex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.evrobex.application.BaseApplication;

import java.util.ArrayList;

/**
 * 横向轮播控件（补写）：显示 adapter 的 view，可左右滑动，每隔 timeSpan 自动翻到下一张；
 * 当前位置两边各保留 sideBuffer 个 view。手指按住时 BaseApplication.rollViewPagerTouching 为 true，不自动翻页。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 每次切换后回调 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mSideBuffer = 2;
	private long timeSpan = 3000;
	private int mCurrent; // 当前 adapter 位置
	/**
	 * Turns an adapter position into a child index: child = position - mFirst.
	 */
	private int mFirst; // mViews.get(0) 的 adapter 位置
	private ArrayList<View> mViews = new ArrayList<View>();
	private FlowIndicator mIndicator;
	private float lastX, downX;
	private boolean dragging;
	private int touchSlop;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable autoRun = new Runnable() {
		@Override
		public void run() {
			// The loop reschedules itself even when it does not advance, so autoplay resumes once
			// a touch ends.
			if (!BaseApplication.rollViewPagerTouching && mAdapter != null
					&& mCurrent + 1 < mAdapter.getCount()) {
				snapTo(mCurrent + 1);
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Views from the old adapter are dropped so fill cannot reuse them.
		mViews.clear();
		setSelection(0);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		fill(mCurrent);
	}

	public void setTimeSpan(long span) {
		timeSpan = span;
		handler.removeCallbacks(autoRun);
		handler.postDelayed(autoRun, timeSpan);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	@Override
	public View getSelectedView() {
		// Returns null when the current position falls past the loaded window.
		return mCurrent - mFirst < mViews.size() ? mViews.get(mCurrent - mFirst) : null;
	}

	@Override
	public void setSelection(int position) {
		fill(position);
	}

	/** 以 position 为中心重新装载两边 sideBuffer 个 view，已有的 view 复用 */
	private void fill(int position) {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		// Example: position 5 with buffer 2 and 10 items loads positions 3 through 7; at position
		// 0 it loads 0 through 2.
		int first = Math.max(0, position - mSideBuffer);
		int last = Math.min(count - 1, position + mSideBuffer);
		ArrayList<View> views = new ArrayList<View>();
		for (int i = first; i <= last; i++) {
			int old = i - mFirst;
			// A view is reused when its position was already in the old window, found through the
			// old mFirst offset.
			views.add(old >= 0 && old < mViews.size() ? mViews.get(old) : mAdapter.getView(i, null, this));
		}
		removeAllViewsInLayout();
		for (View v : views) {
			addViewInLayout(v, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		mViews = views;
		mFirst = first;
		mCurrent = position;
		requestLayout();
		// Before the first layout getWidth is 0, so this scroll is redone in onLayout when the
		// size changes.
		scrollTo((mCurrent - mFirst) * getWidth(), 0);
		if (mIndicator != null && count > 0) {
			mIndicator.onSwitched(getSelectedView(), position);
		}
	}

	/** 滑动到 position 后切换 */
	private void snapTo(final int position) {
		// With no width there is nothing to animate, so the switch happens at once.
		if (getWidth() == 0) {
			fill(position);
			return;
		}
		// The target x uses the current mFirst because the window is rebuilt only after the
		// animation.
		ObjectAnimator anim = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), (position - mFirst) * getWidth());
		anim.setDuration(300);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				fill(position);
			}
		});
		anim.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i sits at i times the width, so child index k shows when scrollX is k*w.
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		if (changed) { // 尺寸变了才重新对准当前页，不打断拖动
			scrollTo((mCurrent - mFirst) * w, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(autoRun);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			BaseApplication.rollViewPagerTouching = true;
			getParent().requestDisallowInterceptTouchEvent(true); // 不让侧滑菜单抢走横向滑动
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			BaseApplication.rollViewPagerTouching = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int w = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			BaseApplication.rollViewPagerTouching = true;
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = getScrollX() - (int) (ev.getX() - lastX);
			lastX = ev.getX();
			// Scrolling is clamped to the loaded children.
			scrollTo(Math.max(0, Math.min((mViews.size() - 1) * w, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			BaseApplication.rollViewPagerTouching = false;
			dragging = false;
			int offset = getScrollX() - (mCurrent - mFirst) * w;
			// More than a quarter width past the current page moves one page: with w 1000, an
			// offset of 300 goes forward and -200 stays.
			if (offset > w / 4 && mCurrent + 1 < mAdapter.getCount()) {
				snapTo(mCurrent + 1);
			} else if (offset < -w / 4 && mCurrent > 0) {
				snapTo(mCurrent - 1);
			} else {
				// snapTo(mCurrent) slides back and refills around the same position.
				snapTo(mCurrent);
			}
			break;
		}
		return true;
	}
}
