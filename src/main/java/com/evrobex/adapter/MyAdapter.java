/*
 * Pages through a fixed list of prepared views, adding each to the container when shown and
 * removing it when dropped; the last page's guide3 image opens LoginActivity from the given
 * activity.
 */
package com.evrobex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrobex.ztofficesystem.LoginActivity;
import com.evrobex.ztofficesystem.R;

import java.util.List;

public class MyAdapter extends PagerAdapter { 
	List<View> mylist; 
	Activity myactivity; 
	public MyAdapter(Activity outactivity,List<View> outlist) { 
		this.mylist=outlist; 
		this.myactivity=outactivity; 
	} 
	@Override 
	public int getCount() { 
		return mylist.size(); 
	} 
	@Override 
	public boolean isViewFromObject(View arg0, Object arg1) { 
		// instantiateItem returns the page view itself, so identity is enough to match a key to
		// its view.
		return arg0==arg1; 
	} 
	@Override 
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		container.removeView(mylist.get(position));
    } 

	@Override 
	public Object instantiateItem(ViewGroup container, int position) { 
		container.addView(mylist.get(position)); 
		// A new listener is set each time the last page is instantiated, replacing the one set
		// before.
		if(position==mylist.size()-1){ 
			ImageView img_start=(ImageView)mylist.get(position).findViewById(R.id.guide3); 
			img_start.setOnClickListener(new View.OnClickListener() { 
				@Override 
				public void onClick(View v) { 
					myactivity.startActivity(new Intent(myactivity,LoginActivity.class)); 
				} 
			}); 
		} 
		return mylist.get(position); 
	} 

}
