/*
 * Runs the app under Robolectric against the local PortalServer and prints what the user sees.
 * pointConstantAt rewrites Constant's public static String fields that begin with the portal host,
 * and follow moves from a screen to the one it started. The test base reuses both helpers. start
 * launches WelcomeActivity twice on one server and prints each reached screen's visible texts.
 */
package com.evrobex.ztofficesystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrobex.server.PortalServer;
import com.evrobex.utils.Constant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part under Robolectric. It starts the server replacement from
 * stubs/ on this machine, points Constant's URLs at it, launches WelcomeActivity as the launcher
 * does and prints the screen the user reaches; then launches it again, as the next start would.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static final String HOST = "https://www.office-portal.example";
	/**
	 * Filled once on the first call, so later calls build each URL from its original value, not
	 * from an already rewritten one that no longer starts with HOST.
	 */
	private static final Map<Field, String> ORIGINAL = new HashMap<Field, String>();

	/** Points every URL in Constant that names the portal's host at base (e.g. http://127.0.0.1:8080). */
	public static void pointConstantAt(String base) throws IllegalAccessException {
		if (ORIGINAL.isEmpty()) {
			for (Field f : Constant.class.getFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class
						&& String.valueOf(f.get(null)).startsWith(HOST)) {
					ORIGINAL.put(f, (String) f.get(null));
				}
			}
		}
		for (Map.Entry<Field, String> e : ORIGINAL.entrySet()) {
			// Only the host part is swapped; the path that follows is kept, so HOST +
			// "/index/login" becomes base + "/index/login".
			e.getKey().set(null, base + e.getValue().substring(HOST.length()));
		}
	}

	/** Runs the main looper until the activity starts another one, then creates that one. */
	public static Activity follow(Activity from) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Intent next;
		// Robolectric removes the intent it returns, so each started screen is followed only once.
		while ((next = shadowOf(from).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Class<? extends Activity> cls;
		try {
			// Loads the component class named in the intent; asSubclass throws if it is not an
			// Activity.
			cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void start() throws Exception {
		PortalServer server = PortalServer.start(0);
		try {
			pointConstantAt("http://127.0.0.1:" + server.getPort());
			// The second run sees the preferences left by the first, as the app's next start
			// would.
			for (int run = 1; run <= 2; run++) {
				Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
				Activity screen = follow(welcome);
				StringBuilder texts = new StringBuilder();
				collectTexts(screen.getWindow().getDecorView(), texts);
				System.out.println("Launch " + run + ": " + screen.getClass().getSimpleName()
						+ " shows [" + texts + "]");
			}
		} finally {
			server.stop();
		}
	}

	private static void collectTexts(View v, StringBuilder out) {
		// Hidden views are skipped along with their children, so only visible text is printed.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// The separator goes only between texts, never before the first.
			out.append(out.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
