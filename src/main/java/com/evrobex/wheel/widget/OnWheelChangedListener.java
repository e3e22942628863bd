/*
 * Callback for a wheel's selected value moving from one value to another.
 */
package com.evrobex.wheel.widget;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
