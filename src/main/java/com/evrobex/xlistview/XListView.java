/*
 * Extends ListView with a pull-down header for refreshing and an optional pull-up or tappable
 * footer for loading more. onTouchEvent reads the finger's movement and resizes the header height
 * or the footer's bottom padding, with resistance applied. On release it starts a refresh or a
 * load, and animate eases either size back. mRefreshing and mLoading block overlapping requests
 * until the owner calls stopRefresh or stopLoadMore, which reset the header and footer.
 */
package com.evrobex.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.ztofficesystem.R;

/**
 * 下拉刷新、上拉加载的 ListView（补写）。
 * 头部：箭头、提示文字（下拉刷新/松开刷新/加载中）、最近更新时间；
 * setPullLoadEnable(true) 后显示底部，点击或到底上拉即加载更多。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeaderView, mFooterView, mHeaderProgress, mFooterProgress, mFooterContent;
	private ImageView mArrow;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private int mHeaderHeight, mPullLoadDelta; // 头部高度；上拉超过此距离松手即加载
	/**
	 * -1 means there is no reference point yet. The next event supplies one, even when that event
	 * is a move that had no preceding down.
	 */
	private float mLastY = -1;
	private boolean mRefreshing, mLoading, mPullLoad;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * d);
		mPullLoadDelta = (int) (50 * d);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed at height 0. It is added as non-selectable, so tapping it
		// does nothing.
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		// The footer row stays in the list either way; only its content and click handler are
		// switched.
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		mFooterView.setOnClickListener(enable ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		} : null);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderState(false);
			// Collapses the header from whatever height it was held at down to 0.
			animate(true, mHeaderView.getLayoutParams().height, 0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterProgress.setVisibility(GONE);
			mFooterHint.setVisibility(VISIBLE);
			mFooterHint.setText(R.string.more);
		}
	}

	private void startLoadMore() {
		// A refresh in progress also blocks loading more, so at most one request is ever
		// outstanding.
		if (mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(VISIBLE);
		mFooterHint.setVisibility(GONE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int h) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			// Covers a header that has no layout params yet. Negative requested heights are stored
			// as 0.
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
		}
		lp.height = Math.max(0, h);
		mHeaderView.setLayoutParams(lp);
	}

	/** ready: 已拉过头部高度，松手刷新 */
	private void setHeaderState(boolean ready) {
		// While refreshing, the progress indicator replaces the arrow. The arrow flips 180 degrees
		// once a release would trigger a refresh.
		mArrow.setVisibility(mRefreshing ? INVISIBLE : VISIBLE);
		mHeaderProgress.setVisibility(mRefreshing ? VISIBLE : INVISIBLE);
		mArrow.setRotation(ready ? 180 : 0);
		if (mRefreshing) {
			mHeaderHint.setText("正在加载...");
		} else {
			mHeaderHint.setText(ready ? R.string.release_to_refresh : R.string.pull_to_refresh);
		}
	}

	/** header 为 true 时改头部高度，否则改底部的下边距 */
	private void animate(final boolean header, int from, int to) {
		ValueAnimator anim = ValueAnimator.ofInt(from, to).setDuration(250);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				int v = (Integer) a.getAnimatedValue();
				if (header) {
					setHeaderHeight(v);
				} else {
					mFooterView.setPadding(0, 0, 0, v);
				}
			}
		});
		anim.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sizes are read before this event's change is applied, so readiness and release decisions
		// use the height left by the previous move.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		int headerH = mHeaderView.getLayoutParams().height;
		int footerPad = mFooterView.getPaddingBottom();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header stretches only when the list is at its top and either the header is
			// already open or the finger moves down.
			if (getFirstVisiblePosition() == 0 && (headerH > 0 || dy > 0)) {
				// Resistance is 1.8. A 90 px downward move grows the header by 50 px, so at
				// density 3 the 180 px threshold needs about 324 px of travel.
				setHeaderHeight(headerH + (int) (dy / 1.8f));
				if (!mRefreshing) {
					setHeaderState(headerH > mHeaderHeight);
				}
				// Keeps the list pinned to its top while the header is being stretched.
				setSelection(0);
			} else if (mPullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerPad > 0 || dy < 0)) {
				// Pulling up (negative dy) adds bottom padding at the same 1.8 resistance. Padding
				// never drops below 0.
				mFooterView.setPadding(0, 0, 0, Math.max(0, footerPad - (int) (dy / 1.8f)));
				if (footerPad > mPullLoadDelta) {
					mFooterHint.setText("松开载入更多");
				} else {
					mFooterHint.setText(R.string.more);
				}
			}
			break;
		default: // 松手
			mLastY = -1;
			if (headerH > 0) {
				if (!mRefreshing && headerH > mHeaderHeight) {
					mRefreshing = true;
					setHeaderState(false);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// An active refresh holds the header open at its threshold height, or lower if it
				// was never pulled that far. Otherwise the header collapses to 0.
				animate(true, headerH, mRefreshing ? Math.min(headerH, mHeaderHeight) : 0);
			}
			if (footerPad > 0) {
				if (footerPad > mPullLoadDelta) {
					startLoadMore();
				} else {
					mFooterHint.setText(R.string.more);
				}
				// The footer padding always eases back to 0, whether or not a load started.
				animate(false, footerPad, 0);
			}
			break;
		}
		// The event still reaches ListView, so normal scrolling and clicks work alongside the pull
		// handling.
		return super.onTouchEvent(ev);
	}
}
