/*
 * Tests the login-related flows: the first-launch guide, storing a remembered login, turning
 * auto-login off, password recovery and reset, and the refusals of the login and verification-code
 * screens. PHONE3/PWD3 is a second account. receivedCode reads by reflection the code that
 * FindPwdActivity kept from the server's answer, so the tests need no real message. assertTicked
 * tells which remember image the button shows by comparing drawable constant states.
 */
package com.evrobex.ztofficesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evrobex.utils.Constant;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AuthTest extends PortalTestBase {
	private static final String PHONE3 = "13800000003", PWD3 = "111111";

	@Test
	public void guideShowsThreePagesAndLastOpensLogin() throws Exception {
		// With fresh preferences, WelcomeActivity leads to the guide.
		ViewPagerActivity guide = (ViewPagerActivity) follow(launch(WelcomeActivity.class));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.myviewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps straight to the third page without animation, so guide3 can be clicked.
		pager.setCurrentItem(2, false);
		click(guide, R.id.guide3);
		assertEquals(LoginActivity.class, follow(guide).getClass());
	}

	@Test
	public void rememberMeFillsTheNextLoginAndSavesItsLogin() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_et_phone, PHONE);
		type(login, R.id.login_et_pwd, PWD);
		click(login, R.id.login_btn_remember);
		click(login, R.id.login_btn);
		follow(login);
		login = launch(LoginActivity.class);
		assertEquals(PHONE, text(login, R.id.login_et_phone));
		assertEquals(hash(PWD), text(login, R.id.login_et_pwd)); // the hash, never the password
		assertTicked(login, true);
		click(login, R.id.login_btn);
		assertEquals(MainActivity.class, follow(login).getClass());
		// A login without ticking remember-me still replaces the stored phone and hash: PHONE3
		// shows next time and PASS holds hash(PWD3).
		login = launch(LoginActivity.class);
		type(login, R.id.login_et_phone, PHONE3);
		type(login, R.id.login_et_pwd, PWD3);
		click(login, R.id.login_btn);
		follow(login);
		login = launch(LoginActivity.class);
		assertEquals(PHONE3, text(login, R.id.login_et_phone));
		assertEquals(hash(PWD3), RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).getString("PASS", null));
	}

	@Test
	public void untickingRememberMeStopsAutoLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// FIRST set to 1 skips the guide; ISCHECK true together with a stored phone and hash sets
		// up the automatic login.
		app.getSharedPreferences("MYPAGE", 0).edit().putString("FIRST", "1").commit();
		app.getSharedPreferences("info", 0).edit().putBoolean("ISCHECK", true)
				.putString("PHONE", PHONE).putString("PASS", hash(PWD)).commit();
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_btn_remember);
		assertTicked(login, false);
		click(login, R.id.login_btn);
		follow(login);
		// After unticking and logging in, a fresh launch stops at LoginActivity instead of logging
		// in on its own.
		assertEquals(LoginActivity.class, follow(launch(WelcomeActivity.class)).getClass());
	}

	@Test
	public void passwordRecoveryLetsTheUserLogInWithTheNewPassword() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_btn_forgetpwd);
		final Activity find = follow(login);
		type(find, R.id.findpwd_et_phone, PHONE);
		click(find, R.id.findpwd_btn_getyzm);
		type(find, R.id.findpwd_et_yzm, receivedCode(find));
		click(find, R.id.findpwd_btn_next);
		Activity reset = follow(find);
		type(reset, R.id.reset_et_newpwd, "abc999");
		type(reset, R.id.reset_et_newpwd2, "abc999");
		click(reset, R.id.reset_btn_finish);
		Activity done = follow(reset);
		assertEquals(ChangePwdActivity.class, done.getClass());
		click(done, R.id.changepwd_btn_ok);
		login = (LoginActivity) follow(done);
		type(login, R.id.login_et_phone, PHONE);
		type(login, R.id.login_et_pwd, "abc999");
		click(login, R.id.login_btn);
		assertEquals(MainActivity.class, follow(login).getClass());
		assertTrue(requests().contains("POST /index/login/savepwd/")); // phone and hash go in the body only
	}

	/** After an auto-login the profile's password row takes the user's own phone. */
	@Test
	public void profilePasswordRowAcceptsTheAutoLoggedInPhone() throws Exception {
		// Clearing the static value makes the phone come only from the stored login, not from an
		// earlier test.
		Constant.PHONE = null;
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MYPAGE", 0).edit().putString("FIRST", "1").commit();
		app.getSharedPreferences("info", 0).edit().putBoolean("ISCHECK", true)
				.putString("PHONE", PHONE3).putString("PASS", hash(PWD3)).commit();
		Activity main = follow(launch(WelcomeActivity.class));
		click(main, R.id.menu_rl_grzl);
		Activity person = follow(main);
		click(person, R.id.grzl_rl_mima);
		Activity find = follow(person);
		type(find, R.id.findpwd_et_phone, PHONE3);
		click(find, R.id.findpwd_btn_getyzm);
		// The countdown label appears only once the code request has been accepted.
		assertEquals("10 S", text(find, R.id.findpwd_btn_getyzm));
		type(find, R.id.findpwd_et_yzm, receivedCode(find));
		click(find, R.id.findpwd_btn_next);
		assertEquals("ResetPwdActivity", nextScreen(find));
	}

	@Test
	public void loginRefusesUnknownPhoneWrongPasswordAndBadFields() throws Exception {
		// Each row holds a phone, a password and the expected toast: an unknown phone, a wrong
		// password, an empty phone and a 10-digit phone.
		String[][] cases = { { "13800000099", PWD, "该手机号未注册" }, { PHONE, "000000", "密码错误" },
				{ "", PWD, "请将手机号或密码填写完整！" }, { "1380000000", PWD, "您输入的手机号有误！" } };
		for (final String[] c : cases) {
			final LoginActivity login = launch(LoginActivity.class);
			type(login, R.id.login_et_phone, c[0]);
			type(login, R.id.login_et_pwd, c[1]);
			click(login, R.id.login_btn);
			// The first two messages depend on the server's reply, so the check polls instead of
			// reading the toast at once.
			waitUntil(c[2], new Callable<Boolean>() {
				public Boolean call() {
					return c[2].equals(toast());
				}
			});
			assertNull(nextScreen(login));
		}
	}

	@Test
	public void codeScreenRefusesOtherPhonesAndAWrongCode() throws Exception {
		// With flag 2 and Constant.PHONE set, the screen requires the typed phone to match the
		// logged-in one, as the PHONE3 check below shows.
		Constant.PHONE = PHONE;
		Activity find = launch(FindPwdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class).putExtra("flag", 2));
		type(find, R.id.findpwd_et_phone, PHONE);
		type(find, R.id.findpwd_et_yzm, "0"); // no code asked for yet
		click(find, R.id.findpwd_btn_next);
		assertEquals("验证码输入有误，请重新输入！", toast());
		assertNull(nextScreen(find));
		type(find, R.id.findpwd_et_phone, PHONE3);
		click(find, R.id.findpwd_btn_getyzm);
		assertEquals("您输入的手机号和登录的用户名不一致！", toast());
		type(find, R.id.findpwd_et_phone, "1380");
		click(find, R.id.findpwd_btn_getyzm);
		assertEquals("请输入有效的手机号!", toast());
		type(find, R.id.findpwd_et_phone, PHONE);
		click(find, R.id.findpwd_btn_getyzm);
		String code = receivedCode(find);
		// Chooses a code that is sure to differ from the received one.
		type(find, R.id.findpwd_et_yzm, code.equals("123456") ? "654321" : "123456");
		click(find, R.id.findpwd_btn_next);
		assertEquals("验证码输入有误，请重新输入！", toast());
		assertNull(nextScreen(find));
	}

	/** The code FindPwdActivity keeps from the server's answer, once it has arrived. */
	private static String receivedCode(final Activity find) throws Exception {
		// msg is an int field that reads 0 until a code arrives, so the wait ends as soon as it
		// turns nonzero.
		final Field f = FindPwdActivity.class.getDeclaredField("msg");
		f.setAccessible(true);
		waitUntil("the code", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return f.getInt(find) != 0;
			}
		});
		return String.valueOf(f.getInt(find));
	}

	private static void assertTicked(Activity login, boolean ticked) {
		// Drawables from the same resource share one ConstantState, so comparing states identifies
		// the image without comparing pixels.
		assertEquals(login.getDrawable(ticked ? R.drawable.remember_yes : R.drawable.remember_no)
				.getConstantState(), login.findViewById(R.id.login_btn_remember).getBackground().getConstantState());
	}
}
