package com.velronor.new_v4.product.base;

import android.app.TabActivity;

/**
 * Base of the home tab screen; reports resume and pause like BaseActivity.
 */
@SuppressWarnings("deprecation")
public class BaseTabActivity extends TabActivity {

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
