/*
 * View source for a wheel. It builds each item's view or an empty placeholder, reports the item
 * count, and lets observers register for data changes.
 */
package com.evrobex.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	
	   View getEmptyItem(View convertView, ViewGroup parent);

	    View getItem(int index, View convertView, ViewGroup parent);

	    int getItemsCount();

	    void registerDataSetObserver(DataSetObserver observer);

	    void unregisterDataSetObserver(DataSetObserver observer);
}
