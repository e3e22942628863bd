/*
 * Adapts a String array to the wheel's adapter interface. Every item is shown as a TextView
 * holding that array entry, and a passed-in TextView is reused instead of creating a new one. The
 * item count is the array length, and observer registration is handed to an Android
 * DataSetObservable.
 */
package com.evrobex.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in adapter written for this app: the items of a String array, each as a TextView.
 */
public class ArrayWheelAdapter implements WheelViewAdapter {
	private Context context;
	/**
	 * The caller's array is stored as is, so later changes to its entries show up at the next
	 * draw.
	 */
	private String[] items;
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Any view that is not a TextView, including null, is replaced by a new TextView. An index
		// outside the array throws ArrayIndexOutOfBoundsException.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setText(items[index]);
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Returns the passed view unchanged, which may be null.
		return convertView;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
