package com.evrobex.ztofficesystem;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends PortalTestBase {
	@Test
	public void firstRunShowsGuideThenLogin() throws Exception {
		assertEquals(ViewPagerActivity.class, follow(launch(WelcomeActivity.class)).getClass());
		assertEquals(LoginActivity.class, follow(launch(WelcomeActivity.class)).getClass());
	}

	@Test
	public void rememberedUserLogsInAutomatically() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MYPAGE", 0).edit().putString("FIRST", "1").commit();
		app.getSharedPreferences("info", 0).edit().putBoolean("ISCHECK", true)
				.putString("PHONE", PHONE).putString("PASS", PWD).commit();
		assertEquals(MainActivity.class, follow(launch(WelcomeActivity.class)).getClass());
	}
}
