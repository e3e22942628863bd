/*
 * Covers the lucky wheel and the flash sale against the local server. The draw result and the
 * sale's start time are chosen by restarting the server with portal.* properties. Wheel tests
 * check the spin, the result popup, the points read back from the server, and the address screen
 * that claims the prize. Sale tests follow the countdown, the grab, a refused second grab and a
 * missed grab. Failure tests stop the server, serve a page that is not JSON, or cut the network,
 * then check the screen still works. Countdown tests find the sale screen's threads in the JVM's
 * stack traces and stop its loop through a private flag.
 */
package com.evrobex.ztofficesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrobex.utils.Constant;
import com.evrobex.view.ViewFlow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PrizeTest extends PortalTestBase {

	static ChouJiangZhuanPanActivity wheel(String phone, String pwd) throws Exception {
		MainActivity main = login(phone, pwd);
		click(main, R.id.btn_zhuanpan);
		final Activity w = follow(main);
		// The first prize label only gets text once the goods reply has been shown, so a non-empty
		// label means the wheel has loaded.
		waitUntil("wheel loaded", () -> text(w, R.id.tv_answer1).length() > 0);
		return (ChouJiangZhuanPanActivity) w;
	}

	static String points() throws Exception {
		// Reads the user's current points from the goods endpoint, with the user id appended to
		// the URL.
		return new JSONObject(get(Constant.ZhuanPan_GoodsUrl + uid())).getString("allintegral");
	}

	static JSONObject newestOrder() throws Exception {
		// The first entry of the record list is taken as the newest order.
		return new JSONArray(get(Constant.Zj_RecordUrl + uid())).getJSONObject(0);
	}

	@Test
	public void wheelSpinsToTheDrawnPrizeAndItsClaimTakesAnAddress() throws Exception {
		// The server is restarted so that every draw lands on slot 3, whose prize and angle are
		// checked below.
		restartWith("portal.draw", "3");
		final ChouJiangZhuanPanActivity w = wheel(PHONE, PWD);
		assertEquals("500", text(w, R.id.cjzp_tv_current_jifen));
		assertEquals("蓝牙耳机", text(w, R.id.tv_zj_jiangpin1));
		click(w, R.id.go);
		waitUntil("spin and result", () -> {
			// Each round advances the looper clock by half a second so the spin animation moves
			// toward its end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return popup() != null && popup().isShowing();
		});
		View pop = popup().getContentView();
		assertEquals("保温杯", ((TextView) pop.findViewById(R.id.pop_tv_jiangpin)).getText().toString());
		assertEquals("领取奖品", ((Button) pop.findViewById(R.id.pop_btn_try)).getText().toString());
		// With 45-degree slots, slot 3 ends at 360 − 3 × 45 = 225 degrees once whole turns are
		// removed by the modulo.
		assertEquals(360 - 3 * 45, w.findViewById(R.id.rotatePan).getRotation() % 360, 0.01);
		// The drop from 500 to 480 shows the draw cost 20 points on the server.
		assertEquals("480", points());
		pop.findViewById(R.id.pop_btn_try).performClick();
		Activity add = follow(w);
		// The wheel passes 3 under "addaddress" and the order id as a string. The sale below
		// passes 2 and an int.
		assertEquals(3, add.getIntent().getIntExtra("addaddress", 0));
		assertEquals("5", add.getIntent().getStringExtra("orderid"));
		// Saving the address returns to the wheel screen.
		assertEquals(ChouJiangZhuanPanActivity.class, AddressTest.fillAndSave(add).getClass());
		JSONObject o = newestOrder();
		assertEquals("保温杯 浙江省宁波市鄞州区中山路8号 王五 13912345678", o.getString("title") + " " + o.getString("address"));
	}

	/** No network, a goods reply that is no JSON and a failed draw leave a screen that works. */
	@Test
	public void wheelOutlivesAFailedLoadOrDraw() throws Exception {
		ChouJiangZhuanPanActivity w = wheel(PHONE, PWD);
		// With the server down the draw request fails; the go button must be enabled again
		// afterwards.
		server.stop();
		click(w, R.id.go);
		FeatureTest.waitToast("数据加载失败，请检查您的网络！");
		assertTrue(w.findViewById(R.id.go).isEnabled());
		startServer();
		Constant.ZhuanPan_GoodsUrl = Constant.Qiandao_Url + "?"; // answers a page, not the goods
		w = launch(ChouJiangZhuanPanActivity.class);
		waitUntil("the goods request", () -> requests().toString().contains("GET /sign_rule.html?"));
		// The request being logged does not mean its reply was handled; sleeping and idling once
		// more lets the callback run before the check.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// A goods reply that is not JSON leaves the go button not clickable.
		assertFalse(w.findViewById(R.id.go).isClickable());
		network(false);
		w = launch(ChouJiangZhuanPanActivity.class);
		// tap goes through touch handling, so the button is not clicked if it is not clickable;
		// with no network no popup appears.
		tap(w, R.id.go);
		assertNull(popup());
	}

	@Test
	public void drawIsRefusedWithTooFewPoints() throws Exception {
		// This seeded user has only 10 points, fewer than the 20 a draw costs.
		ChouJiangZhuanPanActivity w = wheel("13800000002", "654321");
		assertEquals("10", text(w, R.id.cjzp_tv_current_jifen));
		click(w, R.id.go);
		assertEquals("您的当前积分不足！", toast());
		// Five seconds of looper time would be enough to finish any spin; none starts, so there is
		// no popup, no rotation and the points stay the same.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(popup());
		assertEquals(0, w.findViewById(R.id.rotatePan).getRotation(), 0);
		assertEquals("10", points());
	}

	@Test
	public void flashSaleCountsDownAndTheGrabWinsOnceAndTakesAnAddress() throws Exception {
		MainActivity main = login(PHONE, PWD);
		final ViewFlow banner = (ViewFlow) main.findViewById(R.id.viewflow);
		// The banner comes from the first server. The restart then makes the sale, opened from the
		// banner, start four seconds from now.
		waitUntil("banner", () -> banner.getChildCount() > 0);
		restartWith("portal.sale.offset", "4");
		// the banner turns every 3 s; the second one is the flash sale
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		// After 3.5 s the banner has turned once, so the selected view is the second one, the
		// flash sale.
		banner.getSelectedView().performClick();
		final Activity q = follow(main);
		assertEquals(QiangGouActivity.class, q.getClass());
		// The seconds counter shows 01 and then 00 as the four-second offset runs out; the grab
		// waits for 00.
		waitUntil("countdown at 1 s", () -> text(q, R.id.seconds_tv).equals("01"));
		assertEquals("新年礼盒", text(q, R.id.qianggou_tv_title));
		waitUntil("countdown at 0", () -> text(q, R.id.seconds_tv).equals("00"));
		click(q, R.id.qianggou_btn_start);
		waitUntil("result", () -> popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		assertEquals("新年礼盒", ((TextView) pop.findViewById(R.id.pop_tv_name)).getText().toString());
		pop.findViewById(R.id.pop_btn_get).performClick();
		Activity add = follow(q);
		assertEquals(2, add.getIntent().getIntExtra("addaddress", 0));
		// The sale passes the order id as an int, 5, where the wheel passes a string.
		assertEquals(5, add.getIntent().getIntExtra("orderid", 0));
		final Activity again = AddressTest.fillAndSave(add);
		JSONObject o = newestOrder();
		assertEquals("新年礼盒 浙江省宁波市鄞州区中山路8号 王五 13912345678", o.getString("title") + " " + o.getString("address"));
		// fillAndSave returns a new sale screen; once it has reloaded, a second grab is refused
		// with a toast.
		waitUntil("sale reloaded", () -> text(again, R.id.qianggou_tv_title).length() > 0);
		click(again, R.id.qianggou_btn_start);
		waitUntil("second grab refused", () -> "您已经抢购过了".equals(toast()));
	}

	/** No network, no server at open and a failed grab leave a screen that works. */
	@Test
	public void saleOutlivesAFailedLoadOrGrab() throws Exception {
		login(PHONE, PWD);
		restartWith("portal.sale.offset", "0");
		final Activity q = launch(QiangGouActivity.class);
		waitUntil("the sale", () -> text(q, R.id.qianggou_tv_title).length() > 0);
		server.stop();
		click(q, R.id.qianggou_btn_start);
		FeatureTest.waitToast("数据加载失败，请检查您的网络！");
		// After the failed grab the start button must still be clickable.
		assertTrue(q.findViewById(R.id.qianggou_btn_start).isClickable());
		// Clearing toasts means the wait after the next launch only matches a toast that launch
		// produced.
		ShadowToast.reset();
		FeatureTest.letCacheExpire();
		launch(QiangGouActivity.class);
		FeatureTest.waitToast("数据加载失败，请检查您的网络！");
		network(false);
		tap(launch(QiangGouActivity.class), R.id.qianggou_btn_start);
		assertNull(popup());
	}

	@Test
	public void missedGrabShowsAPopupThatCloses() throws Exception {
		restartWith("portal.sale.offset", "0");
		get(Constant.Qianggou_Url + "1/eid/3"); // two in stock, both taken
		get(Constant.Qianggou_Url + "3/eid/3");
		// Stock was used up by the two grabs above, so this user's grab fails; the popup shows the
		// failure text and its close button hides it.
		login("13800000004", "123456");
		final Activity q = launch(QiangGouActivity.class);
		waitUntil("the sale", () -> text(q, R.id.qianggou_tv_title).length() > 0);
		click(q, R.id.qianggou_btn_start);
		waitUntil("result", () -> popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		assertEquals("抢购失败哦！", ((TextView) pop.findViewById(R.id.pop_tv_name)).getText().toString());
		pop.findViewById(R.id.pop_qg_btn_close).performClick();
		assertFalse(popup().isShowing());
	}

	static long countdowns() {
		// Counts live threads whose stack has a frame in a nested or anonymous class of
		// QiangGouActivity (a name after "$"), which is where the countdown runs.
		return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
				.anyMatch(f -> f.getClassName().startsWith(QiangGouActivity.class.getName() + "$"))).count();
	}

	@Test
	public void leavingTheSaleEndsItsCountdown() throws Exception {
		login(PHONE, PWD);
		restartWith("portal.sale.offset", "100");
		ActivityController<QiangGouActivity> c = Robolectric.buildActivity(QiangGouActivity.class).setup();
		// With 100 s left the seconds read 40, 39 and so on; the pattern matches 10 to 59, showing
		// that the countdown is running.
		waitUntil("the countdown", () -> text(c.get(), R.id.seconds_tv).matches("[1-5][0-9]"));
		// Pausing, stopping and destroying the screen must end all of its countdown threads.
		c.pause().stop().destroy();
		waitUntil("the countdown to end", () -> countdowns() == 0);
	}

	/** The next n countdown texts "dd hh:mm:ss" the screen shows after its initial zeros. */
	static List<String> ticks(final Activity q, final int n) throws Exception {
		final List<String> seen = new ArrayList<String>();
		waitUntil(n + " ticks", () -> {
			String t = text(q, R.id.days_tv) + " " + text(q, R.id.hours_tv) + ":" + text(q, R.id.minutes_tv)
					+ ":" + text(q, R.id.seconds_tv);
			// The initial all-zero text and repeated readings between ticks are skipped, so each
			// entry is one distinct tick.
			if (!t.equals("00 00:00:00") && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(t))) {
				seen.add(t);
			}
			return seen.size() == n;
		});
		// the countdown thread outlives the screen; end it
		Field run = QiangGouActivity.class.getDeclaredField("isRun");
		// isRun is private, so it is set to false by reflection.
		run.setAccessible(true);
		run.set(q, false);
		return seen;
	}

	@Test
	public void countdownBorrowsFromMinutesHoursAndDays() throws Exception {
		login(PHONE, PWD);
		// 90061 s is 86400 + 3600 + 60 + 1, which is one day, one hour, one minute and one second.
		restartWith("portal.sale.offset", "90061");
		// 1 day 01:01:01 left; the first tick shows it one second down (01:01:00 or, if the
		// server's second turned before the load, 01:00:59)
		List<String> want = Arrays.asList("01 01:01:00", "01 01:00:59", "01 01:00:58");
		List<String> seen = ticks(launch(QiangGouActivity.class), 2);
		// indexOf gives −1 for an unexpected first tick; clamping to 0 makes the assert fail and
		// print the expected list.
		int i = Math.max(0, want.indexOf(seen.get(0)));
		assertEquals(want.subList(i, i + 2), seen);
		// 86402 s is one day and two seconds, so three ticks cross from 01 00:00:00 to 00
		// 23:59:59. If that tick is missing, indexOf + 1 is 0 and the message prints what was
		// seen.
		restartWith("portal.sale.offset", "86402");
		seen = ticks(launch(QiangGouActivity.class), 3);
		assertEquals(seen.toString(), "00 23:59:59", seen.get(seen.indexOf("01 00:00:00") + 1));
	}
}
