/*
 * Stand-in for the NetEase player utilities' StorageUtil. The callers pass no Context, so the
 * app's external files folder is set once with init(Context) before a path is asked for.
 */
package com.netease.neliveplayer.util.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

	private static File root;

	public static void init(Context context) {
		root = context.getExternalFilesDir(null);
	}

	public static boolean isExternalStorageExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** <外部文件目录>/<类型目录>/fileName, 目录不存在时创建 */
	public static String getWritePath(String fileName, StorageType type) {
		File dir = new File(root, type.folder);
		dir.mkdirs();
		return new File(dir, fileName).getPath();
	}
}
