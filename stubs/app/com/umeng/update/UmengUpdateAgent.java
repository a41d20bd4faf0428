// Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent): checks nothing, counts update(Context) calls.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** How many times update(Context) was asked. */
	public static int updates;

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
		updates++;
	}
}
