/*
 * Checks where WelcomeActivity leads on start: the guide on first run, login after that, the home
 * screen when a remembered login works, and login whenever it does not. "MYPAGE" FIRST marks the
 * guide as seen, and "info" holds ISCHECK, PHONE and the double-MD5 PASS.
 */
package com.evrobex.ztofficesystem;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrobex.utils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends PortalTestBase {
	@Test
	public void firstRunShowsGuideThenLogin() throws Exception {
		// The first launch leaves the guide marked as seen, so the second launch in the same test
		// goes to login.
		assertEquals(ViewPagerActivity.class, follow(launch(WelcomeActivity.class)).getClass());
		assertEquals(LoginActivity.class, follow(launch(WelcomeActivity.class)).getClass());
	}

	@Test
	public void rememberedUserLogsInAutomatically() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MYPAGE", 0).edit().putString("FIRST", "1").commit();
		app.getSharedPreferences("info", 0).edit().putBoolean("ISCHECK", true)
				.putString("PHONE", PHONE).putString("PASS", hash(PWD)).commit();
		assertEquals(MainActivity.class, follow(launch(WelcomeActivity.class)).getClass());
	}

	/** No saved phone, a stale password, a reply that is no JSON and an unreachable server all end on login. */
	@Test
	public void rememberedButUnusableLoginGoesToLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MYPAGE", 0).edit().putString("FIRST", "1").commit();
		SharedPreferences info = app.getSharedPreferences("info", 0);
		info.edit().putBoolean("ISCHECK", true).commit();
		assertEquals(LoginActivity.class, follow(launch(WelcomeActivity.class)).getClass());
		// A stored hash of the wrong password is refused by the server, so the start ends on
		// login.
		info.edit().putString("PHONE", PHONE).putString("PASS", hash("654321")).commit();
		assertEquals(LoginActivity.class, follow(launch(WelcomeActivity.class)).getClass());
		info.edit().putString("PASS", hash(PWD)).commit();
		Constant.LoginUrl = Constant.Qiandao_Url; // answers a page, not the login reply
		assertEquals(LoginActivity.class, follow(launch(WelcomeActivity.class)).getClass());
		// With the server stopped the login request fails outright, which must also end on login.
		server.stop();
		assertEquals(LoginActivity.class, follow(launch(WelcomeActivity.class)).getClass());
	}
}
