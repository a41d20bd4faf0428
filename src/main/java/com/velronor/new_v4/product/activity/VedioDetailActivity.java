/*
 * Video detail page that reuses `NewsDetailActivity`, setting the category type and base request
 * URL before the parent's `onCreate` runs. It registers a JavaScript bridge named "vedioObj" on
 * the web view. When the page calls `fetchVedio`, the bridge may warn about data use before
 * opening `VedioShowActivity` with the video's url and title. The warning appears only when the
 * "setting_flow" preference (default true) is on and the network check returns 1. Its checkbox can
 * turn that preference off for later videos.
 */
package com.velronor.new_v4.product.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;

import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.common.tools.DeviceTool;
import com.velronor.new_v4.product.model.CategoryType;
import com.velronor.news.module.R;

public class VedioDetailActivity extends NewsDetailActivity {

	protected void onCreate(Bundle savedInstanceState) {
		// Both values are assigned before `super.onCreate`, so they are already in place if the
		// parent's setup reads them.
		modelType = CategoryType.NEWS_VEDIO;
		GET_NEWS_BASEURL = "http://203.0.113.10:8080/gms/client/video/findVideoById.action?clientType=1&vid=";
		super.onCreate(savedInstanceState);
	}
	

	@Override
	protected void addJavascriptInterface() {
		webView.addJavascriptInterface(new VedioObj(), "vedioObj");
		
	}

	@Override
	public void setFullScreen() {
	}
	
	private class VedioObj {

		@JavascriptInterface
		public void fetchVedio(String url,String title) {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VedioDetailActivity.this);
			if (prefs.getBoolean("setting_flow", true)) {
				int status = DeviceTool
						.checkNetWorkType(VedioDetailActivity.this);
				// warn about data usage before playing on this network type
				if (status == 1) {
					LayoutInflater inflater = LayoutInflater
							.from(VedioDetailActivity.this);
					View view = inflater.inflate(R.layout.vedio_flow, null);
					final CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.checkbox);
					new AlertDialog.Builder(VedioDetailActivity.this)
							.setView(view)
							.setPositiveButton("继续观看",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The "don't remind" checkbox is read only when the
											// user continues, and it turns the setting off for
											// later videos; "cancel" leaves the setting unchanged
											// and plays nothing.
											if (checkBox.isChecked()) {
												PreferenceTool
														.setSettingFlow(
																PreferenceManager
																		.getDefaultSharedPreferences(VedioDetailActivity.this)
																		.edit(),
																false);
											}
											toVedioShowActivity(url,title);
										}
									}).setNegativeButton("取消", null).show();
					// Returns here so the player opens only from the dialog's continue button, not
					// twice.
					return;
				}
			}
			toVedioShowActivity(url,title);
		}
		
		public void showUp() {
			showToast("顶成功！");
		}
		
		/**
		 * The url and title travel in a `Bundle` under `VedioShowActivity`'s own keys, which that
		 * screen reads.
		 */
		private void toVedioShowActivity(String url,String title) {
			Intent intent = new Intent(VedioDetailActivity.this,	VedioShowActivity.class);
			Bundle mBundle = new Bundle();
			Log.d("video url", url);
			mBundle.putString(VedioShowActivity.VEDIO_URL, url);
			mBundle.putString(VedioShowActivity.VEDIO_TITLE, title);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
		
	}

}
