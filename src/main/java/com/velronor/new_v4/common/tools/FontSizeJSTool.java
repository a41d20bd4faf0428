/*
 * A lazily created singleton that holds the body font size in memory; page script reads it through
 * getFontSize, and setFontSize changes only the in-memory value, not the saved preference.
 */
package com.velronor.new_v4.common.tools;

import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.preference.PreferenceTool;

/**
 * 正文字号，网页通过 JS 接口 demo 调用 getFontSize()。
 */
public class FontSizeJSTool {
	private static FontSizeJSTool instance;
	private int fontSize;

	/**
	 * Starts from the saved setting_fontsize, 16 when none was saved.
	 */
	private FontSizeJSTool() {
		fontSize = PreferenceManager.getDefaultSharedPreferences(
				BaseApplication.m_appContext).getInt(
				PreferenceTool.PREFERENCE_SETTING_FONTSIZE, 16);
	}

	/**
	 * Synchronized so that two threads calling at once still create only one instance.
	 */
	public static synchronized FontSizeJSTool getInstance() {
		if (instance == null) {
			instance = new FontSizeJSTool();
		}
		return instance;
	}

	@JavascriptInterface
	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
}
