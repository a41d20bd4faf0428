/*
 * Settings screen that keeps font size, night mode, push and data-usage choices in the default
 * `SharedPreferences` through `PreferenceTool`. `onCreate` wires the listeners first and then
 * assigns `fs` and `prefs`, which the listeners read only on later events. `onResume` reloads each
 * control from stored values; setting the font radio button there triggers the group listener,
 * which writes the same size back. Switch changes go through `OnChanged`, which runs the
 * night-mode, push or flow handling.
 */
package com.velronor.new_v4.product.activity;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.common.tools.FontSizeJSTool;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.service.NotificationService;
import com.velronor.new_v4.product.widget.SlipButton;
import com.velronor.news.module.R;

public class SettingActivity extends BaseActivity implements SlipButton.OnChangedListener {
	private FontSizeJSTool fs;
	private RadioButton small, big, middle;
	private SlipButton btn_push, btn_night, btn_flow;

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initViews();
		fs = FontSizeJSTool.getInstance();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	private void initViews() {
		((TextView)findViewById(R.id.title)).setText(getString(R.string.setting));
		findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		big = (RadioButton) this.findViewById(R.id.text_big);
		middle = (RadioButton) findViewById(R.id.text_middle);
		small = (RadioButton) findViewById(R.id.text_small);
		
		btn_push = (SlipButton) findViewById(R.id.btn_push);
		btn_night = (SlipButton) findViewById(R.id.btn_night);
		btn_flow = (SlipButton) findViewById(R.id.btn_flow);
		
		btn_night.SetOnChangedListener(this);
		btn_push.SetOnChangedListener(this);
		btn_flow.SetOnChangedListener(this);

		RadioGroup rg = (RadioGroup) findViewById(R.id.textSizeGroup);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to a size: big is 22, middle is 19, and any other id,
				// including small, is 16.
				int fontSize;
				if (R.id.text_big == checkedId) {
					fontSize = 22;
				} else if (R.id.text_middle == checkedId) {
					fontSize = 19;
				} else {
					fontSize = 16;
				}
				// Updates the shared font tool for immediate use and also stores the size, so both
				// hold the same value.
				fs.setFontSize(fontSize);
				PreferenceTool.setSettingFontSize(prefs.edit(), fontSize);
			}
		});
	}

	@Override
	public void OnChanged(View v, boolean state) {
		switch (v.getId()) {
		case R.id.btn_night: {
			setNightMode(state);
			break;
		}
		case R.id.btn_push: {
			setPush(state);
			break;
		}
		case R.id.btn_flow: {
			PreferenceTool.setSettingFlow(prefs.edit(), state);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 设置屏幕模式
	 * 
	 * @param state
	 *            true:夜间模式，false:正常模式
	 */
	private void setNightMode(boolean state) {
		ContentResolver cr = getContentResolver();
		int setValue;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Turning night mode on first saves the current system brightness, then dims to 26.
		// Turning it off restores the saved value, or -1 when none is stored.
		if (state) {
			setValue = 26;
			try {
				PreferenceTool.setSettingNightBRIGHT(prefs.edit(),
						android.provider.Settings.System.getInt(cr,
								android.provider.Settings.System.SCREEN_BRIGHTNESS));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			setValue = prefs.getInt("setting_night_bright", -1);
		}

		// Window brightness is a 0–1 fraction, while the system setting is a 0–255 integer, so 26
		// becomes about 0.10 for this window.
		lp.screenBrightness = Float.valueOf(setValue) / 255;
		getWindow().setAttributes(lp);
		Uri uri = android.provider.Settings.System
				.getUriFor("screen_brightness");
		// The system-wide brightness is written as well, and `notifyChange` tells observers of
		// that setting URI that it changed.
		android.provider.Settings.System.putInt(cr, "screen_brightness",
				setValue);
		cr.notifyChange(uri, null);
		PreferenceTool.setSettingNight(prefs.edit(), state);
	}
	
	
	private void setPush(boolean state) {
		if (state) {
			startService(NotificationService.getIntent());
		} else if (prefs.getBoolean("setting_push", true)) {
			stopService(NotificationService.getIntent());
		}
		PreferenceTool.setSettingPush(prefs.edit(), state);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 19 is the middle size, so any larger stored size selects big and any smaller one selects
		// small; for example, 20 selects big.
		if (fs.getFontSize() > 19) {
			big.setChecked(true);
		} else if (fs.getFontSize() < 19) {
			small.setChecked(true);
		} else {
			middle.setChecked(true);
		}

		// The defaults here (night off, push on, flow on) match the defaults read in `setPush` and
		// in the video detail screen.
		btn_night.setCheck(prefs.getBoolean("setting_night", false));
		btn_push.setCheck(prefs.getBoolean("setting_push", true));
		btn_flow.setCheck(prefs.getBoolean("setting_flow", true));
		
	}
}
