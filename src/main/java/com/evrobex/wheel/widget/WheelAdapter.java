/*
 * Text source for a wheel: item count, items by index, and maximum length.
 */
package com.evrobex.wheel.widget;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
	
	int getMaximumLength();
}
