/*
 * Builds the text body of one crash log. It is a short header of "key: value" lines (count, date,
 * uncaught flag, app version, device and Android release) followed by the stack trace text the
 * caller passes in.
 */
package com.evrobex.wangyi;

import android.content.Context;
import android.os.Build;

/**
 * 崩溃日志的正文; 第一行 "count: N" 由 CrashSaver 读回
 */
public class CrashSnapshot {

	public static String snapshot(Context context, boolean uncaught, String date, String trace, int count) {
		String version = "";
		// If the package lookup fails, the version line is left empty instead of aborting the
		// snapshot.
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The count must stay on the first line in this exact form, because CrashSaver parses it
		// back from there.
		return "count: " + count + "\n"
				+ "date: " + date + "\n"
				+ "uncaught: " + uncaught + "\n"
				+ "version: " + version + "\n"
				+ "device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
				+ "android: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n\n"
				+ trace;
	}
}
