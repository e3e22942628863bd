/*
 * Stores a text snapshot of an exception in a log file on external storage, and does nothing when
 * there is no external storage. It prints the throwable and each cause in turn into one trace
 * string, then names the file by the MD5 of that trace. If the file already exists, it reads the
 * occurrence count from its first line, deletes it, and writes a new file holding CrashSnapshot's
 * text with the count increased. Errors in any step are printed and swallowed, so saving never
 * throws.
 */
package com.evrobex.wangyi;

import android.content.Context;
import android.text.TextUtils;

import com.netease.neliveplayer.util.storage.StorageType;
import com.netease.neliveplayer.util.storage.StorageUtil;
import com.netease.neliveplayer.util.string.MD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将发生异常时的快照以文本形式存储在文件
 *
 */
class CrashSaver {

	public static final void save(final Context context, final Throwable ex, final boolean uncaught) {
		if(StorageUtil.isExternalStorageExist()) {
			String trace = "";

			Writer sw = null;
			PrintWriter pw = null;
			try {
				sw = new StringWriter();
				pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				Throwable cause = ex.getCause();
				while(cause != null) {
					cause.printStackTrace(pw);
					cause = cause.getCause();
				}
				trace = sw.toString();
			} catch(Exception xe) {
				xe.printStackTrace();
			} finally {
				if(sw != null) {
					try {
						sw.close();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
				if(pw != null) {
					pw.close();
				}
			}

			// identical traces (ignoring line positions) share one log file
			String md5 = MD5.getStringMD5(trace.replaceAll("\\([^\\(]*\\)", ""));
			// The regex above turns a frame such as at a.B.run(B.java:12) into at a.B.run. An
			// empty digest leaves no file name, so nothing is written.
			if(TextUtils.isEmpty(md5)) {
				return;
			}

			// The local-time timestamp at second precision is passed into the snapshot text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			final String datestr = sdf.format(date);

			// A first occurrence is written as 1; an existing file whose first line is "count: 3"
			// gives 4.
			int count = 1;
			BufferedWriter writer = null;
			try {
				File mFile = new File(StorageUtil.getWritePath(md5 + ".crashlog", StorageType.TYPE_LOG));
				File pFile = mFile.getParentFile();
				if(!pFile.exists()) {
					pFile.mkdirs();
				}

				if(mFile.exists()) {
					LineNumberReader reader = null;
					try {
						reader = new LineNumberReader(new FileReader(mFile));
						String line = reader.readLine();
						// An empty file makes readLine return null, so this call throws; the catch
						// below handles it and count stays 1.
						if(line.startsWith("count")) {
							int position = line.indexOf(":");
							if(position != -1) {
								String count_str = line.substring(position + 1);
								if(count_str != null) {
									count = Integer.parseInt(count_str.trim()) + 1;
								}
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					} finally {
						if(reader != null) {
							try {
								reader.close();
							} catch(Exception ce) {
								ce.printStackTrace();
							}
						}
					}

					// The old file is removed and created again, so only the newest snapshot
					// remains, carrying the running count.
					mFile.delete();
				}

				mFile.createNewFile();

				writer = new BufferedWriter(new FileWriter(mFile, true));
				writer.append(CrashSnapshot.snapshot(context, uncaught, datestr, trace, count));

				writer.flush();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(writer != null) {
					try {
						writer.close();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
