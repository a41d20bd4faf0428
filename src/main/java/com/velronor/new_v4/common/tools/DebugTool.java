package com.velronor.new_v4.common.tools;

/**
 * 输出Debug信息
 * 
 */
public class DebugTool {
	/**
	 * Shorthand that logs under the fixed tag EPMA_PRODUCT.
	 */
	public static void d(String String) {
		d("EPMA_PRODUCT", String);
	}

	public static void d(String tag, String msg) {
	}

	public static void warn(String String) {
	}

	public static void info(String string) {
	}

	public static void error(String string, Exception e) {
	}
}
