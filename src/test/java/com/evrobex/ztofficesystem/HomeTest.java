/*
 * Tests the home screen: the user info in the side menu, the notice and banner flow filled from
 * ShouYeUrl, the avatar toggling the SlideMenu, the live-stream button before and during the
 * broadcast, the training notice, the first back press and every feature button. home() waits
 * until the ViewFlow has an adapter, which marks the home-page reply as handled. page() reads one
 * object from that same reply to get expected values. idleFor advances the main looper's clock, so
 * timed scrolls and the banner roll run without real waiting.
 */
package com.evrobex.ztofficesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.evrobex.utils.Constant;
import com.evrobex.view.SlideMenu;
import com.evrobex.view.ViewFlow;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class HomeTest extends PortalTestBase {
	/** Logs in and waits for the home page's answer. */
	static MainActivity home() throws Exception {
		final MainActivity m = login(PHONE, PWD);
		waitUntil("home page", () -> ((ViewFlow) m.findViewById(R.id.viewflow)).getAdapter() != null);
		return m;
	}

	static JSONObject page(String key) throws Exception {
		return new JSONObject(get(Constant.ShouYeUrl)).getJSONObject(key);
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void homeShowsUserNoticeAndRollingBanners() throws Exception {
		MainActivity m = home();
		assertEquals("张伟", text(m, R.id.menu_tv_nicheng));
		assertEquals("VIP3", text(m, R.id.menu_tv_vip));
		assertEquals("杭州", text(m, R.id.menu_tv_address));
		assertEquals(page("adver").getString("content"), text(m, R.id.main_tv_notice));
		JSONArray banners = new JSONObject(get(Constant.ShouYeUrl)).getJSONArray("banner");
		ViewFlow flow = (ViewFlow) m.findViewById(R.id.viewflow);
		for (int i = 0; i < banners.length(); i++) {
			// The adapter items are the banner image addresses, in the server's order.
			assertEquals(banners.getJSONObject(i).getString("img"), flow.getAdapter().getItem(i));
		}
		// the first banner is a link: it opens in the browser
		flow.getSelectedView().performClick();
		Intent web = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(banners.getJSONObject(0).getString("url"), web.getDataString());
		// after its time span the flow rolls on to the flash sale
		idleFor(3400);
		flow.getSelectedView().performClick();
		assertEquals("QiangGouActivity", nextScreen(m));
	}

	@Test
	public void avatarOpensThenClosesMenu() throws Exception {
		MainActivity m = login(PHONE, PWD);
		SlideMenu menu = (SlideMenu) m.findViewById(R.id.slide_menu);
		click(m, R.id.main_img_touxiang);
		idleFor(400);
		// An open menu is scrolled to a negative X; closing it returns the scroll to 0.
		assertFalse(menu.isMainScreenShowing());
		assertTrue(menu.getScrollX() < 0);
		click(m, R.id.main_img_touxiang);
		idleFor(400);
		assertTrue(menu.isMainScreenShowing());
		assertEquals(0, menu.getScrollX());
	}

	@Test
	public void liveStreamNotYetShowsStartDate() throws Exception {
		MainActivity m = home();
		click(m, R.id.btn_zhibo);
		// ctime is in seconds, so it is multiplied by 1000 for Date, and the toast shows that date
		// as yyyy-MM-dd.
		Date start = new Date(page("zhibo").getLong("ctime") * 1000);
		assertEquals("中天年会直播将于" + new SimpleDateFormat("yyyy-MM-dd").format(start)
				+ "开始，敬请期待!", toast());
		assertNull(nextScreen(m));
	}

	@Test
	public void liveStreamOnAirPlaysInPlayer() throws Exception {
		// Restarts the server with portal.live.offset set to -5, which is the setting under which
		// the button opens the player instead of showing the start-date notice.
		restartWith("portal.live.offset", "-5");
		MainActivity m = home();
		click(m, R.id.btn_zhibo);
		NEVideoPlayerActivity player = (NEVideoPlayerActivity) follow(m);
		String url = page("zhibo").getString("url");
		// The player shows the stream address as its title and plays that same address.
		assertEquals(url, text(player, R.id.file_name));
		assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
		click(player, R.id.player_exit);
		assertTrue(player.isFinishing());
	}

	@Test
	public void trainingButtonShowsNotice() throws Exception {
		MainActivity m = login(PHONE, PWD);
		click(m, R.id.btn_peixunzhuanqu);
		assertEquals("该功能正在修建中~请稍后再来尝试哦！", toast());
		assertNull(nextScreen(m));
	}

	/** Only the first press: a second within 2 s calls System.exit. */
	@Test
	public void firstBackPressAsksForAnother() throws Exception {
		MainActivity m = login(PHONE, PWD);
		// true means the key was consumed, and the activity must not be finishing after this first
		// press.
		assertTrue(m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", toast());
		assertFalse(m.isFinishing());
	}

	@Test
	public void eachFeatureButtonOpensItsScreen() throws Exception {
		login(PHONE, PWD);
		int[] ids = { R.id.btn_nianhui, R.id.btn_qiandao, R.id.btn_huodonggonggao, R.id.btn_zhuanpan,
				R.id.btn_paihangbang, R.id.btn_wodebumen, R.id.menu_rl_grzl, R.id.menu_rl_zjjl,
				R.id.menu_rl_qchc, R.id.menu_rl_shdz };
		String[] screens = { "NianhuiActivity", "SignInActivity", "GonggaoActivity",
				"ChouJiangZhuanPanActivity", "RankingActivity", "MyDepartmentActivity",
				"PersonMsgActivity", "ZjRecordActivity", "CleanCacheActivity", "ShAddressActivity" };
		for (int i = 0; i < ids.length; i++) {
			// Each click finishes the MainActivity it came from, so every button gets a fresh one.
			MainActivity m = launch(MainActivity.class);
			click(m, ids[i]);
			assertEquals(screens[i], nextScreen(m));
			assertTrue(m.isFinishing());
		}
	}
}
