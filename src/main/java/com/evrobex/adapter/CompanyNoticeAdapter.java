/*
 * Binds a list of CompanyNoticeBean to rows of item_company_notice, showing the sender, content,
 * back text and two yyyy-MM-dd dates. A Viewholder stored in the row's tag lets recycled rows skip
 * the view lookups, and getView rewrites every field on each call, so no text from an earlier
 * position is left behind.
 */
package com.evrobex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrobex.bean.CompanyNoticeBean;
import com.evrobex.ztofficesystem.R;

import java.text.SimpleDateFormat;
import java.util.List;

/*
 * 公司公告
 */
@SuppressLint({ "UseValueOf", "SimpleDateFormat" })
public class CompanyNoticeAdapter extends BaseAdapter{

	private Context context;
	private List<CompanyNoticeBean> list;
	  
	public CompanyNoticeAdapter(Context context, List<CompanyNoticeBean> list) {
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
		// Ids are the positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_company_notice, null);
			viewholder=new Viewholder();
			viewholder.name=(TextView)convertView.findViewById(R.id.item_cn_name);
			viewholder.time_fabu=(TextView)convertView.findViewById(R.id.item_cn_time_fabu);
			viewholder.time_gonggao=(TextView)convertView.findViewById(R.id.item_cn_time_gonggao);
			viewholder.content=(TextView)convertView.findViewById(R.id.item_cn_content);
			viewholder.back=(TextView)convertView.findViewById(R.id.item_cn_back);
			convertView.setTag(viewholder); 
		}
		else{
			viewholder=(Viewholder)convertView.getTag();
		}
		viewholder.name.setText(list.get(position).getFrom());
		viewholder.content.setText(list.get(position).getContent());
		viewholder.back.setText(list.get(position).getBack());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");   
		 // Both date fields are derived from getCtime(); the seconds value gets three zeros
		 // appended to become milliseconds, so 1600000000 is formatted from 1600000000000.
		 String gonggao_time = format.format(new Long(list.get(position).getCtime()+"000"));
		 viewholder.time_gonggao.setText(gonggao_time);
		 SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");   
		 String fabu_time = format2.format(new Long(list.get(position).getCtime()+"000"));
		 viewholder.time_fabu.setText(fabu_time);
		return convertView;
	}

	// Caches the five text views, looked up once per inflated row.
	class Viewholder{
		TextView name;
		TextView time_gonggao;
		TextView time_fabu;
		TextView content;
		TextView back;
	}

}
