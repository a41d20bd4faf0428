/*
 * Static debug logging entry points; the one-argument d passes its message on to the two-argument
 * d under the default tag from Configuration.
 */
package com.velronor.new_v4.common.tools;

import com.velronor.new_v4.common.app.Configuration;

/**
 * 输出Debug信息
 * 
 */
public class DebugTool {
	public static void d(String msg) {
		d(Configuration.DEBUG_TAG, msg);
	}

	public static void d(String tag, String msg) {
	}

	public static void warn(String msg) {
	}

	public static void info(String msg) {
	}

	public static void error(String msg, Exception e) {
	}
}
