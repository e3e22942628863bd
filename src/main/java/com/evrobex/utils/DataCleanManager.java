/*
 * Measures and empties the app's internal cache directory, plus the external one when external
 * storage is mounted. Both operations walk the tree recursively, and the size comes back as a
 * short human-readable string.
 */
package com.evrobex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存 (内部 cache 与外部 cache) 的大小和清除
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		// A null directory or a failed listing returns early, so an absent external cache is
		// simply skipped.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Children are emptied first because File.delete removes a directory only when it is
			// empty; the top directory itself is kept.
			deleteContents(f);
			f.delete();
		}
	}

	private static long getFolderSize(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return 0;
		}
		long size = 0;
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/** 如 0K, 512B, 12.5KB, 3.2MB */
	private static String getFormatSize(long size) {
		if (size == 0) {
			return "0K";
		}
		if (size < 1024) {
			return size + "B";
		}
		// Example: 1536 bytes gives 1.5 and formats as 1.5KB.
		double kb = size / 1024d;
		if (kb < 1024) {
			return format(kb) + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return format(mb) + "MB";
		}
		return format(mb / 1024) + "GB";
	}

	private static String format(double value) {
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
