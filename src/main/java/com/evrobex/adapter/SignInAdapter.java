/*
 * Binds a list of DateRowBean to rows of item_sign, each with a time label and a button whose look
 * depends on the bean's check flag. Recycled rows reuse the Viewholder in their tag.
 */
package com.evrobex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evrobex.bean.DateRowBean;
import com.evrobex.ztofficesystem.R;

import java.util.List;

@SuppressLint("UseValueOf")
public class SignInAdapter extends BaseAdapter{

	private Context context;
	private List<DateRowBean> list;
	  
	public SignInAdapter(Context context, List<DateRowBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_sign, null);
			viewholder=new Viewholder();
			viewholder.tv_time=(TextView)convertView.findViewById(R.id.item_sign_tv_time);
			viewholder.btn_check=(Button)convertView.findViewById(R.id.item_sign_btn_check);
			
			convertView.setTag(viewholder); 
		}
		else{
			viewholder=(Viewholder)convertView.getTag();
		}
		
		// A check value of "0" shows the jifen_bg background with the points, e.g. integral 5
		// reads "5分"; any other value uses jifen_bg2 and clears the text. Both branches set
		// background and text, so a recycled row never keeps the previous state. getCheck() must
		// not return null.
		if(list.get(position).getCheck().equals("0")){
			viewholder.btn_check.setBackgroundResource(R.drawable.jifen_bg);
			viewholder.btn_check.setText(list.get(position).getIntegral()+"分");
		}
		else{
			viewholder.btn_check.setBackgroundResource(R.drawable.jifen_bg2);
			viewholder.btn_check.setText("");
		}
		viewholder.tv_time.setText(list.get(position).getTime());
		 
		 
		return convertView;
	}

	class Viewholder{
		TextView tv_time;
		
		Button btn_check;
		
	}

}
