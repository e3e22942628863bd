/*
 * Binds a list of ArrBean entries to list rows, each showing an avatar loaded by Glide, a nickname
 * and the username. Rows are recycled through a view holder stored as the row's tag, so the child
 * views are looked up only when a row is first inflated.
 */
package com.evrobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrobex.bean.ArrBean;
import com.evrobex.ztofficesystem.R;

import java.util.List;

/**
 * 中奖名单适配器（补写）：头像、昵称、手机号。
 */
public class ZjmdAdapter extends BaseAdapter {
	private Context context;
	private List<ArrBean> list;

	public ZjmdAdapter(Context context, List<ArrBean> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_zjmd, null);
			viewholder = new Viewholder();
			viewholder.img = (ImageView) convertView.findViewById(R.id.item_img_zjmd);
			viewholder.nickname = (TextView) convertView.findViewById(R.id.item_tv_nickname);
			viewholder.phone = (TextView) convertView.findViewById(R.id.item_tv_phone);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		ArrBean bean = list.get(position);
		// The placeholder shows until the image arrives, and a new load into the same view
		// replaces any earlier request, so a recycled row does not keep the previous entry's
		// avatar.
		Glide.with(context).load(bean.getImg()).centerCrop().placeholder(R.drawable.touxiang).into(viewholder.img);
		viewholder.nickname.setText(bean.getNick_name());
		viewholder.phone.setText(bean.getUsername());
		return convertView;
	}

	/**
	 * Holds one row's child views so findViewById runs only once per inflated row.
	 */
	class Viewholder {
		ImageView img;
		TextView nickname;
		TextView phone;
	}
}
