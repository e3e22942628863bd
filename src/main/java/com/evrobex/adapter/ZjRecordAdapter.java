/*
 * Binds a list of RecordBean to rows of item_zjjl, showing title, postorder, a shipping status
 * label and a month-day creation date. The Viewholder kept in each row's tag spares recycled rows
 * the view lookups, and every field is rewritten on each getView call, including an empty status
 * text for unknown codes, so recycled rows show no stale data.
 */
package com.evrobex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.bean.RecordBean;
import com.evrobex.ztofficesystem.R;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint({ "UseValueOf", "SimpleDateFormat" })
public class ZjRecordAdapter extends BaseAdapter{

	private Context context;
	private List<RecordBean> list;
	  
	public ZjRecordAdapter(Context context, List<RecordBean> list) {
		super();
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
		// Position is used as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_zjjl, null);
			viewholder=new Viewholder();
			viewholder.title=(TextView)convertView.findViewById(R.id.item_zjjl_title);
			viewholder.postorder=(TextView)convertView.findViewById(R.id.item_zjjl_postorder);
			viewholder.ctime=(TextView)convertView.findViewById(R.id.item_zjjl_ctime);
			viewholder.status=(TextView)convertView.findViewById(R.id.item_zjjl_status);
			convertView.setTag(viewholder); 
		}
		else{
			viewholder=(Viewholder)convertView.getTag();
		}
		viewholder.title.setText(list.get(position).getTitle());
		viewholder.postorder.setText(list.get(position).getPostorder());
		// Status "1" shows shipped and "2" shows not shipped, while other values clear the text.
		// getStatus() must not return null.
		if(list.get(position).getStatus().equals("1")){
			viewholder.status.setText("已发货");
		}
		else if(list.get(position).getStatus().equals("2")){
			viewholder.status.setText("未发货");
		}
		else{
			viewholder.status.setText("");
		}
		 
		 // Only month and day are shown: the stored seconds get "000" appended to make
		 // milliseconds, so ctime 1500000000 is formatted from 1500000000000 as MM-dd, with no
		 // year.
		 SimpleDateFormat format = new SimpleDateFormat("MM-dd");   
		 String time = format.format(new Long(list.get(position).getCtime()+"000"));
		 viewholder.ctime.setText(time);
		return convertView;
	}

	class Viewholder{
		TextView title;
		TextView postorder;
		TextView ctime;
		TextView status;
	}

}
