/*
 * Tests the home screen's feature screens against the portal server: daily sign-in with its rules
 * and winners pages, winning records, the income ranking, department complaints and the
 * annual-meeting check-in. The helpers open a screen after login, wait out the app's one-second
 * GET cache before a repeated request, wait for a toast, and scroll a GridView so that a day's
 * cell exists before it is tapped or inspected. LISTS and PRIZES pair the seven prize labels with
 * their winner lists by index.
 */
package com.evrobex.ztofficesystem;

import static com.evrobex.ztofficesystem.NoticeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.server.PortalServer;
import com.evrobex.utils.Constant;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FeatureTest extends PortalTestBase {
	static final int[] LISTS = { R.id.lv1, R.id.lv2, R.id.lv3, R.id.lv4, R.id.lv5, R.id.lv6, R.id.lv7 };
	static final int[] PRIZES = { R.id.tv_jiangxiang1, R.id.tv_jiangxiang2, R.id.tv_jiangxiang3,
			R.id.tv_jiangxiang4, R.id.tv_jiangxiang5, R.id.tv_jiangxiang6, R.id.tv_jiangxiang7 };

	/** Logs in and opens the home screen's feature button's screen. */
	static Activity open(String phone, String pwd, int button) throws Exception {
		MainActivity main = login(phone, pwd);
		click(main, button);
		return follow(main);
	}

	/** The app's GETs are cached for a second (xUtils); a user's next tap comes later than that. */
	static void letCacheExpire() throws Exception {
		// Sleeps in real time for 1100 ms, 100 ms beyond the cache lifetime, so that the next
		// identical GET reaches the server.
		final long end = System.currentTimeMillis() + 1100;
		waitUntil("the app's 1 s cache to expire", () -> System.currentTimeMillis() > end);
	}

	static void waitToast(final String text) throws Exception {
		waitUntil("toast " + text, () -> text.equals(toast()));
	}

	/** The day's cell, scrolled into view. */
	static View cell(GridView gv, int pos) {
		// setSelection scrolls to the cell and idling the main looper lets the layout run.
		// getChildAt counts from the first visible position: for example, pos 20 with position 14
		// first visible gives child 6.
		gv.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		return gv.getChildAt(pos - gv.getFirstVisiblePosition());
	}

	static View tapDay(GridView gv, int pos) {
		View cell = cell(gv, pos);
		// The position is passed as both the item position and its id.
		gv.performItemClick(cell, pos, pos);
		return cell;
	}

	static int background(View v) {
		// Returns the resource id the background was created from, so tests can compare it with
		// R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void signInMarksTodayAndAddsPoints() throws Exception {
		final Activity sign = open(PHONE, PWD, R.id.btn_qiandao);
		final GridView gv = (GridView) sign.findViewById(R.id.sign_gv_date);
		waitUntil("the month", () -> gv.getAdapter() != null);
		// One cell for each day of the current month.
		assertEquals(LocalDate.now().lengthOfMonth(), gv.getCount());
		assertEquals("500", text(sign, R.id.sign_tv_myjifen));
		assertEquals("5", text(sign, R.id.sign_tv_totaldays));
		// today is a 0-based cell position, so the 1st of the month is cell 0.
		int month = Integer.parseInt(text(sign, R.id.sign_tv_day)), today = LocalDate.now().getDayOfMonth() - 1;
		letCacheExpire();
		// The tapped cell's time text holds today's date in ISO form.
		assertEquals(LocalDate.now().toString(), ((TextView) tapDay(gv, today)
				.findViewById(R.id.item_sign_tv_time)).getText().toString());
		waitToast("签到成功，积分+5");
		// After signing in, points go from 500 to 505, total days from 5 to 6, and the month's
		// count rises by one.
		waitUntil("the new totals", () -> text(sign, R.id.sign_tv_myjifen).equals("505"));
		assertEquals("6", text(sign, R.id.sign_tv_totaldays));
		assertEquals(String.valueOf(month + 1), text(sign, R.id.sign_tv_day));
		Button day = (Button) cell(gv, today).findViewById(R.id.item_sign_btn_check);
		// A signed day shows jifen_bg2 with empty button text.
		assertEquals(R.drawable.jifen_bg2, background(day));
		assertEquals("", day.getText().toString());
		assertTrue(get(Constant.Sign_AddressUrl + uid()).contains("\"allintegral\":\"505\""));

		letCacheExpire();
		tapDay(gv, today);
		waitToast("今天已经签到过了");
		// Taps another day: the 2nd if today is the 1st, otherwise the 1st. Only today may be
		// signed.
		tapDay(gv, today == 0 ? 1 : 0);
		waitToast("只能签到当天哦");
		// Neither refused tap changed the points stored on the server.
		assertTrue(get(Constant.Sign_AddressUrl + uid()).contains("\"allintegral\":\"505\""));
	}

	@Test
	public void signRulesPageLoadsTheRuleUrl() throws Exception {
		Activity sign = open(PHONE, PWD, R.id.btn_qiandao);
		click(sign, R.id.sign_btn_qdgz);
		Activity rules = follow(sign);
		assertEquals(SignRuleActivity.class, rules.getClass());
		assertEquals(Constant.Qiandao_Url, shadowOf((WebView) rules.findViewById(R.id.pwv_qdgz)).getLastLoadedUrl());
	}

	@Test
	public void winnersListShowsOwnPrizeAndEachGroup() throws Exception {
		Activity sign = open(PHONE, PWD, R.id.btn_qiandao);
		click(sign, R.id.sign_btn_zjmd);
		final Activity zjmd = follow(sign);
		waitUntil("the winners", () -> ((ListView) zjmd.findViewById(R.id.lv7)).getAdapter() != null);
		assertEquals("恭喜您获得电影票奖品", text(zjmd, R.id.tv_top_jiangxiang));
		String[] prizes = { "100元话费", "蓝牙耳机", "保温杯", "雨伞", "电影票", "充电宝", "购物卡" };
		// null marks a prize whose list must be empty.
		String[] winners = { null, "李娜", "王强", "陈静", "张伟", null, null };
		for (int i = 0; i < 7; i++) {
			assertEquals(prizes[i], text(zjmd, PRIZES[i]));
			ListView lv = (ListView) zjmd.findViewById(LISTS[i]);
			assertEquals(winners[i] == null ? 0 : 1, lv.getCount());
			if (winners[i] != null) {
				assertEquals(winners[i], row(lv, 0, R.id.item_tv_nickname));
			}
		}
		// The phone is shown with its middle four digits masked.
		assertEquals("138****0002", row((ListView) zjmd.findViewById(R.id.lv2), 0, R.id.item_tv_phone));
	}

	@Test
	public void winningRecordsListTheUsersOrders() throws Exception {
		final Activity rec = open("13800000003", "111111", R.id.menu_rl_zjjl);
		final ListView lv = (ListView) rec.findViewById(R.id.lv_zj_record);
		waitUntil("the records", () -> lv.getAdapter() != null);
		assertEquals(1, lv.getCount());
		assertEquals("保温杯", row(lv, 0, R.id.item_zjjl_title));
		assertEquals("SF1001234567", row(lv, 0, R.id.item_zjjl_postorder));
		assertEquals("已发货", row(lv, 0, R.id.item_zjjl_status));
	}

	@Test
	public void rankingShowsTopFourThenTheRestByIncome() throws Exception {
		final Activity rank = open(PHONE, PWD, R.id.btn_paihangbang);
		final ListView lv = (ListView) rank.findViewById(R.id.lv_rank);
		waitUntil("the ranking", () -> lv.getAdapter() != null);
		int[] rl = { R.id.rank_rl1, R.id.rank_rl2, R.id.rank_rl3, R.id.rank_rl4 };
		int[] names = { R.id.tv_name_first, R.id.tv_name_second, R.id.tv_name_third, R.id.tv_name_fourth };
		int[] money = { R.id.tv_money_first, R.id.tv_money_second, R.id.tv_money_third, R.id.tv_money_fourth };
		// The top four fill the fixed slots and the rest go into the list, numbered from 05.
		String[][] top = { { "王强", "25300.00" }, { "张伟", "18600.00" }, { "陈静", "15400.00" }, { "赵磊", "11900.00" } };
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, rank.findViewById(rl[i]).getVisibility());
			assertEquals(top[i][0], text(rank, names[i]));
			assertEquals(top[i][1], text(rank, money[i]));
		}
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(2, lv.getCount());
		assertEquals("05 李娜 9800.00", row(lv, 0, R.id.item_rank_number) + " " + row(lv, 0, R.id.item_rank_name)
				+ " " + row(lv, 0, R.id.item_rank_money));
		assertEquals("06 刘洋 7200.00", row(lv, 1, R.id.item_rank_number) + " " + row(lv, 1, R.id.item_rank_name)
				+ " " + row(lv, 1, R.id.item_rank_money));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void complaintGoesToTheChosenDepartment() throws Exception {
		Activity dept = open(PHONE, PWD, R.id.btn_wodebumen);
		click(dept, R.id.mydepartment_rl_tousu);
		Activity tousu = follow(dept);
		final ListView lv = (ListView) tousu.findViewById(R.id.lv_tousu);
		waitUntil("the departments", () -> lv.getAdapter() != null);
		String[] names = { "财务部", "人事部", "技术部", "后勤部" };
		assertEquals(names.length, lv.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], row(lv, i, R.id.item_depart_name));
		}
		click(tousu, R.id.tousu_btn_next);
		// Next with no department chosen is refused and stays on this screen.
		assertEquals("请选择投诉的部门！", toast());
		assertNull(nextScreen(tousu));

		// Chooses the row at position 1 and idles so the check images update; only that row may
		// show its image.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < names.length; i++) {
			assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE,
					lv.getChildAt(i).findViewById(R.id.item_depart_img).getVisibility());
		}
		click(tousu, R.id.tousu_btn_next);
		Activity content = follow(tousu);
		// The row at position 1 carries department id "3"; the id comes from the server's data,
		// not from the position.
		assertEquals("3", content.getIntent().getStringExtra("id"));
		type(content, R.id.tousu_content_et, "WiFi 信号很差");
		// The counter shows the characters left out of 50: "WiFi 信号很差" is 9 characters, so 41
		// remain.
		assertEquals("41", text(content, R.id.tousu_content_num));
		click(content, R.id.tousu_content_btn_save);
		waitToast("投诉已提交，感谢您的反馈");
		assertEquals("MyDepartmentActivity", nextScreen(content));
		Field held = PortalServer.class.getDeclaredField("complaints"); // the server has no read endpoint
		held.setAccessible(true);
		String[] c = ((List<String[]>) held.get(server)).get(0);
		// The stored complaint starts with the uid, the department id and the text.
		assertEquals(Arrays.asList(uid(), "3", "WiFi 信号很差"), Arrays.asList(c).subList(0, 3));
	}

	@Test
	public void complaintThatFailsOrIsRefusedSaysSo() throws Exception {
		login(PHONE, PWD);
		Activity content = launch(TousuContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TousuContentActivity.class).putExtra("id", "99"));
		type(content, R.id.tousu_content_et, "空调坏了");
		click(content, R.id.tousu_content_btn_save);
		waitToast("投诉部门不存在");
		server.stop();
		click(content, R.id.tousu_content_btn_save);
		waitToast("数据加载失败，请检查您的网络！");
		assertNull(nextScreen(content));
	}

	@Test
	public void rankingOutlivesAReplyThatIsNoList() throws Exception {
		Constant.RankUrl = Constant.Qiandao_Url; // answers a page, not the ranking
		Activity rank = launch(RankingActivity.class);
		waitUntil("the ranking request", () -> requests().toString().contains("GET /sign_rule.html"));
		// Once the request has been seen there is no event to wait for, so the test sleeps briefly
		// and idles to let the reply be handled. The first slot stays hidden.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, rank.findViewById(R.id.rank_rl1).getVisibility());
	}

	@Test
	public void annualMeetingCheckInThatFailsCanBeTriedAgain() throws Exception {
		Activity nh = open(PHONE, PWD, R.id.btn_nianhui);
		server.stop();
		click(nh, R.id.btn_nianhui);
		waitToast("数据加载失败，请检查您的网络！");
		// A failed request leaves the button clickable, so the user can try again.
		assertTrue(nh.findViewById(R.id.btn_nianhui).isClickable());
	}

	@Test
	public void complaintStopsAtFiftyCharacters() throws Exception {
		Activity content = launch(TousuContentActivity.class);
		EditText et = (EditText) content.findViewById(R.id.tousu_content_et);
		for (int i = 0; i < 51; i++) { // typed one by one, at the cursor as the keyboard does
			et.getText().insert(et.getSelectionStart(), "字");
		}
		// The 51st character is refused: the text stays at 50, the counter reads 0 and a toast
		// explains why.
		assertEquals(50, et.length());
		assertEquals("0", text(content, R.id.tousu_content_num));
		assertEquals("投诉描述不能超过50个字符！", toast());
	}

	@Test
	public void annualMeetingAdmitsAGuestOnce() throws Exception {
		Activity nh = open(PHONE, PWD, R.id.btn_nianhui);
		click(nh, R.id.btn_nianhui);
		waitUntil("the result popup", () -> popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		// A successful check-in shows nianhui_success with the head view, and the button stays
		// unclickable.
		assertEquals(R.drawable.nianhui_success, background(pop.findViewById(R.id.img_nianhui)));
		assertEquals(View.VISIBLE, pop.findViewById(R.id.head_nianhui).getVisibility());
		assertFalse(nh.findViewById(R.id.btn_nianhui).isClickable());

		// Tapping the image closes the popup. A second try after the cache expires gets the
		// server's refusal and makes the button clickable again.
		pop.findViewById(R.id.img_nianhui).performClick();
		assertFalse(popup().isShowing());
		letCacheExpire();
		click(nh, R.id.btn_nianhui);
		waitToast("您已签到，请勿重复签到");
		assertTrue(nh.findViewById(R.id.btn_nianhui).isClickable());
	}

	@Test
	public void annualMeetingRefusesANonGuest() throws Exception {
		// 13800000004 is an account that the server does not admit as a guest, so the popup shows
		// nianhui_fail without the head view.
		Activity nh = open("13800000004", "123456", R.id.btn_nianhui);
		click(nh, R.id.btn_nianhui);
		waitUntil("the result popup", () -> popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		assertEquals(R.drawable.nianhui_fail, background(pop.findViewById(R.id.img_nianhui)));
		assertEquals(View.GONE, pop.findViewById(R.id.head_nianhui).getVisibility());
	}
}
