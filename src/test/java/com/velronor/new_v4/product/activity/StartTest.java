/*
 * Launches the splash activities under Robolectric and checks category sync, login restore, the
 * offline and failing-server paths, how Home sets up its tabs, the first-start guide, leaving with
 * the back key and the update check. A failing server is simulated by pointing the http.proxyPort
 * property at a closed port and restoring it afterwards. Offline is simulated by clearing the
 * active network info. Intents are read with getNextStartedActivity, which removes each one it
 * returns.
 */
package com.velronor.new_v4.product.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.support.ScreenTest;
import com.velronor.news.module.R;

import java.net.ServerSocket;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Launch to Home, the new-user guide, leaving, the update check and error toasts. */
public class StartTest extends ScreenTest {
	/**
	 * Built when the test instance is constructed, so each test reads it from its own test
	 * instance.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** Opens the launcher as Android would and lets its 300 ms ticks run. */
	private Activity launch(Class<? extends Activity> splash) {
		// This intent names no package; it only supplies the action and category a launcher would
		// send.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity a = Robolectric.buildActivity(splash, intent).setup().get();
		settle();
		// 1200 ms of looper time is four of the 300 ms ticks.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
		return a;
	}

	private static Intent nextIntent(Activity a) {
		// Returns null when nothing was started and removes the intent it returns.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Activity a) {
		assertEquals(screen.getName(), nextIntent(a).getComponent().getClassName());
	}

	private static HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		return home;
	}

	private void serverDown(Runnable r) throws Exception {
		// Binding to port 0 picks a free port, and closing the socket leaves a port with no
		// listener, so requests sent through the proxy setting fail to connect.
		ServerSocket s = new ServerSocket(0);
		s.close();
		System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		try {
			r.run();
		} finally {
			// The finally block points the proxy back at the server even if the runnable's
			// assertions fail, so later tests can reach it.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	private void version(long at) {
		// commit() writes synchronously, so the value is stored before the next launch reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("version_interval", at).commit();
	}

	@Test
	public void firstStartSyncsCategoriesRestoresLoginAndOpensHomeOnContentTab() throws Exception {
		// Stores a member with only id 7, so the splash screen has a login to restore from the
		// database.
		DbBizManager.getInstance().addMember(XmlParse.<IuMember> parseList("<l><m><id>7</id></m></l>", IuMember.class, false).get(0));
		Activity splash = launch(LoadingActivity.class);
		// Three categories of type 5 come from the server on the first start.
		assertEquals(3, DBUtil.getRowCount(Category.class, "type=5"));
		assertEquals(7, ((BaseApplication) splash.getApplication()).getMember().getId());
		assertOpens(HomeActivity.class, splash);
		assertTrue(splash.isFinishing());

		HomeActivity home = home();
		TabHost tabs = home.getTabHost();
		String labels = "";
		for (int i = 0; i < 5; i++)
			labels += ((TextView) tabs.getTabWidget().getChildTabViewAt(i)).getText() + " ";
		// Each of the five labels is followed by a space, hence the trailing space in the expected
		// string.
		assertEquals("专区 脉冲 内容 视频 图片 ", labels);
		// Home opens on index 2, the middle of the five tabs.
		assertEquals(2, tabs.getCurrentTab());
		assertTrue(tabs.getTabWidget().getChildTabViewAt(2).isSelected());
		// Tab activities are looked up by tag through the LocalActivityManager.
		Activity shown = home.getLocalActivityManager().getActivity(tabs.getCurrentTabTag());
		assertEquals("精选内容", ((TextView) shown.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void offlineWithNothingCachedToastsAndCloses() {
		// A null active network is read as being offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity splash = launch(LoadingActivity.class);
		assertEquals("请检查网络连接！", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		assertNull(nextIntent(splash));
		// Message 0 is the splash tick; no pending tick means the splash screen stopped polling.
		assertFalse(ReflectionHelpers.<Handler> getField(splash, "mHandler").hasMessages(0)); // the ticks stopped
	}

	@Test
	public void failingServerShowsTheHandlersToastAndTheSplashCloses() throws Exception {
		serverDown(() -> {
			Activity splash = launch(LoadingActivity.class);
			// Two toasts are expected: one for the failed request and one for the failed start-up.
			assertTrue(ShadowToast.showedToast(app.getString(R.string.com_http_request_exception)));
			assertTrue(ShadowToast.showedToast("初始化数据失败，请稍后再试..."));
			assertTrue(splash.isFinishing());
			assertNull(nextIntent(splash));
		});
	}

	@Test
	public void cachedCategoriesCarryTheStartWhenStaleAndFailingFreshOrOffline() throws Exception {
		// A first launch against the working server fills the category cache.
		launch(LoadingActivity.class);
		serverDown(() -> {
			// stale: the refresh fails with the handler's toast, yet Home opens on the cache
			version(0);
			Activity stale = launch(LoadingActivity.class);
			assertEquals(app.getString(R.string.com_http_request_exception), ShadowToast.getTextOfLatestToast());
			assertOpens(HomeActivity.class, stale);
			// fresh: no request is made
			ShadowToast.reset();
			// The current time marks the check as fresh, so launching makes no request and shows
			// no toast.
			version(System.currentTimeMillis());
			assertOpens(HomeActivity.class, launch(LoadingActivity.class));
			assertEquals(0, ShadowToast.shownToastCount());
		});
		// Offline with categories cached, the start still goes on to Home.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertOpens(HomeActivity.class, launch(LoadingActivity.class));
	}

	@Test
	public void welcomeSplashAlsoSyncsAndOpensHome() {
		Activity splash = launch(WelcomeActivity.class);
		assertEquals(3, DBUtil.getRowCount(Category.class, "type=5"));
		assertOpens(HomeActivity.class, splash);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertOpens(HomeActivity.class, launch(WelcomeActivity.class)); // offline, on the stored categories
	}

	@Test
	public void guideOpensOnFirstStartOnly() {
		// On a fresh install Home starts the guide.
		HomeActivity first = home();
		Intent guide = nextIntent(first);
		assertEquals(NewGuideActivity.class.getName(), guide.getComponent().getClassName());
		Activity g = Robolectric.buildActivity(NewGuideActivity.class, guide).setup().get();
		g.findViewById(R.id.page1).performClick();
		g.findViewById(R.id.page2).performClick();
		g.findViewById(R.id.go_btn).performClick();
		assertTrue(g.isFinishing());
		// A second Home starts nothing, since finishing the guide was recorded.
		assertNull(nextIntent(home()));
	}

	@Test
	public void firstBackPromptsSecondLeavesAndATabChangeResetsIt() {
		HomeActivity home = home();
		back(home);
		assertEquals("再按一次即可退出...", ShadowToast.getTextOfLatestToast());
		// Changing tabs resets the back prompt, so the next back shows the prompt again instead of
		// leaving.
		home.getTabHost().setCurrentTab(0);
		ShadowToast.reset();
		back(home);
		// One toast after the reset shows that the second back only prompted.
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(home.isFinishing());
		// The security manager allows everything except exiting, turning System.exit into an
		// exception so the JVM survives the test.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(home);
			fail("no exit");
		} catch (SecurityException e) {
			// The message shows Home exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so later tests run without the security manager.
			System.setSecurityManager(null);
		}
		assertTrue(home.isFinishing());
	}

	/** The back key goes to the shown tab's activity, which hands it to Home. */
	private static void back(HomeActivity home) {
		// The key goes to the shown tab's activity, found by the current tab tag.
		Activity tab = home.getLocalActivityManager().getActivity(home.getTabHost().getCurrentTabTag());
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void homeAsksTheUpdateAgent() {
		// Counts calls to the update agent's static counter before and after building one Home,
		// expecting exactly one more.
		int before = UmengUpdateAgent.updates;
		home();
		assertEquals(before + 1, UmengUpdateAgent.updates);
	}
}
