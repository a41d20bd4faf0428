/*
 * Screen helpers that convert dip to pixels and show a long toast.
 */
package com.velronor.new_v4.common.tools;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 显示相关
 */
public class DisplayTool {

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dip * scale + 0.5f);
	}

	public static void showLongToast(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}
}
