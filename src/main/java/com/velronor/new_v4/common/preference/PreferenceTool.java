/*
 * Holds the SharedPreferences key names for login, social account binding and display settings,
 * with one setter per key. Each setter writes through the caller's Editor and calls commit at
 * once, so every call is a separate synchronous write. Any changes already pending on that editor
 * are committed along with it.
 */
package com.velronor.new_v4.common.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

public class PreferenceTool {

	/**
	 * The stored key text is "PersonalityNumber", not the constant's name, so readers must go
	 * through this constant.
	 */
	public static final String PREFERENCE_LOGIN = "PersonalityNumber";
	public static final String PREFERENCE_PASSWORD = "password";
	public static final String PREFERENCE_MEMBERNAME = "membername";
	public static final String PREFERENCE_AUTOLOGIN = "autoLogin";
	public static final String PREFERENCE_REMEMBER_PWD = "remember_pwd";
	/**
	 * The two weibo keys each hold one comma-joined string; see setWeiboSina for the format.
	 */
	public static final String PREFERENCE_WEIBO_SINA = "weibo_sina";
	public static final String PREFERENCE_WEIBO_QQ = "weibo_qq";
	/**
	 * Lock states are stored as plain ints; the setters do not restrict their values.
	 */
	public static final String PREFERENCE_WEIBO_SINA_LOCK = "weibo_sina_lock";
	public static final String PREFERENCE_WEIBO_QQ_LOCK = "weibo_qq_lock";
	public static final String PREFERENCE_SETTING_FONTSIZE = "setting_fontsize";
	public static final String PREFERENCE_SETTING_NIGHT = "setting_night";
	public static final String PREFERENCE_VERSION_INTERVAL = "version_interval";
	public static final String PREFERENCE_SETTING_NIGHT_BRIGHT = "setting_night_bright";
	public static final String PREFERENCE_SETTING_PUSH = "setting_push";
	public static final String PREFERENCE_SETTING_FLOW = "setting_flow";
	public static final String PREFERENCE_NEWGUIDE="newguide";
	
	public static void setupDefaults(SharedPreferences pref, Resources res) {

	}
	
	public static void setNewGuide(SharedPreferences.Editor editor){
		// Only ever writes true; no method here clears this flag.
		editor.putBoolean(PREFERENCE_NEWGUIDE, true);
		editor.commit();
		
	}
 
	/**
	 * @desc 存储登陆的用户名和密码
	 * @param editor
	 * @param login
	 * @param password
	 */
	public static void storeLoginAndPassword(SharedPreferences.Editor editor,
			String login, String password) {
		// Both strings go into the same commit, so the login and the password are saved together.
		editor.putString(PREFERENCE_LOGIN, login);
		editor.putString(PREFERENCE_PASSWORD, password);
		editor.commit();
	}

	/**
	 * @desc 存储用户昵称
	 * @param editor
	 * @param membername
	 */
	public static void storeUsername(SharedPreferences.Editor editor,
			String membername) {
		editor.putString(PREFERENCE_MEMBERNAME, membername);
		editor.commit();
	}

	/**
	 * @desc 是否自动登陆
	 * @param editor
	 * @param flag
	 */
	public static void setAutoLogin(SharedPreferences.Editor editor,
			boolean flag) {
		editor.putBoolean(PREFERENCE_AUTOLOGIN, flag);
		editor.commit();
	}

	/**
	 * @desc 记住密码
	 * @param editor
	 * @param flag
	 */
	public static void setRememberPwd(SharedPreferences.Editor editor,
			boolean flag) {
		editor.putBoolean(PREFERENCE_REMEMBER_PWD, flag);
		editor.commit();
	}

	/**
	 * @desc 新浪微博
	 * @param editor
	 * @param uid
	 * @param username
	 * @param usercode
	 */
	public static void setWeiboSina(SharedPreferences.Editor editor,
			String uid, String username, String usercode) {
		// Stored as "uid,username,usercode", for example "42,ann,xyz". A comma inside any part
		// makes the string split into more than three pieces, and a null part is written as the
		// text "null".
		editor.putString(PREFERENCE_WEIBO_SINA, uid + "," + username + ","
				+ usercode);
		editor.commit();
	}

	/**
	 * @desc QQ微博
	 * @param editor
	 * @param uid
	 * @param username
	 * @param usercode
	 */
	public static void setWeiboQQ(SharedPreferences.Editor editor, String uid,
			String username, String usercode) {
		editor.putString(PREFERENCE_WEIBO_QQ, uid + "," + username + ","
				+ usercode);
		editor.commit();
	}

	/**
	 * @desc 记录qq锁定状态
	 * @param editor
	 * @param lockstate
	 */
	public static void setWeiboQQLock(SharedPreferences.Editor editor,
			int lockstate) {
		editor.putInt(PREFERENCE_WEIBO_QQ_LOCK, lockstate);
		editor.commit();
	}

	/**
	 * @desc 记录sina锁定状态
	 * @param editor
	 * @param lockstate
	 */
	public static void setWeiboSinaLock(SharedPreferences.Editor editor,
			int lockstate) {
		editor.putInt(PREFERENCE_WEIBO_SINA_LOCK, lockstate);
		editor.commit();
	}

	/**
	 * @desc 设置字体大小
	 * @param editor
	 * @param fontSize
	 */
	public static void setSettingFontSize(SharedPreferences.Editor editor,
			int fontSize) {
		// Font size and night brightness are stored exactly as given, with no range check.
		editor.putInt(PREFERENCE_SETTING_FONTSIZE, fontSize);
		editor.commit();
	}

	/**
	 * 设置是否开启夜间模式
	 * 
	 * @param editor
	 * @param NIGHT
	 */
	public static void setSettingNight(SharedPreferences.Editor editor,
			boolean NIGHT) {

		editor.putBoolean(PREFERENCE_SETTING_NIGHT, NIGHT);
		editor.commit();
	}

	/**
	 * 设置夜间模式亮度
	 * 
	 * @param editor
	 * @param BRIGHT
	 */
	public static void setSettingNightBRIGHT(SharedPreferences.Editor editor,
			int BRIGHT) {

		editor.putInt(PREFERENCE_SETTING_NIGHT_BRIGHT, BRIGHT);
		editor.commit();
	}

	/**
	 * 设置是否开启消息推送
	 * 
	 * @param editor
	 * @param PUSH
	 */
	public static void setSettingPush(SharedPreferences.Editor editor,
			boolean PUSH) {

		editor.putBoolean(PREFERENCE_SETTING_PUSH, PUSH);
		editor.commit();
	}

	/**
	 * 设置是否开启省流量模式
	 * 
	 * @param editor
	 * @param FLOW
	 */
	public static void setSettingFlow(SharedPreferences.Editor editor,
			boolean FLOW) {

		editor.putBoolean(PREFERENCE_SETTING_FLOW, FLOW);
		editor.commit();
	}

	/**
	 * @desc 记录版本检测间隔
	 * @param editor
	 * @param time
	 */
	public static void setVersionInterval(SharedPreferences.Editor editor,
			Long time) {

		// time is unboxed here, so a null Long throws NullPointerException before anything is
		// written.
		editor.putLong(PREFERENCE_VERSION_INTERVAL, time);
		editor.commit();
	}
}
