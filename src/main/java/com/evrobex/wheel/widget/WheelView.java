/*
 * Draws a vertical wheel of item texts from a WheelViewAdapter and lets the user drag, fling or
 * tap it. Touches pass through a GestureDetector that moves the pixel offset pos. setPos clamps
 * that offset, derives currentItem from it and notifies change listeners. computeScroll runs the
 * fling and then a short snap so that pos ends exactly on an item. Scroll listeners get one start
 * when motion begins and one finish when the snap lands. Set the adapter before calling
 * setCurrentItem: with no items, every position clamps to 0.
 */
package com.evrobex.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.evrobex.wheel.widget.adapters.WheelViewAdapter;

/**
 * Stand-in wheel written for this app: a vertical list of the adapter's item texts, drawn on the
 * canvas with the current item in the middle. Drag or fling moves it and it settles on an item.
 */
public class WheelView extends View {
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	private int pos;// 滚动位置（像素），停下时 = currentItem * itemHeight
	/**
	 * Row height is 40 scaled pixels. At a scaledDensity of 2 that is 80 px, with 32 px text.
	 */
	private int itemHeight;
	/**
	 * scrolling lasts from the first move until the snap completes. dragging is true only while a
	 * finger is down, which keeps computeScroll from snapping mid-drag.
	 */
	private boolean scrolling, dragging;
	private View itemView;// 复用的项视图，只取它的文字
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private GestureDetector detector;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().scaledDensity;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * d);
		itemHeight = (int) (40 * d);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				// dy is the previous position minus the current one, so moving the finger upward
				// gives a positive dy and advances toward later items.
				setPos(pos + Math.round(dy));
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				// The velocity is negated for the same reason. The fling is bounded to the range
				// 0..maxPos, so it can never overshoot the first or last item.
				scroller.fling(0, pos, 0, (int) -vy, 0, 0, 0, maxPos());
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Maps the tap to an item index. Example: height 400, rows of 80, pos 160 (item 2)
				// and a tap at y 280 give round((280 - 200 + 160) / 80) = 3.
				int i = Math.round((e.getY() - getHeight() / 2f + pos) / itemHeight);
				if (i >= 0 && i < count()) {
					for (OnWheelClickedListener l : clickingListeners) {
						l.onItemClicked(WheelView.this, i);
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// The cached view is dropped so that a view built by the old adapter is never passed back
		// as convertView.
		itemView = null;
		scroller.forceFinished(true);
		// Clamps the old index into the new item range. With an empty adapter, count() - 1 is -1,
		// and the outer max makes the index 0.
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		pos = currentItem * itemHeight;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 跳到 index，有变化时通知 OnWheelChangedListener */
	public void setCurrentItem(int index) {
		// The running fling is stopped first so computeScroll cannot overwrite the jump. The
		// scrolling flag is not set here, so the jump fires no scroll listeners and no snap.
		scroller.forceFinished(true);
		setPos(index * itemHeight);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener l) {
		changingListeners.add(l);
	}

	public void addScrollingListener(OnWheelScrollListener l) {
		scrollingListeners.add(l);
	}

	public void addClickingListener(OnWheelClickedListener l) {
		clickingListeners.add(l);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int maxPos() {
		// The offset of the last item. For example, 10 items of 80 px give 720.
		return Math.max(0, count() - 1) * itemHeight;
	}

	private void setPos(int p) {
		pos = Math.max(0, Math.min(p, maxPos()));
		// Rounds to the nearest row. With rows of 80, pos 119 gives (119 + 40) / 80 = 1, and pos
		// 120 gives 2.
		int c = (pos + itemHeight / 2) / itemHeight;
		if (c != currentItem) {
			int old = currentItem;
			currentItem = c;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, c);
			}
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// With no adapter, touches are still consumed but nothing moves.
		if (adapter == null) {
			return true;
		}
		int a = e.getAction();
		if (a == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			dragging = true;
			// Stops parent containers from intercepting the rest of the gesture, so vertical drags
			// stay with the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(e);
		if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			invalidate();// computeScroll 负责停到某一项
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setPos(scroller.getCurrY());
			invalidate();
		} else if (scrolling && !dragging) {
			// Once the fling ends and the finger is up, this distance snaps pos onto currentItem
			// over 300 ms. The finish listeners fire on the later call where the distance has
			// reached 0.
			int d = currentItem * itemHeight - pos;
			if (d != 0) {
				scroller.startScroll(0, pos, 0, d, 300);
				invalidate();
			} else {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Height requested is one row per visible item, for example 5 × 80 = 400 px, subject to
		// the parent's spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize(itemHeight * visibleItems, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cx = getWidth() / 2, cy = getHeight() / 2;
		// 选中框
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
		canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The baseline offset that centres the text's ascent and descent vertically on each row's
		// centre line.
		float base = -(fm.ascent + fm.descent) / 2;
		// One extra row on each side covers rows that are partly scrolled in. With 5 visible
		// items, rows currentItem - 3 through currentItem + 3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = Math.max(0, currentItem - half); i <= currentItem + half && i < count(); i++) {
			// Views that are not TextViews are drawn as empty text.
			itemView = adapter.getItem(i, itemView, null);
			CharSequence t = itemView instanceof TextView ? ((TextView) itemView).getText() : "";
			paint.setColor(i == currentItem ? 0xFF222222 : 0xFF999999);
			// Row i sits i × itemHeight below the first row, shifted up by pos, so the item whose
			// offset equals pos lands on the centre line.
			canvas.drawText(t, 0, t.length(), cx, cy + i * itemHeight - pos + base, paint);
		}
	}
}
