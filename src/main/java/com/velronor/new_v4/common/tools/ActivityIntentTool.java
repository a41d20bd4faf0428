/*
 * Starts another activity of this app by its class, either keeping or finishing the caller.
 */
package com.velronor.new_v4.common.tools;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转
 */
public class ActivityIntentTool {

	/**
	 * Starts cls and finishes the current activity.
	 */
	public static void gotoActivity(Activity activity, Class<?> cls) {
		gotoActivityNotFinish(activity, cls);
		// Runs after startActivity, so the new screen is already requested when the caller closes.
		activity.finish();
	}

	public static void gotoActivityNotFinish(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}
}
