/*
 * Resolves the app's launcher activity through the package manager, runs it until it starts
 * another activity, then opens Home with that intent and prints Home's tab labels and visible
 * texts to standard output. Waiting is bounded by a polling loop, and a splash screen that never
 * moves on ends the run after printing "(stays)".
 */
package com.velronor.new_v4.product.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.velronor.new_v4.support.ScreenTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (scripts/start), not a test: its name is outside surefire's test patterns.
 * Opens the launcher activity on the stand-in server, follows it to Home and prints what Home shows.
 */
public class StartApp extends ScreenTest {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first launcher match; the list is empty and get(0) throws if the manifest
		// declares no launcher activity.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		Intent next = null;
		// At most 50 rounds of settle plus 300 ms of main-looper time, roughly 15 s in total; the
		// loop stops as soon as the splash screen has started something.
		for (int i = 0; i < 50 && next == null; i++) {
			settle();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
			next = shadowOf(splash).getNextStartedActivity();
		}
		System.out.println(launcher.activityInfo.name + " -> " + (next == null ? "(stays)" : next.getComponent().getClassName()));
		if (next == null)
			return;
		// The started intent is used to build Home as it stands, without checking which screen it
		// names.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		settle();
		// The extra idle time lets Home's delayed posts run before its views are read.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		TabHost tabs = home.getTabHost();
		StringBuilder line = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			String label = ((TextView) tabs.getTabWidget().getChildTabViewAt(i)).getText().toString();
			// The current tab is bracketed, for example "Tabs: a [b] c" when tab 1 is shown.
			line.append(' ').append(i == tabs.getCurrentTab() ? "[" + label + "]" : label);
		}
		System.out.println(line);
		System.out.println("Shown tab (" + tabs.getCurrentTabTag() + "):");
		print(tabs.getCurrentView());
		// Reports a screen Home started on top of itself, such as a guide.
		Intent over = shadowOf((Activity) home).getNextStartedActivity();
		if (over != null)
			System.out.println("Opened over Home: " + over.getComponent().getClassName());
	}

	/** Every shown text on screen, in view order. */
	private static void print(View v) {
		// A view that is hidden or has no visible area on screen is skipped along with all its
		// children.
		if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect()))
			return;
		// Depth-first: a view's own text is printed before the texts of its children.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
