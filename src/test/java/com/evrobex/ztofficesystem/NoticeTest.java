/*
 * Drives the notice screen's two tabs, each an XListView whose listener is the tab's fragment,
 * against the local server that the base class starts. openNotices logs in, opens the screen from
 * home and waits until both tabs hold a first page of five rows. pull either clicks the footer
 * (load more) or calls the fragment's onRefresh directly. It then treats a new adapter object as
 * the sign that the list reloaded. row and rows skip header and footer views, so positions and
 * counts refer to data rows only.
 */
package com.evrobex.ztofficesystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrobex.utils.Constant;
import com.evrobex.xlistview.XListView;

import java.time.Duration;

import org.junit.Test;

public class NoticeTest extends PortalTestBase {
	/** The text a list's row shows (after its header views). */
	static String row(ListView lv, int pos, int id) {
		// The position is shifted by the header count so that pos 0 is the first data row; a null
		// convertView makes getView build a fresh row each call.
		return ((TextView) lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv).findViewById(id))
				.getText().toString();
	}

	static int rows(ListView lv) {
		// For example, a count of 7 with one header and one footer gives 5 data rows.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static Activity openNotices() throws Exception {
		MainActivity main = login(PHONE, PWD);
		click(main, R.id.btn_huodonggonggao);
		final Activity g = follow(main);
		// The two tabs load independently, so the wait covers both first pages before any test
		// reads either.
		waitUntil("both first pages", () -> rows(list(g, 0)) == 5 && rows(list(g, 1)) == 5);
		return g;
	}

	static XListView list(Activity g, int tab) {
		return (XListView) g.findViewById(tab == 0 ? R.id.xListView1 : R.id.xListView2);
	}

	/** Load more (the footer) or refresh (the pull's listener call); waits for the list it brings. */
	static int pull(Activity g, int tab, boolean more) throws Exception {
		final XListView lv = list(g, tab);
		// The wait below compares against this object, so it only ends when the list swaps in a
		// different adapter.
		final ListAdapter before = lv.getAdapter();
		if (more) {
			// The adapter's last position is the footer view; clicking it asks for the next page.
			lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		} else {
			listener(g, tab).onRefresh();
		}
		// Moves the main looper's clock two seconds forward so that delayed work posted by the
		// list runs before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil("the list to reload", () -> lv.getAdapter() != before);
		return rows(lv);
	}

	static XListView.IXListViewListener listener(Activity g, int tab) {
		ViewPager vp = (ViewPager) g.findViewById(R.id.viewpager_gonggao);
		// getItem returns the tab's fragment, which is cast to the list listener so a test can
		// call onRefresh or onLoadMore without a gesture.
		return (XListView.IXListViewListener) ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
	}

	/** A first page that failed, or that was no JSON, leaves an empty list that load more fills. */
	@Test
	public void loadMoreAfterAFailedOrBadFirstPageShowsTheNextPage() throws Exception {
		String notices = Constant.GonggaoUrl;
		// With the path changed, both tabs' first-page requests hit an address the server does not
		// serve.
		Constant.GonggaoUrl = notices.replace("adver", "none"); // answers 404
		Activity failed = launch(GonggaoActivity.class);
		// Splitting the log on the changed path gives three pieces once two requests have reached
		// it, one per tab.
		waitUntil("both requests", () -> requests().toString().split("/none/").length == 3);
		Constant.GonggaoUrl = Constant.Qiandao_Url + "?"; // answers a page, not notices
		final Activity bad = launch(GonggaoActivity.class);
		waitUntil("both lists", () -> list(bad, 0).getAdapter() != null && list(bad, 1).getAdapter() != null);
		// A sum of zero shows that neither reply added a row to either tab.
		assertEquals(0, rows(list(bad, 0)) + rows(list(bad, 1)));
		// The real URL is restored before onLoadMore, so each tab's next page comes from the
		// working endpoint and brings the second page's two rows.
		Constant.GonggaoUrl = notices;
		for (final Activity g : new Activity[] { failed, bad }) {
			for (final int tab : new int[] { 0, 1 }) {
				listener(g, tab).onLoadMore();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				waitUntil("the second page", () -> list(g, tab).getAdapter() != null && rows(list(g, tab)) == 2);
			}
		}
	}

	@Test
	public void bothTabsShowTheirFirstPage() throws Exception {
		Activity g = openNotices();
		assertEquals("年终年会暨颁奖典礼", row(list(g, 0), 0, R.id.item_an_content));
		assertEquals("年度优秀员工评选开始报名", row(list(g, 1), 0, R.id.item_cn_content));
		assertEquals("人事部", row(list(g, 1), 0, R.id.item_cn_name));
		ViewPager vp = (ViewPager) g.findViewById(R.id.viewpager_gonggao);
		click(g, R.id.text_gongsi);
		assertEquals(1, vp.getCurrentItem());
		// Choosing a tab moves the pager and recolours both labels: the chosen one gets the
		// highlight colour and the other goes black.
		assertEquals(Color.parseColor("#38adff"), ((TextView) g.findViewById(R.id.text_gongsi)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) g.findViewById(R.id.text_huoddong)).getCurrentTextColor());
		click(g, R.id.text_huoddong);
		assertEquals(0, vp.getCurrentItem());
		assertEquals(Color.parseColor("#38adff"), ((TextView) g.findViewById(R.id.text_huoddong)).getCurrentTextColor());
	}

	@Test
	public void loadMoreStopsAtTheEmptyPageAndRefreshStartsOver() throws Exception {
		Activity g = openNotices();
		String[] last = { "春季徒步活动", "元旦放假安排：1月1日至3日休息" };
		int[] content = { R.id.item_an_content, R.id.item_cn_content };
		for (int tab = 0; tab < 2; tab++) {
			// Five rows plus the second page's two gives seven. A second load more finds an empty
			// page, so the count and last row stay the same. Refresh drops back to five, and load
			// more reaches seven again.
			assertEquals(7, pull(g, tab, true));
			assertEquals(last[tab], row(list(g, tab), 6, content[tab]));
			assertEquals(7, pull(g, tab, true));
			assertEquals(last[tab], row(list(g, tab), 6, content[tab]));
			assertEquals(5, pull(g, tab, false));
			assertEquals(7, pull(g, tab, true));
		}
	}
}
