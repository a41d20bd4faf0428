package com.velronor.new_v4.product.base;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the app's screens: reports resume and pause to the analytics hooks of BaseTool and
 * offers a short toast.
 */
public class BaseActivity extends Activity {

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

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
