package com.velronor.new_v4.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.NewsSQLAccess;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import standin.NewsServer;

/**
 * Base of the screens' tests: the stand-in news server runs for the class, and the app reaches
 * it through the JVM proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.SandboxAuthority.class, TabShadows.Host.class,
		TabShadows.Spec.class, TabShadows.Tabs.class, TabShadows.Group.class })
public abstract class ScreenTest {
	protected static NewsServer server;
	private static final AtomicInteger running = new AtomicInteger();

	@BeforeClass
	public static void startServer() {
		server = NewsServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Starts each test as a fresh install: the app's static database access is opened again on
	 * this test's own files, and nobody is logged in. Counts the app's AsyncTasks from the moment
	 * they are started until they end, and gives embedded tab children their real parent
	 * (Robolectric's getParent() answers from the shadow).
	 */
	@Before
	public void freshApp() {
		ReflectionHelpers.setStaticField(NewsSQLAccess.class, "m_sqlInstance", null);
		BaseApplication.m_sqlAccess = null;
		BaseApplication.m_loginUser = null;
		ReflectionHelpers.setStaticField(DBUtil.class, "m_access", BaseApplication.getSqlInstance());
		ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback((a, stage) -> {
			if (stage == Stage.PRE_ON_CREATE)
				shadowOf(a).setParent(ReflectionHelpers.getField(a, "mParent"));
		});
		running.set(0);
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					r.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper until the app's AsyncTasks are done and nothing is left to run. */
	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = running.get() > 0 ? 0 : quiet + 1;
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (for the app's plain threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	/** Starts, as Android would, the screen the activity asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** Opens each screen and closes it: the app-wide image manager keeps the observers it had. */
	@SuppressWarnings("unchecked")
	public static void leaveNoImageObserver(Intent... screens) throws Exception {
		for (Intent i : screens) {
			String name = i.getComponent().getClassName();
			int before = BaseApplication.getRemoteResourceManager().countObservers();
			ActivityController<?> c = Robolectric.buildActivity((Class<Activity>) Class.forName(name), i).setup();
			settle();
			c.pause().stop().destroy();
			assertEquals(name, before, BaseApplication.getRemoteResourceManager().countObservers());
		}
	}

	/** The text of the TextView with this id in an activity or a view. */
	public static String text(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** A finger's tap on the view. */
	public static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The e-mail account, logged in as the login screen leaves it. */
	public static void loginAs() {
		((BaseApplication) RuntimeEnvironment.getApplication())
				.changeMember(BaseApplication.getMobileService().login("tester@example.com", "123456", "1", "dev42").getData());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
