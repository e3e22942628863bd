/*
 * Registers itself as the process-wide handler for uncaught exceptions and remembers whichever
 * handler was installed before. On a crash it writes a log through CrashSaver and then passes the
 * same thread and exception on to that earlier handler.
 */
package com.evrobex.wangyi;

import android.content.Context;

import com.netease.neliveplayer.util.storage.StorageUtil;

/**
 * 未捕获的异常: 先用 CrashSaver 保存日志, 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	private CrashHandler(Context context) {
		this.context = context;
		// The previous handler is read when the object is built, so each call to install wraps
		// whatever handler is current at that moment.
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static void install(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Storage is initialised right before the log is saved.
		StorageUtil.init(context);
		CrashSaver.save(context, ex, true);
		// When there was no earlier handler, saving the log is the only thing this method does.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
