/*
 * Robolectric tests for weibo login, the account bind switches, sharing the app and the compose
 * screen, using the Sina and Tencent weibo classes. They check toasts, the member on
 * BaseApplication, the local member table, the server's member record and the weibo preferences.
 * Weibo.posted and RequestAPI.posted collect what each SDK sent, so a post shows up as a map in
 * those lists. clean() resets both lists, the device id and member 7's bindings before each test.
 * The helpers at the end replay the user's taps from the screen where each flow starts.
 */
package com.velronor.new_v4.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.support.ScreenTest;
import com.velronor.new_v4.weibo.BindAccountUtil;
import com.velronor.new_v4.weibo.qq.api.RequestAPI;
import com.velronor.new_v4.weibo.sina.AsyncWeiboRunner;
import com.velronor.new_v4.weibo.sina.Weibo;
import com.velronor.new_v4.weibo.sina.WeiboException;
import com.velronor.new_v4.weibo.sina.WeiboParameters;
import com.velronor.news.module.R;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Weibo login, the bind switches, the share-the-app weibo items and the compose screen; stand-in server and SDKs. */
public class WeiboTest extends ScreenTest {
	/**
	 * Picture URL of album 200. The compose tests expect it in the posted text and, URI-encoded,
	 * as the name of the cached picture file.
	 */
	private static final String PIC = "http://203.0.113.10:8080/img/m200a.png";
	private BaseApplication app;

	@Before
	public void clean() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Sets the device id on the app's TelephonyManager. A weibo-registered member's server
		// _token is then expected to be its lowercase form, dev42.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("DEV42");
		Weibo.posted.clear();
		RequestAPI.posted.clear();
		// the e-mail account binds no weibo until a test binds one
		BaseApplication.getMobileService().updateMember("7", null, "", "", null);
	}

	@Test
	public void weiboLoginRegistersTheAccountStoresMemberAndTokenAndLocksThatWeibo() {
		// A Sina login shows a toast, finishes LoginActivity, sets the member's Sina uid and
		// nickname, and makes that member the first row of the local member list.
		LoginActivity l = weiboLogin(R.id.btn_sina);
		assertEquals("新浪账户登陆成功", toast());
		assertTrue(l.isFinishing());
		IuMember m = app.getMember();
		assertEquals(Weibo.UID, m.getSinaWeiBo());
		assertEquals(Weibo.SCREEN_NAME, m.getNickName());
		assertEquals(m.getId(), DbBizManager.getInstance().getMemberList().get(0).getId());
		assertEquals("dev42", server.member(m.getId()).get("_token"));
		// weibo_sina starts with the uid and token, comma-joined. weibo_sina_lock set to 1 marks
		// Sina as the weibo in use.
		assertTrue(prefs().getString("weibo_sina", "").startsWith(Weibo.UID + "," + Weibo.TOKEN + ","));
		assertEquals(1, prefs().getInt("weibo_sina_lock", 0));
		// A QQ login then moves the lock: weibo_qq_lock becomes 1 and weibo_sina_lock 0. weibo_qq
		// holds name, token and secret, comma-joined.
		weiboLogin(R.id.btn_qq);
		assertEquals("腾讯账户登陆成功", toast());
		IuMember q = app.getMember();
		assertEquals(RequestAPI.NAME, q.getTencentWeiBo());
		assertEquals(q.getId(), DbBizManager.getInstance().getMemberList().get(0).getId());
		assertEquals("dev42", server.member(q.getId()).get("_token"));
		assertEquals("qq_standin,qq-standin-token,qq-standin-secret", prefs().getString("weibo_qq", ""));
		assertEquals(1, prefs().getInt("weibo_qq_lock", 0));
		assertEquals(0, prefs().getInt("weibo_sina_lock", 1));
		// an account already registered (code 2) logs in as the same member
		weiboLogin(R.id.btn_sina);
		assertEquals(m.getId(), app.getMember().getId());
	}

	@Test
	public void bindSwitchesBindTheWeiboToTheMemberAndOffClearsTheLock() throws Exception {
		// Member 7's bindings were cleared in clean(), so bind_sina starts off.
		loginAs();
		AccountActivity a = account();
		assertFalse(on(a, R.id.bind_sina));
		// Binding Sina finishes AccountActivity. The server record and the app member are then
		// polled until they carry the Sina uid.
		tap(a, R.id.bind_sina);
		assertEquals("新浪账户绑定成功", toast());
		assertTrue(a.isFinishing());
		waitFor(() -> Weibo.UID.equals(server.member(7).get("sinaWeiBo")));
		waitFor(() -> Weibo.UID.equals(app.getMember().getSinaWeiBo()));
		assertEquals(7, app.getMember().getId());
		a = account();
		assertTrue(on(a, R.id.bind_sina));
		// Binding QQ on a fresh account screen stores the Tencent name on the server.
		tap(a, R.id.bind_qq);
		settle();
		assertEquals("腾讯微博绑定成功", toast());
		assertEquals(RequestAPI.NAME, server.member(7).get("tencentWeiBo"));
		a = account();
		assertTrue(on(a, R.id.bind_qq));
		// one weibo is locked at a time
		assertFalse(on(a, R.id.bind_sina));
		// Turning QQ off clears weibo_qq_lock, and the next account screen shows the switch off.
		tap(a, R.id.bind_qq);
		assertEquals(0, prefs().getInt("weibo_qq_lock", 1));
		assertFalse(on(account(), R.id.bind_qq));
	}

	@Test
	public void qqUnbindRevokesThenClosesTheProgressAndTellsTheOutcome() {
		// unbindAccount runs on a bare Activity with the QQ token and secret. Afterwards the first
		// QQ request must be the revoke call, the progress dialog must be closed, and a success
		// toast must have been shown.
		BindAccountUtil.unbindAccount(Robolectric.buildActivity(Activity.class).setup().get(), RequestAPI.TOKEN, RequestAPI.TOKEN_SECRET);
		settle();
		assertEquals("http://open.t.qq.com/api/auth/revoke_auth", RequestAPI.posted.get(0).get("url"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("腾讯微博解绑成功", toast());
	}

	@Test
	public void sinaRequestsRunOffTheCallersThread() throws Exception {
		// A one-element array, because the anonymous listener can only write through an
		// effectively final reference. The latch limits the wait to 5 seconds.
		Thread[] ran = new Thread[1];
		CountDownLatch done = new CountDownLatch(1);
		new AsyncWeiboRunner(Weibo.getInstance()).request(app, Weibo.SERVER + "account/get_uid.json", new WeiboParameters(), "GET",
				new AsyncWeiboRunner.RequestListener() {
					public void onComplete(String response) {
						ran[0] = Thread.currentThread();
						done.countDown();
					}

					// An error also counts down, so the test checks only which thread ran the
					// listener, not the outcome.
					public void onError(WeiboException e) {
						onComplete(null);
					}

					// An IOException does not count down, so that path ends with the await failing
					// after 5 seconds.
					public void onIOException(IOException e) {
					}
				});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), ran[0]);
	}

	@Test
	public void shareAppPostsTheAppTextWithTheBoundWeibo() throws Exception {
		// Logged in with QQ, share item 1 posts the app's Tencent share text, and the tab host
		// stays open.
		weiboLogin(R.id.btn_qq);
		ContentActivity c = shareApp(1);
		waitFor(() -> "分享到微博成功！".equals(toast()));
		assertEquals(c.getString(R.string.shareapp_wbtencent), RequestAPI.posted.get(0).get("content"));
		assertFalse(c.getParent().isFinishing());
	}

	@Test
	public void shareAppLogsInOrBindsFirstAndTheTabStays() throws Exception {
		// With no member, item 1 logs in with QQ first. Item 0 then asks to bind Sina and binds it
		// to that QQ member. No SDK posts anything, and the tab stays open.
		ContentActivity c = shareApp(1);
		settle();
		assertEquals("腾讯账户登陆成功", toast());
		int qq = app.getMember().getId();
		assertFalse(c.isFinishing());
		c.findViewById(R.id.left_btn).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertTrue(ShadowToast.showedToast("请先绑定微博账号"));
		assertEquals("新浪账户绑定成功", toast());
		assertFalse(c.isFinishing());
		waitFor(() -> Weibo.UID.equals(server.member(qq).get("sinaWeiBo")));
		assertTrue(Weibo.posted.isEmpty() && RequestAPI.posted.isEmpty());
	}

	@Test
	public void composeFromAnAlbumPostsTextLinkAndPictureAndCloses() throws Exception {
		// External storage is mounted, so the album picture is cached and sent as pic.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		weiboLogin(R.id.btn_sina);
		WbShareActivity w = compose(R.id.sina_btn);
		assertEquals("分享至新浪微博", text(w, R.id.title));
		assertEquals("【开幕式】", text(w, R.id.content));
		// The counter starts at 95 for the 5-character prefill, and appending 2 characters drops
		// it to 93, so 100 characters are allowed.
		assertEquals("您还可以输入95字", text(w, R.id.count));
		assertEquals("发表", text(w, R.id.right_btn));
		((EditText) w.findViewById(R.id.content)).append("好看");
		assertEquals("您还可以输入93字", text(w, R.id.count));
		post(w);
		Map<String, String> post = Weibo.posted.get(0);
		assertEquals("statuses/upload.json", post.get("api"));
		// The status is the typed text, then the picture link, then the Sina account tag.
		assertEquals("【开幕式】好看" + PIC + " (@i游新闻微博)", post.get("status"));
		assertTrue(post.get("pic").endsWith("/velronor_news/cache/" + Uri.encode(PIC)));
	}

	@Test
	public void composeForTencentWithNoSdCardPostsTheTextAlone() throws Exception {
		// No storage state is set here, so QQ's add call gets the text and link only, signed with
		// the QQ token.
		weiboLogin(R.id.btn_qq);
		WbShareActivity w = compose(R.id.tencent_btn);
		assertEquals("分享至腾讯微博", text(w, R.id.title));
		post(w);
		Map<String, String> post = RequestAPI.posted.get(0);
		assertEquals("http://open.t.qq.com/api/t/add", post.get("url"));
		assertEquals("【开幕式】" + PIC + " (@iyouxinwen)", post.get("content"));
		assertEquals(RequestAPI.TOKEN, post.get("oauth_token"));
	}

	@Test
	public void composeWithTheWeiboTokenOfAnotherMemberAsksToBindAndBinds() throws Exception {
		// The Sina token belongs to the weibo-login member, and loginAs then switches members.
		// Posting therefore asks to bind, binds Sina to member 7 and closes without posting.
		weiboLogin(R.id.btn_sina);
		loginAs();
		WbShareActivity w = compose(R.id.sina_btn);
		w.findViewById(R.id.right_btn).performClick();
		assertTrue(ShadowToast.showedToast("请先绑定微博账号"));
		assertEquals("新浪账户绑定成功", toast());
		assertTrue(w.isFinishing());
		assertTrue(Weibo.posted.isEmpty());
		waitFor(() -> Weibo.UID.equals(server.member(7).get("sinaWeiBo")));
	}

	@Test
	public void composeLoggedOutLogsInWithThatWeibo() throws Exception {
		// When logged out, the right button reads as login. Tapping it logs in with Sina and
		// closes the screen without posting.
		WbShareActivity w = compose(R.id.sina_btn);
		assertEquals("登录", text(w, R.id.right_btn));
		w.findViewById(R.id.right_btn).performClick();
		assertEquals("新浪账户登陆成功", toast());
		assertTrue(w.isFinishing());
		assertEquals(Weibo.UID, app.getMember().getSinaWeiBo());
		assertTrue(Weibo.posted.isEmpty());
	}

	// ---- the user's steps ----

	private LoginActivity weiboLogin(int button) {
		// Builds a fresh LoginActivity on each call and clicks the given weibo button. Callers
		// read the outcome from the toast and the app member.
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(button).performClick();
		settle();
		return l;
	}

	/** Posts from the compose screen, which closes on success. */
	private static void post(WbShareActivity w) throws Exception {
		w.findViewById(R.id.right_btn).performClick();
		// Polls until the screen finishes, which is how a successful post ends, then checks the
		// success toast.
		waitFor(w::isFinishing);
		assertEquals("分享到微博成功！", toast());
	}

	/** Home's 内容 tab, its share button, then the item of its dialog. */
	private static ContentActivity shareApp(int item) {
		// The tab child's device id is set separately from clean()'s, so weibo-registered members
		// from this path also get dev42.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		ContentActivity c = (ContentActivity) home.getCurrentActivity();
		// Robolectric keeps a device id per context: the tab child gets its own, as a phone has one
		shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("DEV42");
		// left_btn opens the share dialog. In these tests, item 1 leads to QQ and item 0 to Sina.
		c.findViewById(R.id.left_btn).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		return c;
	}

	private AccountActivity account() throws Exception {
		PersonActivity p = Robolectric.buildActivity(PersonActivity.class).setup().get();
		// The account row of PersonActivity starts AccountActivity, which next() returns.
		p.findViewById(R.id.account_layout).performClick();
		return next(p);
	}

	/** Album 200 from the images tab, its share panel, then the weibo button. */
	private WbShareActivity compose(int button) throws Exception {
		// ImageActivity is set up and settled before album 200's detail is built. The detail's
		// right_btn opens the share panel, and button picks the weibo.
		Robolectric.buildActivity(ImageActivity.class).setup();
		settle();
		ImageDetailActivity a = Robolectric.buildActivity(ImageDetailActivity.class, new Intent(app,
				ImageDetailActivity.class).putExtra(ImageDetailActivity.EXTRA_ALBUMID, 200)).setup().get();
		settle();
		a.findViewById(R.id.right_btn).performClick();
		a.findViewById(button).performClick();
		return next(a);
	}

	private static boolean on(Activity a, int id) {
		// Reads the switch view's private mChecked field by reflection.
		return ReflectionHelpers.<Boolean> getField(a.findViewById(id), "mChecked");
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
