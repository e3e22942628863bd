/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package com.evrobex.wheel.widget;

public interface OnWheelScrollListener {
	
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
