/*
 * Installs itself as the process-wide default uncaught-exception handler: init remembers the
 * handler it replaces, and each uncaught exception is logged through DebugTool with the thread and
 * package name, then passed on to that earlier handler.
 */
package com.velronor.new_v4.common.app;

import android.content.Context;

import com.velronor.new_v4.common.tools.DebugTool;

/**
 * 未捕获异常处理器：记录异常后交给系统默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DebugTool.error("uncaught exception in " + thread.getName() + " of "
				+ mContext.getPackageName(), new Exception(ex));
		// Null when no default handler was set before init; the exception then stops here after
		// logging.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
