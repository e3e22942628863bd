/*
 * Feeds a list of DepartmentBean rows to a list widget, one row per bean showing its name, with a
 * marker image visible only on the row whose position equals the selected index. setSelectItem
 * only stores the index and does not redraw, so callers must refresh the list themselves for the
 * marker to move.
 */
package com.evrobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.bean.DepartmentBean;
import com.evrobex.ztofficesystem.R;

import java.util.List;

/**
 * 投诉部门列表适配器（补写）：选中的那一行显示选中标记。
 */
public class DepartmentAdapter extends BaseAdapter {
	private Context context;
	private List<DepartmentBean> list;
	/**
	 * -1 matches no position, so no marker shows until a row is chosen.
	 */
	private int selectItem = -1;

	public DepartmentAdapter(Context context, List<DepartmentBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tousu_department, null);
			viewholder = new Viewholder();
			viewholder.name = (TextView) convertView.findViewById(R.id.item_depart_name);
			viewholder.img = (ImageView) convertView.findViewById(R.id.item_depart_img);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		viewholder.name.setText(list.get(position).getName());
		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// when the selection moves.
		viewholder.img.setVisibility(position == selectItem ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
