/*
 * Binds a list of ActivityNoticeBean to rows of item_activity_notice, showing each notice's
 * content, back text, two dates and a status image. getView reuses a recycled row through the
 * Viewholder kept in its tag, so the findViewById lookups run only when a row is first inflated,
 * and later calls only rebind the fields.
 */
package com.evrobex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.bean.ActivityNoticeBean;
import com.evrobex.ztofficesystem.R;

import java.text.SimpleDateFormat;
import java.util.List;

/*
 *  activity情况
 */
@SuppressLint({ "UseValueOf", "SimpleDateFormat" })
public class ActivityNoticeAdapter extends BaseAdapter{

	private Context context;
	private List<ActivityNoticeBean> list;
	  
	public ActivityNoticeAdapter(Context context, List<ActivityNoticeBean> list) {
		super();
		this.context = context;
		// The caller's list is kept by reference, so later changes to it show once the adapter is
		// notified.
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
		// The row position doubles as the id, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_activity_notice, null);
			viewholder=new Viewholder();
			viewholder.img=(ImageView)convertView.findViewById(R.id.item_img_activity);
			viewholder.time_fabu=(TextView)convertView.findViewById(R.id.item_an_time_fabu);
			viewholder.time_gonggao=(TextView)convertView.findViewById(R.id.item_an_time);
			viewholder.content=(TextView)convertView.findViewById(R.id.item_an_content);
			viewholder.back=(TextView)convertView.findViewById(R.id.item_an_back);
			convertView.setTag(viewholder); 
		}
		else{
			viewholder=(Viewholder)convertView.getTag();
		}
		viewholder.content.setText(list.get(position).getContent());
		viewholder.back.setText(list.get(position).getBack());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");   
		 // Appending "000" to the stored seconds value turns it into milliseconds before
		 // formatting: a start time of 1500000000 is parsed as 1500000000000.
		 String gonggao_time = format.format(new Long(list.get(position).getStarttime()+"000"));
		 viewholder.time_gonggao.setText(gonggao_time);
		 SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");   
		 String fabu_time = format2.format(new Long(list.get(position).getCtime()+"000"));
		 viewholder.time_fabu.setText(fabu_time);
		 
		 int status=list.get(position).getStatus();
		 // Only status 1, 2 and 3 set a background; any other value sets none, so a recycled row
		 // keeps the image it last showed.
		 if(status==1){
			 viewholder.img.setBackgroundResource(R.drawable.weikaishi);
		 }
		 else if(status==2){
			 viewholder.img.setBackgroundResource(R.drawable.zhengzaijinxing);
		 }
		 else if(status==3){
			 viewholder.img.setBackgroundResource(R.drawable.huodongjieshu);
		 }
		 
		return convertView;
	}

	class Viewholder{
		ImageView img;
		TextView time_gonggao;
		TextView time_fabu;
		TextView content;
		TextView back;
	}

}
