/*
 * Tests the profile, log-out, cache-cleaning and crash-log features. open logs in the seeded user
 * and follows a home-menu item to its screen. The avatar test answers the image picker with a copy
 * of one of the app's drawables. It then checks that the server stores the same bytes under its
 * uploads path and that a later login returns that URL. Preferences are written before the screens
 * open so that the guide is skipped and the login is remembered.
 */
package com.evrobex.ztofficesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.evrobex.utils.Constant;
import com.evrobex.wangyi.CrashHandler;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class ProfileTest extends PortalTestBase {
	/** Logs in and opens a screen from the home menu. */
	static Activity open(int item) throws Exception {
		MainActivity m = login(PHONE, PWD);
		click(m, item);
		return follow(m);
	}

	@Test
	public void profileShowsUserAndUploadsAvatar() throws Exception {
		Activity p = open(R.id.menu_rl_grzl);
		assertEquals("张伟", text(p, R.id.grzl_tv_nicheng));
		assertEquals("男", text(p, R.id.grzl_tv_sex));
		assertEquals("1990-03-12", text(p, R.id.grzl_tv_birthday));
		click(p, R.id.grzl_rl_touxiang);
		Intent pick = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File png = new File(p.getFilesDir(), "me.png");
		// The path is relative, so the test must run from the module root where src/main/res is
		// found.
		Files.copy(Paths.get("src/main/res/drawable/touxiang.png"), png.toPath());
		final String old = Constant.IMG;
		// Delivers the copied file as the picker's result; the upload that follows changes
		// Constant.IMG.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitUntil("new avatar", () -> !old.equals(Constant.IMG));
		String url = Constant.IMG;
		// The part of ShouYeUrl before "/index/" is the server root, so the avatar must sit under
		// its /uploads/ path.
		assertTrue(url.startsWith(Constant.ShouYeUrl.split("/index/")[0] + "/uploads/"));
		assertArrayEquals(Files.readAllBytes(png.toPath()), new URL(url).openStream().readAllBytes());
		login(PHONE, PWD);
		assertEquals(url, Constant.IMG);
	}

	@Test
	public void logOutStopsAutoLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// FIRST skips the guide screen and ISCHECK marks the login as remembered, the same flags
		// SplashTest uses.
		app.getSharedPreferences("MYPAGE", 0).edit().putString("FIRST", "1").commit();
		app.getSharedPreferences("info", 0).edit().putBoolean("ISCHECK", true).commit();
		Activity p = open(R.id.menu_rl_grzl);
		click(p, R.id.grzl_rl_logout);
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(R.id.pop_btn_exit_ok).performClick();
		assertEquals(LoginActivity.class, follow(p).getClass());
		// After logging out, a fresh start goes to login instead of logging in again by itself.
		assertEquals(LoginActivity.class, follow(launch(WelcomeActivity.class)).getClass());
	}

	@Test
	public void cleanCacheShowsSizeAndEmptiesIt() throws Exception {
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
		// 1 << 20 bytes is 1 MiB, which the screen shows as "1.0MB".
		Files.write(junk.toPath(), new byte[1 << 20]);
		Activity c = open(R.id.menu_rl_qchc);
		assertEquals("1.0MB", text(c, R.id.tv_cache));
		click(c, R.id.clean_btn_cache);
		assertEquals("0", text(c, R.id.tv_cache));
		assertFalse(junk.exists());
	}

	@Test
	public void crashIsLoggedWithItsCount() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// each earlier test's application left its handler below this one, all writing here:
		// install this app's alone, over no handler, so none kills the JVM
		Thread.setDefaultUncaughtExceptionHandler(null);
		// With the default handler cleared first, install finds no earlier handler to pass crashes
		// on to.
		CrashHandler.install(app);
		// The log is written under the external files directory, so external storage is first
		// reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeException ex = new RuntimeException("boom");
		for (int n = 1; n <= 2; n++) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
			File[] logs = new File(app.getExternalFilesDir(null), "log").listFiles();
			// Two crashes still leave one file, whose first line counts them: "count: 1" after the
			// first and "count: 2" after the second.
			assertEquals(1, logs.length);
			assertTrue(logs[0].getName().endsWith(".crashlog"));
			assertEquals("count: " + n, Files.readAllLines(logs[0].toPath()).get(0));
		}
	}
}
