/*
 * Robolectric tests for the delivery-address screens, driven through the PortalTestBase helpers
 * against the portal server. They open the address screen from the home menu, delete the shown
 * address, add one by typing fields and turning the region wheels, edit one, and check that both
 * forms refuse bad input. Each test reads the stored address back from the server through
 * User_AddressUrl and the user's uid, so results are checked on the server and not only on screen.
 * The PHONE account starts with an address; 13800000002 starts without one.
 */
package com.evrobex.ztofficesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.evrobex.utils.Constant;
import com.evrobex.wheel.widget.WheelView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

public class AddressTest extends PortalTestBase {

	/** The address screen, opened from the home screen's menu. */
	static ShAddressActivity addressScreen(String phone, String pwd) throws Exception {
		MainActivity main = login(phone, pwd);
		click(main, R.id.menu_rl_shdz);
		final Activity a = follow(main);
		// The screen shows either the hint row or the address row. The wait ends when their
		// visibilities differ, that is, when the reply has arrived and one of the two has been
		// chosen.
		waitUntil("address loaded", () -> a.findViewById(R.id.rl_sh_address_tishi).getVisibility()
				!= a.findViewById(R.id.rl_sh_address).getVisibility());
		return (ShAddressActivity) a;
	}

	/** Fills the add form, turns the region wheels to 浙江省 宁波市 鄞州区, saves and follows. */
	static Activity fillAndSave(Activity add) throws Exception {
		type(add, R.id.add_address_et_name, "王五");
		type(add, R.id.add_address_et_phone, "13912345678");
		type(add, R.id.add_address_et_postcode, "315000");
		type(add, R.id.add_address_et_address, "中山路8号");
		pickRegion(add);
		click(add, R.id.add_address_btn_save);
		return follow(add);
	}

	/**
	 * Indexes 1, 1 and 2 are the wheel positions that addressIsAddedWithTheRegionWheel reads back
	 * as 浙江省 宁波市 鄞州区. The wheels are set in province, city, district order before the confirm
	 * button is pressed.
	 */
	static void pickRegion(Activity add) {
		click(add, R.id.add_address_rl_diqu);
		View pop = popup().getContentView();
		((WheelView) pop.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) pop.findViewById(R.id.id_city)).setCurrentItem(1);
		((WheelView) pop.findViewById(R.id.id_district)).setCurrentItem(2);
		pop.findViewById(R.id.pop_btn_confirm).performClick();
	}

	static JSONObject serverAddress() throws Exception {
		// optJSONObject returns null when msg is absent or not an object; the validation test
		// relies on this to prove nothing was saved.
		return new JSONObject(get(Constant.User_AddressUrl + uid())).optJSONObject("msg");
	}

	@Test
	public void addressIsShownAndDeleted() throws Exception {
		final ShAddressActivity a = addressScreen(PHONE, PWD);
		assertEquals("张伟", text(a, R.id.tv_address_name));
		assertEquals("浙江省杭州市西湖区文三路100号", text(a, R.id.tv_sh_address));
		// the screen reloads the same URL after the delete; let its 1 s GET cache run out first
		final long loaded = System.currentTimeMillis();
		waitUntil("cache expiry", () -> System.currentTimeMillis() > loaded + 1100);
		// Clicking delete only opens a confirmation popup; pop_btn_ok performs the deletion.
		click(a, R.id.btn_address_del);
		popup().getContentView().findViewById(R.id.pop_btn_ok).performClick();
		waitUntil("address gone", () -> a.findViewById(R.id.rl_sh_address).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.address_btn_add).getVisibility());
		// This is read only after the screen has hidden the address row, so the delete request has
		// already been answered.
		assertEquals(1, new JSONObject(get(Constant.User_AddressUrl + uid())).getInt("code"));
	}

	@Test
	public void addressIsAddedWithTheRegionWheel() throws Exception {
		ShAddressActivity a = addressScreen("13800000002", "654321");
		click(a, R.id.address_btn_add);
		Activity add = follow(a);
		// The add button passes addaddress = 1; the default of 0 would mean the extra is missing.
		assertEquals(1, add.getIntent().getIntExtra("addaddress", 0));
		// Saving returns to ShAddressActivity before the server is queried.
		assertEquals(ShAddressActivity.class, fillAndSave(add).getClass());
		JSONObject s = serverAddress();
		assertEquals("王五 13912345678 315000 浙江省 宁波市 鄞州区 中山路8号", s.getString("name") + " "
				+ s.getString("phone") + " " + s.getString("code") + " " + s.getString("province") + " "
				+ s.getString("city") + " " + s.getString("area") + " " + s.getString("content"));
	}

	@Test
	public void addressIsChanged() throws Exception {
		ShAddressActivity a = addressScreen(PHONE, PWD);
		click(a, R.id.btn_address_edit);
		Activity change = follow(a);
		assertEquals("张伟", text(change, R.id.change_address_et_name));
		type(change, R.id.change_address_et_name, "张伟伟");
		saveButton(change).performClick();
		assertEquals(ShAddressActivity.class, follow(change).getClass());
		JSONObject s = serverAddress();
		assertEquals("张伟伟 浙江省 杭州市 西湖区 文三路100号", s.getString("name") + " " + s.getString("province")
				+ " " + s.getString("city") + " " + s.getString("area") + " " + s.getString("content"));
	}

	/**
	 * The change screen's save control is found by its label 保存 rather than by an id, and the
	 * first match is used.
	 */
	static View saveButton(Activity change) {
		ArrayList<View> found = new ArrayList<View>();
		change.getWindow().getDecorView().findViewsWithText(found, "保存", View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void addressFormsRefuseEmptyFieldsAndBadPhones() throws Exception {
		ShAddressActivity a = addressScreen("13800000002", "654321");
		click(a, R.id.address_btn_add);
		Activity add = follow(a);
		// The first save has every field empty. The second has all the text filled but no region
		// picked and must give the same message. The third has a region but a 10-digit phone.
		click(add, R.id.add_address_btn_save);
		assertEquals("请将收货信息填写完整！", toast());
		type(add, R.id.add_address_et_name, "王五");
		type(add, R.id.add_address_et_phone, "13912345678");
		type(add, R.id.add_address_et_postcode, "315000");
		type(add, R.id.add_address_et_address, "中山路8号");
		click(add, R.id.add_address_btn_save);
		assertEquals("no region picked", "请将收货信息填写完整！", toast());
		pickRegion(add);
		type(add, R.id.add_address_et_phone, "1391234567");
		click(add, R.id.add_address_btn_save);
		assertEquals("您输入的手机号有误！", toast());
		// Neither a screen change nor a saved address may result from the refused saves.
		assertNull(nextScreen(add));
		assertNull(serverAddress());

		ShAddressActivity b = addressScreen(PHONE, PWD);
		click(b, R.id.btn_address_edit);
		Activity change = follow(b);
		type(change, R.id.change_address_et_phone, "1391234567");
		saveButton(change).performClick();
		assertEquals("您输入的手机号有误！", toast());
		type(change, R.id.change_address_et_phone, "13912345678");
		// A name of a single space counts as empty.
		type(change, R.id.change_address_et_name, " ");
		saveButton(change).performClick();
		assertEquals("请将收货信息填写完整！", toast());
		assertNull(nextScreen(change));
		// The server still holds the original name after both refused edits.
		assertEquals("张伟", serverAddress().getString("name"));
	}
}
