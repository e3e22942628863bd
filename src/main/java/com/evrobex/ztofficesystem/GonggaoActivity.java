/*
 * Shows two notice fragments in a ViewPager, with a row of two tab TextViews and an underline
 * image that slides under the selected tab. onCreate must call ID before Adapter, LineWidth and
 * the listeners, because those use the views it finds. Tapping a tab only changes the pager item,
 * and the page change listener then recolours the tabs and moves the underline, so taps and swipes
 * share one path. Both the back button and the back key return to MainActivity.
 */
package com.evrobex.ztofficesystem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.adapter.FragmentAdapter;
import com.evrobex.fragment.ActivityNoticeFragment;
import com.evrobex.fragment.CompanyNoticeFragment;
import com.evrobex.utils.PublicStatics;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GonggaoActivity extends FragmentActivity {

	private ViewPager viewpager;
	private List<Fragment> list;

	/**
	 * Index i is pager page i: 0 is text_huoddong and 1 is text_gongsi, matching the fragment
	 * order in Adapter.
	 */
	private TextView[] texts = new TextView[2];
	private ImageView line;
	/**
	 * linewidth holds the x offset the last animation moved to, and width holds where the
	 * underline currently sits, which is the start point of the next animation.
	 */
	private int linewidth;
	private int width = 0;
	private Button gonggao_btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao);
		PublicStatics.TranslucentBar(this);
		ID();
		Adapter();
		LineWidth();
		setViewpager();
		ViewPagerOnclick onclick = new ViewPagerOnclick();
		for (int i = 0; i < texts.length; i++) {
			TextView text = texts[i];
			text.setOnClickListener(onclick);
		}
		gonggao_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(GonggaoActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	public void ID() {
		texts[0] = (TextView) findViewById(R.id.text_huoddong);
		texts[1] = (TextView) findViewById(R.id.text_gongsi);
		line = (ImageView) findViewById(R.id.line_gonggao);
		viewpager = (ViewPager) findViewById(R.id.viewpager_gonggao);
		gonggao_btn_back = (Button) findViewById(R.id.gonggao_btn_back);
	}

	public void Adapter() {
		list = new ArrayList<Fragment>();
		list.add(new ActivityNoticeFragment());
		list.add(new CompanyNoticeFragment());
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), list);
		viewpager.setAdapter(adapter);
	}

	/**
	 * Full screen width in pixels of the default display, used to size the underline.
	 */
	public int getWidths() {
		DisplayMetrics dis = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dis);
		int width = dis.widthPixels;
		return width;
	}

	// 设置游标的宽度
	public int LineWidth() {
		// Sizes the underline to screen width divided by tab count, e.g. 1080 / 2 = 540 px. The
		// returned line.getWidth() is the width from the last layout pass, which is 0 before the
		// first layout.
		LinearLayout.LayoutParams linewidth = (LinearLayout.LayoutParams) line.getLayoutParams();
		linewidth.width = getWidths() / texts.length;
		line.setLayoutParams(linewidth);
		return line.getWidth();
	}

	public void setViewpager() {
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				textColor(arg0);
				Animation(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * index comes from onPageSelected and must be 0 or 1: every tab is reset to black, then the
	 * chosen one is highlighted.
	 */
	public void textColor(int index) {
		for (int i = 0; i < texts.length; i++) {
			texts[i].setTextColor(Color.BLACK);
		}
		texts[index].setTextColor(Color.parseColor("#38adff"));
	}

	public void Animation(int index) {
		// The target offset is the underline width times the page index. With 540 px, moving from
		// page 0 to page 1 animates x from 0 to 540, and moving back animates from 540 to 0.
		linewidth = LineWidth() * index;
		TranslateAnimation tran = new TranslateAnimation(width, linewidth, 0,
				0);
		tran.setDuration(200);
		// A TranslateAnimation does not move the view's layout, so fill-after is what keeps the
		// underline at its end position.
		tran.setFillAfter(true);
		tran.setInterpolator(new AccelerateDecelerateInterpolator());
		line.setAnimation(tran);
		// Records the end point so the next animation starts where this one stopped.
		width = linewidth;
	}

	/**
	 * Tab clicks only select the page; colour and underline updates come through onPageSelected.
	 */
	class ViewPagerOnclick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.text_huoddong:
				viewpager.setCurrentItem(0);
				break;
			case R.id.text_gongsi:
				viewpager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(GonggaoActivity.this, MainActivity.class);
			startActivity(myIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
}
