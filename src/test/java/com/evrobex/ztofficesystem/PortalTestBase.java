/*
 * Shared base for the portal UI tests under Robolectric. Before each test a fresh PortalServer
 * starts on a free port, and Constant's URLs are rewritten to point at it. After each test the
 * server stops and any system properties set through restartWith are cleared. HTTP callbacks
 * arrive on the main looper, so waitUntil, click and tap idle it to let posted work run. The other
 * helpers read back screen text, toasts, popups, the next started screen, server state through
 * plain GETs, and the server's request log.
 */
package com.evrobex.ztofficesystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrobex.server.PortalServer;
import com.evrobex.utils.Constant;
import com.evrobex.utils.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the server replacement for each test, points Constant at it and drives the screens as
 * the app joins them. HTTP callbacks arrive on the main looper, so waits idle it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
	/** Seed user with 500 points, a shipping address and an avatar. */
	static final String PHONE = "13800000001", PWD = "123456";
	/**
	 * restartWith replaces this instance mid-test, so helpers read the field each time instead of
	 * keeping the server.
	 */
	protected PortalServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, which getPort then reports for the rewritten
		// URLs.
		server = PortalServer.start(0);
		StartApp.pointConstantAt("http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the keys here keeps a property set in one test from reaching the server started
		// for the next.
		for (String key : properties) {
			System.clearProperty(key);
		}
	}

	/**
	 * Keys set by restartWith, remembered so that stopServer can clear them.
	 */
	private final List<String> properties = new ArrayList<String>();

	/** Restarts the server with a portal.* system property set for the rest of the test. */
	void restartWith(String key, String value) throws Exception {
		// The old server stops before the property is set. startServer then builds a new one and
		// points Constant at its port, which may differ from the old one.
		server.stop();
		System.setProperty(key, value);
		properties.add(key);
		startServer();
	}

	/** Idles the main looper until cond holds, failing after ten seconds. */
	static void waitUntil(String what, Callable<Boolean> cond) throws Exception {
		// The deadline is checked only after the condition, so a condition that already holds
		// returns after one idle.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// Comparing with Boolean.TRUE makes a null answer count as false instead of throwing.
			if (Boolean.TRUE.equals(cond.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// The short sleep lets the server and HTTP threads make progress between idles.
			Thread.sleep(20);
		}
	}

	static <T extends Activity> T launch(Class<T> cls) {
		// setup takes the activity through its start-up lifecycle to a resumed, visible state
		// before it is returned.
		return Robolectric.buildActivity(cls).setup().get();
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the activity starts another screen, and creates that screen. */
	static Activity follow(Activity from) throws InterruptedException {
		return StartApp.follow(from);
	}

	/** Logs in through LoginActivity as the user does and returns the home screen it opens. */
	static MainActivity login(String phone, String pwd) throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_et_phone, phone);
		type(login, R.id.login_et_pwd, pwd);
		click(login, R.id.login_btn);
		return (MainActivity) follow(login);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs whatever the click listener posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap, which a view that is not clickable ignores. */
	static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap. Unlike performClick, this
		// goes through the view's touch handling, so a view that is not clickable gets no click.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What CheckingUtils.isNetworkConnected will answer from now on in this test. */
	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection; otherwise a connected Wi-Fi network is
		// reported.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED) : null);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The next screen the activity asked for, or null. */
	static String nextScreen(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The short class name is relative to the package, such as ".LoginActivity"; dropping the
		// dots leaves the bare class name.
		return i == null ? null : i.getComponent().getShortClassName().replace(".", "");
	}

	/** What the server answers at one of Constant's URLs now (to see the state a job left). */
	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream; the loop also stops on a read of 0.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	static String uid() {
		return Constant.UID;
	}

	/** What the app sends and remembers in place of a password. */
	static String hash(String pwd) {
		// The password is hashed twice with MD5.
		return Md5Utils.getMd5Value(Md5Utils.getMd5Value(pwd));
	}

	/** The request lines the server has seen ("POST /index/login/savepwd/"). */
	@SuppressWarnings("unchecked")
	List<String> requests() throws Exception {
		// accessLog is a private field of the server, read by reflection. The list returned is the
		// server's own object, so it keeps growing as requests arrive.
		java.lang.reflect.Field log = PortalServer.class.getDeclaredField("accessLog");
		log.setAccessible(true);
		return (List<String>) log.get(server);
	}
}
