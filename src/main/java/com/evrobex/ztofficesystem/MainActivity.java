/*
 * Builds the home screen: viewInit binds views and listeners, then onCreate, when a network is
 * present, fills the side menu from Constant's profile values, loads one avatar URL into two image
 * views and starts a thread that fetches the home data. The fetch callback fills the banner lists,
 * the notice text and the live-stream fields (begin, start_time, url), which btnListener later
 * reads for the live button. onClick opens one of several screens and then finishes this activity,
 * and a second back press within two seconds ends the process.
 */
package com.evrobex.ztofficesystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrobex.adapter.ImagePagerAdapter;
import com.evrobex.bean.BannerBean;
import com.evrobex.utils.CheckingUtils;
import com.evrobex.utils.Constant;
import com.evrobex.utils.PublicStatics;
import com.evrobex.utils.ToastShow;
import com.evrobex.view.CircularImage;
import com.evrobex.view.SlideMenu;
import com.evrobex.view.ViewFlow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class MainActivity extends Activity {
	/**
	 * Starts at 0, so the first back press always gives a gap above 2000 ms and shows the hint
	 * instead of exiting.
	 */
	private long exitTime;// 定义一个变量，记录点击返回键的时间
	private Button btn_zhibo, btn_peixunzhuanqu;
	private TextView menu_tv_address, menu_tv_vip, menu_tv_nicheng,main_tv_notice;
	private CircularImage menu_img_touxiang, main_img_touxiang;
	private ViewFlow mViewFlow;
	private ToastShow toast;
	/**
	 * These two lists are filled in step by the fetch callback, so index i in each refers to the
	 * same banner; nothing here clears them, so each fetch appends.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();// 轮播图的图片
	private ArrayList<String> linkUrlArray = new ArrayList<String>();// 轮播图的链接
	/**
	 * Read once in onCreate; it decides whether the fetch thread is started at all.
	 */
	private boolean ifNet;// 网络

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bPermission gates the live button in btnListener; it is set here before any click can
		// reach that listener.
		bPermission = checkPublishPermission();
		setContentView(R.layout.activity_main);
		PublicStatics.TranslucentBar(MainActivity.this);
		ifNet = CheckingUtils.isNetworkConnected(MainActivity.this);
		// viewInit must come before the branch, because both branches use toast and the menu views
		// it binds.
		viewInit();
		if (ifNet == false) {
			toast.toastShow("数据加载失败，请检查您的网络！");
		} else {
			menu_tv_nicheng.setText(Constant.NAME);
			menu_tv_vip.setText(Constant.LV);
			menu_tv_address.setText(Constant.AREA);
			Glide.with(MainActivity.this).load(Constant.IMG).centerCrop()
					.placeholder(R.drawable.touxiang).crossFade()
					.into(main_img_touxiang);
			Glide.with(MainActivity.this).load(Constant.IMG).centerCrop()
					.placeholder(R.drawable.touxiang).crossFade()
					.into(menu_img_touxiang);
			// Started only when online; offline, banner_list, content, begin and url stay null, so
			// the live button then does nothing.
			new MyThread_main().start();
		}
	}

	/**
	 * 检查动态权限（收集未授予的权限，但不发起请求）
	 * 
	 * @return 始终返回 true
	 */
	private boolean checkPublishPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissions = new ArrayList<String>();
			if (checkCallingPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}
			if (checkCallingPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
				permissions.add("android.permission.CAMERA");
			}
			if (checkCallingPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
				permissions.add("android.permission.READ_PHONE_STATE");
			}
			if (checkCallingPermission("android.permission.SYSTEM_ALERT_WINDOW") != PackageManager.PERMISSION_GRANTED) {
				permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only request code 100 is handled: any denied result returns early and leaves bPermission
		// as it was, while an empty or all-granted array sets it to true.
		switch (requestCode) {
		case WRITE_PERMISSION_REQ_CODE:
			for (int ret : grantResults) {
				if (ret != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}
			bPermission = true;
			break;
		default:
			break;
		}
	}

	/**
	 * One instance is shared, and each run of MyThread_main reconfigures it before sending.
	 */
	private HttpUtils http = new HttpUtils();

	public class MyThread_main extends Thread {
		@Override
		public void run() {
			// Cache entries expire after 5 s, and both the connect and read timeouts are 5000 ms.
			http.configCurrentHttpCacheExpiry(1000 * 5);
			http.configTimeout(5000);
			http.configSoTimeout(5000);
			http.send(HttpRequest.HttpMethod.GET, Constant.ShouYeUrl,
					new RequestCallBack<String>() {
						// Failure is ignored, so the notice, the banner and the live fields keep
						// their previous values, or null.
						public void onFailure(HttpException arg0, String arg1) {
						}

						@SuppressLint({ "UseValueOf", "SimpleDateFormat" })
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jo = new JSONObject(
										responseInfo.result);
								JSONArray ja_banner = jo
										.getJSONArray("banner");
								// Replaced with a new list on every successful response, unlike
								// the two URL lists, which keep growing.
								banner_list = new ArrayList<BannerBean>();
								for (int i = 0; i < ja_banner.length(); i++) {
									BannerBean bannerbean = new BannerBean();
									imageUrlList.add(ja_banner.getJSONObject(i).getString("img"));
									linkUrlArray.add(ja_banner.getJSONObject(i).getString("url"));
									bannerbean.setImg(ja_banner.getJSONObject(i).getString("img"));
									bannerbean.setUrl(ja_banner.getJSONObject(i).getString("url"));
									bannerbean.setType(ja_banner.getJSONObject(i).getString("type"));
									banner_list.add(bannerbean);
								}

								JSONObject jo_adver = jo.getJSONObject("adver");
								content = jo_adver.getString("content");

								JSONObject jo_zhibo = jo.getJSONObject("zhibo");
								begin = jo_zhibo.getString("begin");
								ctime = jo_zhibo.getString("ctime");
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
								// ctime holds seconds; appending "000" turns it into milliseconds
								// for the Long, e.g. "86400" becomes 86400000 ms, one day after
								// the epoch, printed as yyyy-MM-dd.
								start_time = format.format(new Long(ctime+"000"));
								url = jo_zhibo.getString("url");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// These run even after a JSONException, using whatever was parsed
							// before it threw; banner_list may then be null or only partly filled.
							main_tv_notice.setText(content);
							initBanner(imageUrlList, banner_list);
						}
					});
		}
	}

	private String content,url;
	private String ctime,start_time,begin;
	private List<BannerBean> banner_list;
	/**
	 * Passed as the decode_type and media_type extras when btnListener opens the video player.
	 */
	private String decodeType = "software";
	private String mediaType = "livestream";
	private boolean bPermission = false;
	/**
	 * Must match the case label in onRequestPermissionsResult.
	 */
	private final int WRITE_PERMISSION_REQ_CODE = 100;

	@SuppressWarnings("deprecation")
	private void initBanner(ArrayList<String> imageUrlList,
			List<BannerBean> list) {
		// The adapter gets the image URLs, the link list and the bean list together, with infinite
		// looping on.
		mViewFlow.setAdapter(new ImagePagerAdapter(this, imageUrlList,
				linkUrlArray, banner_list).setInfiniteLoop(true));
		mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数，
		mViewFlow.setTimeSpan(3000);
		mViewFlow.setSelection(imageUrlList.size()); // 设置初始位置
	}

	/**
	 * Every click, including an id not listed below, cancels the toast and finishes this activity.
	 * Returning here therefore needs the opened screen to start MainActivity again, as
	 * NianhuiActivity does.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nianhui:
			startActivity(new Intent(MainActivity.this, NianhuiActivity.class));
			break;
		case R.id.menu_rl_grzl:
			startActivity(new Intent(MainActivity.this, PersonMsgActivity.class));
			break;
		case R.id.menu_rl_zjjl:
			startActivity(new Intent(MainActivity.this, ZjRecordActivity.class));
			break;
		case R.id.menu_rl_qchc:
			startActivity(new Intent(MainActivity.this,
					CleanCacheActivity.class));
			break;
		case R.id.menu_rl_shdz:
			startActivity(new Intent(MainActivity.this, ShAddressActivity.class));
			break;
		case R.id.btn_qiandao:
			startActivity(new Intent(MainActivity.this, SignInActivity.class));
			break;
		case R.id.btn_huodonggonggao:
			startActivity(new Intent(MainActivity.this, GonggaoActivity.class));
			break;
		case R.id.btn_zhuanpan:
			Intent intent = new Intent(MainActivity.this,
					ChouJiangZhuanPanActivity.class);
			// The target screen receives the extra "zhuanpan" with the value 1.
			intent.putExtra("zhuanpan", 1);
			startActivity(intent);
			break;
		case R.id.btn_paihangbang:
			startActivity(new Intent(MainActivity.this, RankingActivity.class));
			break;
		case R.id.btn_wodebumen:
			startActivity(new Intent(MainActivity.this,
					MyDepartmentActivity.class));
			break;
		}
		toast.toastCancel();
		finish();
	}

	private SlideMenu slideMenu;

	/**
	 * Handles the avatar, live and training buttons; unlike onClick it never finishes the
	 * activity.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_img_touxiang:
				// The avatar toggles the slide menu: it opens when the main screen is showing and
				// closes otherwise.
				if (slideMenu.isMainScreenShowing()) {
					slideMenu.openMenu();
				} else {
					slideMenu.closeMenu();
				}
				break;
			case R.id.btn_zhibo:
				if (bPermission) {
					 // begin comes from the fetched data: "1" shows the start date, "2" opens the
					 // player with url, and any other value, including null before a successful
					 // fetch, does nothing.
					 if("1".equals(begin)){
						 	toast.toastShow("中天年会直播将于"+start_time+ "开始，敬请期待!"); 
					 }else if("2".equals(begin)){
							Intent it = new Intent(MainActivity.this, NEVideoPlayerActivity.class);
							it.putExtra("media_type", mediaType);
							it.putExtra("decode_type", decodeType);
							it.putExtra("videoPath", url);
							startActivity(it);
					 }
				} else {
					toast.toastShow("请先允许app所需要的权限");
				}
				break;
			case R.id.btn_peixunzhuanqu:
				toast.toastShow("该功能正在修建中~请稍后再来尝试哦！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds views from activity_main and attaches btnListener to the avatar, training and live
	 * buttons; it must run before any use of toast or slideMenu.
	 */
	public void viewInit() {
		toast = new ToastShow(MainActivity.this);
		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		main_tv_notice =(TextView) findViewById(R.id.main_tv_notice);
		menu_tv_nicheng = (TextView) findViewById(R.id.menu_tv_nicheng);
		menu_tv_vip = (TextView) findViewById(R.id.menu_tv_vip);
		menu_tv_address = (TextView) findViewById(R.id.menu_tv_address);
		main_img_touxiang = (CircularImage) findViewById(R.id.main_img_touxiang);
		menu_img_touxiang = (CircularImage) findViewById(R.id.menu_img_touxiang);
		btn_peixunzhuanqu = (Button) findViewById(R.id.btn_peixunzhuanqu);
		btn_zhibo = (Button) findViewById(R.id.btn_zhibo);
		main_img_touxiang.setOnClickListener(btnListener);
		btn_peixunzhuanqu.setOnClickListener(btnListener);
		btn_zhibo.setOnClickListener(btnListener);
	}

	// 再次点击返回退出程序
	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("ShowToast")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { // 判断是否是返回键动作
			// E.g. presses at 10000 ms and 11500 ms differ by 1500, so the app exits; presses at
			// 10000 ms and 13000 ms differ by 3000, so the hint shows again and exitTime resets.
			if ((System.currentTimeMillis() - exitTime) > 2000) { // 判断两次点击的间隔时间是否大于2000毫秒，即2秒
				toast.toastShow("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				toast.toastCancel();
				finish();
				// Ends the whole process right after finishing this activity.
				System.exit(0);
			}
			// The back key is consumed in both branches, so the default back handling never runs
			// here.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
