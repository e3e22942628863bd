/*
 * The region table is loaded once per process into a static map shared by every picker and by
 * split. show builds the popup lazily on its first call. The wheels cascade: changing the province
 * rebuilds the city wheel, and that rebuilds the district wheel, each reset to its first entry.
 * onChanged is the listener for both upper wheels.
 */
package com.evrobex.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrobex.wheel.widget.OnWheelChangedListener;
import com.evrobex.wheel.widget.WheelView;
import com.evrobex.wheel.widget.adapters.ArrayWheelAdapter;
import com.evrobex.ztofficesystem.R;

/**
 * 地区选择弹窗（pop_select_address）：省、市、区三个滚轮。地区读自 assets/regions.txt，
 * 每行一个市："省 市 区 区 ..."（空白分隔，按出现顺序）。确定后把 "省 市 区" 写进 target，
 * 选中的值留在 province、city、district（未确定前为 null）。
 */
public class RegionPicker implements OnWheelChangedListener {
	/**
	 * Maps province to a map of city to districts, ordered as lines appear in the file; a repeated
	 * province adds its city to the existing entry, and a repeated city replaces its districts.
	 */
	private static LinkedHashMap<String, LinkedHashMap<String, String[]>> regions;
	private Context context;
	private TextView target;
	private PopupWindow pop;
	private WheelView wv_province, wv_city, wv_district;
	private String[] provinces, cities, districts;
	public String province, city, district;

	public RegionPicker(Context context, TextView target) {
		this.context = context;
		this.target = target;
		load(context);
	}

	private static void load(Context context) {
		// Later calls reuse the table; if reading fails, the map stays as filled so far, possibly
		// empty, and is never retried.
		if (regions != null) {
			return;
		}
		regions = new LinkedHashMap<String, LinkedHashMap<String, String[]>>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets()
					.open("regions.txt"), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] s = line.trim().split("\\s+");
				// Lines with fewer than three fields, such as blank lines, have no district and
				// are skipped.
				if (s.length < 3) {
					continue;
				}
				LinkedHashMap<String, String[]> m = regions.get(s[0]);
				if (m == null) {
					m = new LinkedHashMap<String, String[]>();
					regions.put(s[0], m);
				}
				// Example: the line "A B x y" stores districts [x, y] under city B of province A.
				m.put(s[1], Arrays.copyOfRange(s, 2, s.length));
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 把连写的 "省市区" 拆回三段；地区表里没有时返回 null */
	public static String[] split(Context context, String diqu) {
		load(context);
		for (String p : regions.keySet()) {
			for (String c : regions.get(p).keySet()) {
				for (String d : regions.get(p).get(c)) {
					// Names are joined with no separator, so if two combinations join to the same
					// text, the first in file order wins.
					if ((p + c + d).equals(diqu)) {
						return new String[] { p, c, d };
					}
				}
			}
		}
		return null;
	}

	/** 在 parent 所在窗口底部弹出 */
	public void show(View parent) {
		if (pop == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.pop_select_address, null);
			wv_province = (WheelView) view.findViewById(R.id.id_province);
			wv_city = (WheelView) view.findViewById(R.id.id_city);
			wv_district = (WheelView) view.findViewById(R.id.id_district);
			provinces = regions.keySet().toArray(new String[0]);
			wv_province.setViewAdapter(new ArrayWheelAdapter(context, provinces));
			wv_province.addChangingListener(this);
			wv_city.addChangingListener(this);
			updateCities();
			view.findViewById(R.id.pop_btn_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmed values are read from the wheels at click time, so they reflect
					// whatever the cascade left showing.
					province = provinces[wv_province.getCurrentItem()];
					city = cities[wv_city.getCurrentItem()];
					district = districts[wv_district.getCurrentItem()];
					target.setText(province + " " + city + " " + district);
					pop.dismiss();
				}
			});
			pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			pop.setOutsideTouchable(true);
		}
		// Later calls reopen the same popup, so the wheels keep their last positions.
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == wv_province) {
			updateCities();
		} else if (wheel == wv_city) {
			updateDistricts();
		}
	}

	private void updateCities() {
		// The city list comes from the currently selected province; the wheel then resets to its
		// first city and the districts are rebuilt to match.
		cities = regions.get(provinces[wv_province.getCurrentItem()]).keySet().toArray(new String[0]);
		wv_city.setViewAdapter(new ArrayWheelAdapter(context, cities));
		wv_city.setCurrentItem(0);
		updateDistricts();
	}

	private void updateDistricts() {
		districts = regions.get(provinces[wv_province.getCurrentItem()]).get(
				cities[wv_city.getCurrentItem()]);
		wv_district.setViewAdapter(new ArrayWheelAdapter(context, districts));
		wv_district.setCurrentItem(0);
	}
}
