package com.velronor.new_v4.product.base;

import android.app.ActivityGroup;

/**
 * Base of the screens that host child activities; reports resume and pause like BaseActivity.
 */
@SuppressWarnings("deprecation")
public class BaseActivityGroup extends ActivityGroup {

	@Override
	protected void onResume() {
		super.onResume();
		BaseTool.onResumeThirdParty(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseTool.onPauseThirdParty(this);
	}
}
