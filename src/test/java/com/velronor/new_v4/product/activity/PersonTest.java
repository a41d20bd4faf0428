/*
 * Tests the person centre and each screen it opens under Robolectric: logging in and out,
 * registering, follows, messages, favourites and history, clearing the cache, feedback, settings,
 * about and the recommended apps. @Before gets the application and gives the telephony service a
 * device id, which ends up in the login token on the server. The helpers at the bottom act as the
 * user, filling in forms, tapping rows and answering dialogs, or store the database rows that
 * other screens would have left. Tests check the result on the screen, in the database through
 * DbBizManager, in the preferences from prefs(), or in the server's member and feedback records.
 */
package com.velronor.new_v4.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.db.center.DbService;
import com.velronor.new_v4.common.tools.FontSizeJSTool;
import com.velronor.new_v4.product.model.Favorite;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.new_v4.support.ScreenTest;
import com.velronor.news.module.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The person centre and the screens it opens. */
public class PersonTest extends ScreenTest {
	/**
	 * Set before every test and used both as a Context and for its member.
	 */
	private BaseApplication app;

	@Before
	public void clean() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Login sends this id, and the server keeps it lowercased as the member's "_token", so
		// "DEV42" becomes "dev42".
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("DEV42");
	}

	@Test
	public void centreLoggedOutOffersLoginAndListsRecommendedApps() throws Exception {
		PersonActivity p = person();
		assertEquals("未登录", text(p, R.id.account));
		assertEquals(View.GONE, p.findViewById(R.id.account_name).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.messge_count).getVisibility());
		// Row 0 of the gallery is the first of the two recommended apps.
		AdapterView<?> apps = p.findViewById(R.id.gallery);
		assertEquals(2, apps.getAdapter().getCount());
		assertEquals("i游助手", text(apps.getAdapter().getView(0, null, apps), R.id.title));
		// While logged out, the follows row opens the login screen.
		assertTrue(next(p, R.id.attention_layout) instanceof LoginActivity);
	}

	@Test
	public void loginStoresMemberAndCentreShowsNickname() throws Exception {
		// The controller is kept so the centre can be taken through its lifecycle after the login.
		ActivityController<PersonActivity> c = Robolectric.buildActivity(PersonActivity.class).setup();
		LoginActivity l = next(c.get(), R.id.account_layout);
		assertEquals("登录成功", login(l, "tester@example.com", "123456"));
		// A successful login closes the login screen, stores the member and keeps the mail address
		// in the preferences.
		assertTrue(l.isFinishing());
		assertEquals("测试用户", app.getMember().getNickName());
		assertEquals(7, DbBizManager.getInstance().getMemberList().get(0).getId());
		assertEquals("tester@example.com", prefs().getString("PersonalityNumber", null));
		assertEquals("dev42", server.member(7).get("_token"));
		// Stopping and resuming makes the centre read the member again and show the nickname.
		c.pause().stop().restart().resume();
		assertEquals("已登陆", text(c.get(), R.id.account));
		assertEquals("(测试用户)", text(c.get(), R.id.account_name));
	}

	@Test
	public void loginRefusesMalformedMailEmptyPasswordAndWrongPassword() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("邮箱格式错误！", login(l, "tester@example", "123456"));
		assertEquals("密码不能为空！", login(l, "tester@example.com", " "));
		assertEquals("密码错误", login(l, "tester@example.com", "654321"));
		// After each refusal the login screen stays open and no member is set.
		assertFalse(l.isFinishing());
		assertNull(app.getMember());
	}

	@Test
	public void registerLogsInTheNewAccount() throws Exception {
		RegisterActivity r = next(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.register_btn);
		// The address is given with spaces around it; the member is stored without them.
		assertEquals("注册成功", register(r, " new@example.com ", "abcdef", "abcdef"));
		assertTrue(r.isFinishing());
		assertEquals("new@example.com", app.getMember().getEmail());
		// The nickname comes from register(), which always types "新人".
		assertEquals("新人", DbBizManager.getInstance().getMemberList().get(0).getNickName());
	}

	@Test
	public void registerRefusesShortOrMismatchedPasswordAndTakenPassport() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals("密码长度不能小于六位！", register(r, "xy@example.com", "abc", "abc"));
		assertEquals("输入的密码不一致！", register(r, "xy@example.com", "abcdef", "abcdeg"));
		// A taken address is refused by the server after the local checks pass.
		assertEquals("该账号已注册", register(r, "tester@example.com", "abcdef", "abcdef"));
		assertNull(app.getMember());
	}

	@Test
	public void logoutClearsMemberAndTellsServer() throws Exception {
		loginAs();
		AccountActivity a = next(person(), R.id.account_layout);
		assertEquals("测试用户", text(a, R.id.username));
		a.findViewById(R.id.logout).performClick();
		// Confirms the logout dialog with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(a.isFinishing());
		assertNull(app.getMember());
		assertTrue(DbBizManager.getInstance().getMemberList().isEmpty());
		// The server is told in the background, so the test waits until it marks the member
		// offline.
		waitFor(() -> "0".equals(server.member(7).get("_online")));
	}

	@Test
	public void followsListPrefecturesAndUnfollowIsKept() throws Exception {
		// The follows screen lists the games cached in the database, so they are stored before it
		// opens.
		storePrefectures();
		loginAs();
		AttentionActivity a = next(person(), R.id.attention_layout);
		ListView lv = a.findViewById(R.id.listview);
		assertEquals(3, lv.getAdapter().getCount());
		// Buttons are looked up by game name, since the row order is not fixed by the test.
		Button star = follow(lv, "星海远征"), dragon = follow(lv, "龙城传说");
		assertEquals("取消关注", star.getText());
		assertEquals("关 注", dragon.getText());
		star.performClick();
		dragon.performClick();
		// Each tap flips a button between following and not following.
		assertEquals("关 注", star.getText());
		a.findViewById(R.id.left_btn).performClick();
		assertTrue(a.isFinishing());
		// The new follow list is sent only once the screen is left, and in the background, so the
		// test waits for the member to hold it.
		waitFor(() -> "1002".equals(app.getMember().getAttents()));
		assertEquals("1002", server.member(7).get("attents"));
	}

	@Test
	public void messagesListOpenMarkReadAndDelete() throws Exception {
		message(1, "系统维护通知", 1700000000000L);
		message(2, "礼包码 ABC123", 1700000100000L);
		loginAs();
		ActivityController<PersonActivity> c = Robolectric.buildActivity(PersonActivity.class).setup();
		// The badge counts unread messages, two at this point.
		assertEquals("2", text(c.get(), R.id.messge_count));
		SysMessageActivity s = next(c.get(), R.id.message_layout);
		ListView lv = s.findViewById(R.id.listview);
		// Position 0 is the first message; this plain ListView has no header row.
		lv.performItemClick(null, 0, 0);
		assertEquals("系统维护通知", text(next(s), R.id.content));
		// Resuming the centre after the message was opened makes it recount, so the badge drops to
		// 1.
		c.pause().stop().restart().resume();
		assertEquals("1", text(c.get(), R.id.messge_count));
		// Deleting item 0, the one just read, leaves the other message.
		delete(lv, 0, 0);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("礼包码 ABC123", text(lv.getAdapter().getView(0, null, lv), R.id.content));
	}

	@Test
	public void favouritesListOpenAndDelete() throws Exception {
		store(1, 100, "年度游戏盛典开幕", "isFavorite");
		ListView lv = favourites(R.id.favorite_layout, "我的收藏");
		assertEquals("年度游戏盛典开幕", text(lv.getAdapter().getView(0, null, lv), R.id.title));
		Intent open = open(lv, 0);
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		// A favourite of news type 1 opens the article screen with its news id.
		assertEquals(100, open.getIntExtra("NewsDetailActivity.EXTRA_NEWS_NEWSID", 0));
		delete(lv, 0, 0);
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(DbBizManager.getInstance().getFavoriteList("isFavorite").isEmpty());
	}

	@Test
	public void historyListOpenAndDeleteAll() throws Exception {
		store(6, 500, "盛典限量礼包", "isHistory");
		store(3, 200, "盛典现场图集", "isHistory");
		store(1, 100, "年度游戏盛典开幕", "isHistory");
		store(1, 101, "每日资讯01", "isFavorite");
		// The three history rows are stored 5 ms apart and listed newest first, so row 0 is news
		// 100, row 1 album 200 and row 2 gift code 500.
		ListView lv = favourites(R.id.history_layout, "历史记录");
		assertEquals(3, lv.getAdapter().getCount());
		Intent open = open(lv, 1);
		assertEquals(ImageDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(200, open.getIntExtra("ImageDetailActivity.EXTRA_ALBUMID", 0));
		assertNull(open(lv, 2)); // a gift code whose rows were never stored opens nothing
		// Item 1 of the delete dialog removes every history row, and the favourite stays.
		delete(lv, 0, 1);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(1, DbBizManager.getInstance().getFavoriteList("isFavorite").size());
	}

	@Test
	public void clearCacheEmptiesHistoryAndCachedRowsKeepsFavourites() throws Exception {
		storePrefectures();
		store(1, 100, "年度游戏盛典开幕", "isHistory");
		store(1, 101, "每日资讯01", "isFavorite");
		PersonActivity p = person();
		p.findViewById(R.id.clear_layout).performClick();
		assertEquals("清理缓存成功...", ShadowToast.getTextOfLatestToast());
		DbService db = DbBizManager.getInstance();
		assertTrue(db.getFavoriteList("isHistory").isEmpty());
		assertEquals(1, db.getFavoriteList("isFavorite").size());
		// Clearing the cache also empties the cached game list, which was filled at the start of
		// this test.
		assertTrue(db.getGameList(0).isEmpty());
	}

	@Test
	public void feedbackOfTheChosenTypeReachesServer() throws Exception {
		FeedbackActivity f = next(person(), R.id.feedback_layout);
		type(f, R.id.text_body_feed, "草稿");
		((RadioButton) f.findViewById(R.id.bug_title_feed)).setChecked(true);
		// Picking another feedback type clears what was typed so far.
		assertEquals("", text(f, R.id.text_body_feed));
		type(f, R.id.text_body_feed, "列表偶尔闪退");
		f.findViewById(R.id.right_btn).performClick();
		// The screen closes only after the server has answered, so the test waits for it to
		// finish.
		waitFor(f::isFinishing);
		assertEquals("反馈提交成功！", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> kept = server.feedback();
		Map<String, String> last = kept.get(kept.size() - 1);
		assertEquals("列表偶尔闪退", last.get("content"));
		// The bug option is sent as type "1", with the app version.
		assertEquals("1", last.get("type"));
		assertEquals("1.0", last.get("version"));
	}

	@Test
	public void fontSizeIsStoredAndReadByTheArticlePage() throws Exception {
		SettingActivity s = next(person(), R.id.setting_layout);
		((RadioButton) s.findViewById(R.id.text_big)).setChecked(true);
		// the article page's JS interface "demo" is this FontSizeJSTool
		assertEquals(22, FontSizeJSTool.getInstance().getFontSize());
		// The big text option stores 22 in the shared FontSizeJSTool and in the preferences.
		assertEquals(22, prefs().getInt("setting_fontsize", 0));
		s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// A new settings screen reads the stored size back and checks the matching option.
		assertTrue(((RadioButton) s.findViewById(R.id.text_big)).isChecked());
	}

	@Test
	public void nightModeDimsTheWindowAndRestoresBrightness() {
		ContentResolver cr = app.getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(s, R.id.btn_night);
		// Night mode sets the window to 26 out of 255 and writes 26 to the system brightness.
		assertEquals(26 / 255f, s.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(26, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 0));
		assertTrue(prefs().getBoolean("setting_night", false));
		tap(s, R.id.btn_night);
		// Turning it off puts back the 200 that was set before, so the earlier brightness must
		// have been kept.
		assertEquals(200 / 255f, s.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 0));
		assertFalse(prefs().getBoolean("setting_night", true));
	}

	@Test
	public void pushSwitchStopsAndStartsTheService() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowApplication sa = shadowOf(app);
		// Services started while the screen was set up are cleared, so only the switch's own stop
		// and start are read.
		sa.clearStartedServices();
		tap(s, R.id.btn_push);
		// Turning push off stops the notification service and stores false; turning it on again
		// starts the service and stores true.
		assertEquals("org.androidpn.client.NotificationService", sa.getNextStoppedService().getAction());
		assertFalse(prefs().getBoolean("setting_push", true));
		tap(s, R.id.btn_push);
		assertEquals("org.androidpn.client.NotificationService", sa.getNextStartedService().getAction());
		assertTrue(prefs().getBoolean("setting_push", false));
	}

	@Test
	public void dataWarningSwitchIsStored() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(s, R.id.btn_flow);
		// A single tap turns the data warning off and stores false.
		assertFalse(prefs().getBoolean("setting_flow", true));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		assertEquals("(v1.0)", text(next(person(), R.id.about_layout), R.id.version));
	}

	@Test
	public void recommendedAppOpensItsPage() throws Exception {
		PersonActivity p = person();
		((AdapterView<?>) p.findViewById(R.id.gallery)).performItemClick(null, 1, 1);
		WebView web = next(p).findViewById(R.id.webView);
		assertEquals("http://203.0.113.10:8080/app/602.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void closedScreensLeaveNoImageObserver() throws Exception {
		storePrefectures();
		loginAs();
		// The favourites screen is started with EXTRA_TYPE "isFavorite" because it is built from
		// that extra.
		leaveNoImageObserver(new Intent(app, PersonActivity.class), new Intent(app, AttentionActivity.class),
				new Intent(app, FavoriteActivity.class).putExtra(FavoriteActivity.EXTRA_TYPE, "isFavorite"));
	}

	// ---- the user's steps ----

	private PersonActivity person() {
		PersonActivity p = Robolectric.buildActivity(PersonActivity.class).setup().get();
		settle();
		return p;
	}

	/**
	 * T is inferred from the caller's assignment, so a wrong screen fails there with a
	 * ClassCastException.
	 */
	private static <T extends Activity> T next(Activity from, int clicked) throws Exception {
		from.findViewById(clicked).performClick();
		return next(from);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Opens favourites or history from the centre; its list. */
	private ListView favourites(int row, String title) throws Exception {
		FavoriteActivity f = next(person(), row);
		assertEquals(title, text(f, R.id.title));
		return f.findViewById(R.id.listview);
	}

	/** Taps a row; the screen it asks for. */
	private static Intent open(ListView lv, int row) {
		// Returns null when the tap started nothing.
		lv.performItemClick(null, row, row);
		return shadowOf((Activity) lv.getContext()).getNextStartedActivity();
	}

	/** Long-presses a row and picks an item of the delete dialog (0 this one, 1 all). */
	private static void delete(ListView lv, int row, int item) {
		// The long-press listener is called directly with a null view, then the chosen item is
		// clicked in the dialog it opened.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static Button follow(ListView lv, String name) {
		// Reads fresh rows by position and throws an AssertionError naming the game when none
		// matches.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (name.equals(text(row, R.id.name)))
				return (Button) row.findViewById(R.id.switch_follow);
		}
		throw new AssertionError(name);
	}

	private static String login(LoginActivity l, String mail, String password) {
		type(l, R.id.account, mail);
		type(l, R.id.password, password);
		l.findViewById(R.id.loginbtn).performClick();
		settle();
		// The result is the text of the latest toast, which is how the screen reports success or
		// the reason for a refusal.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String register(RegisterActivity r, String mail, String password, String again) {
		type(r, R.id.account, mail);
		type(r, R.id.password, password);
		type(r, R.id.confirm_password, again);
		// The nickname is always the same, so the tests vary only the address and the passwords.
		type(r, R.id.nick_name, "新人");
		r.findViewById(R.id.right_btn).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	// ---- what other screens leave behind ----

	/** The prefecture tab's cached list. */
	private static void storePrefectures() {
		DbBizManager.getInstance().replaceModelList(BaseApplication.getMobileService().getGameList("11", 1, 20).getData());
	}

	/** A row as the detail screens store it when read (isHistory) or starred (isFavorite). */
	private static void store(int newsType, int newsId, String title, String kind) throws Exception {
		Thread.sleep(5); // the list is newest first by the time of storing
		Favorite f = new Favorite();
		f.setNewsType(newsType);
		f.setNewsId(newsId);
		f.setTitle(title);
		f.setCreateTime("1700500000");
		// Sets the flag for the kind given, favourite or history; any kind other than "isFavorite"
		// is stored as history.
		if (kind.equals("isFavorite"))
			f.setIsFavorite(1);
		else
			f.setIsHistory(1);
		DbBizManager.getInstance().addFavorite(f, kind);
	}

	/** A message as the push notifier or a claimed gift code stores it. */
	private static void message(int type, String content, long time) {
		IuMessage m = new IuMessage();
		m.setType(type);
		m.setContent(content);
		// The creation time is stored as a string of milliseconds.
		m.setCreateTime(String.valueOf(time));
		DbBizManager.getInstance().addMessage(m);
	}
}
