/*
 * Builds log tags by prefixing a class's simple name with Androidpn_.
 */
package com.velronor.new_v4.product.service;

public class LogUtil {

	public static String makeLogTag(Class<?> cls) {
		return "Androidpn_" + cls.getSimpleName();
	}
}
