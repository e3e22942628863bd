/*
 * Callback for a click on a wheel item, given by index.
 */
package com.evrobex.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
