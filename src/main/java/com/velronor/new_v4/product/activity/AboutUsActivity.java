/*
 * Shows the about screen. It sets up the title bar with a back button that finishes the activity.
 * It puts the installed package's version name, in parentheses, into the version label.
 */
package com.velronor.new_v4.product.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velronor.new_v4.common.tools.DebugTool;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.news.module.R;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_layout);
		DebugTool.d("关于我们");
		findView();
	}

	private void findView() {
		// The left button is hidden by default in the shared title bar, so it must be made visible
		// before it can serve as the back control.
		findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
		((TextView) findViewById(R.id.title))
				.setText(getString(R.string.about_us));
		findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn).setOnClickListener(this);
		TextView tv_version = (TextView) findViewById(R.id.version);

		// If the package lookup fails, the error is logged and the label keeps its layout text.
		try {
			String version = getVersionName();
			// A versionName of "2.1" is shown as "(v2.1)".
			tv_version.setText("(v" + version + ")");
		} catch (Exception e) {
			DebugTool.error("获取版本信息失败", e);

		}

	}

	@Override
	public void onClick(View v) {
		// This listener is attached only to left_btn, so other ids are ignored.
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	// 获取版本号
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Flags 0 request the basic PackageInfo, and versionName comes from the installed
		// manifest.
		return packInfo.versionName;
	}
}
