/*
 * Reads device state from system services: the network connection type, a device identifier and
 * whether external storage is mounted; isNetworkConnected builds on checkNetWorkType.
 */
package com.velronor.new_v4.common.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceTool {

	public static boolean isNetworkConnected(Context context) {
		return checkNetWorkType(context) != 0;
	}

	/**
	 * 0 no connection, 1 mobile data, 2 wifi or another network.
	 */
	public static int checkNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Null when no network is active; a network that is present but not connected also counts
		// as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Every connected type other than TYPE_MOBILE, such as TYPE_WIFI or TYPE_ETHERNET, maps to
		// 2.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
	}

	/**
	 * The phone's device id, or the ANDROID_ID on devices without one.
	 */
	public static String getDeviceId(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		if (id == null) {
			id = Settings.Secure.getString(activity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	public static boolean isSDCardUsable() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
