/*
 * Drives the project's custom widgets with synthetic touches and layouts, and checks which
 * listener callbacks they fire. The show, touch and drag helpers dispatch events straight to a
 * view and idle the main looper after each one. Every callback appends to the shared calls list,
 * so each test asserts the exact order of events. JUnit makes a new instance for each test, so the
 * activity and calls list are new each time.
 */
package com.velronor.new_v4.product.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the widgets need no app start
public class WidgetTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Object> calls = new ArrayList<Object>();

	private void show(View v) {
		activity.setContentView(v);
		shadowOf(getMainLooper()).idle();
	}

	private void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0; the event is recycled once it has been
		// dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// Lets work posted during the event run before the next event.
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * The move jumps straight to the end point. A drag whose start and end are the same point acts
	 * as a tap.
	 */
	private void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	private XListView list() {
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		show(list);
		return list;
	}

	// The gesture starts the call once; repeated while busy it does nothing until the list is stopped.
	private void busyUntilStopped(Runnable gesture, Runnable stop, String call) {
		gesture.run();
		// The repeat comes while the first call is still busy, so it must not record a second
		// call.
		gesture.run();
		assertEquals(Arrays.asList(call), calls);
		stop.run();
		gesture.run();
		assertEquals(Arrays.asList(call, call), calls);
	}

	@Test
	public void pullDownPastHeaderRefreshes() {
		XListView list = list();
		drag(list, 50, 20, 50, 60); // shows less than the 60px header
		assertEquals(Arrays.asList(), calls);
		// A 180 px pull goes past the header, unlike the 40 px pull above.
		busyUntilStopped(() -> drag(list, 50, 20, 50, 200), list::stopRefresh, "refresh");
	}

	@Test
	public void footerTapAndScrollToEndLoadMoreWhenEnabled() {
		XListView list = list();
		// Load-more is still disabled, so this upward drag must record nothing.
		drag(list, 50, 80, 50, 10);
		assertEquals(Arrays.asList(), calls);
		list.setPullLoadEnable(true);
		shadowOf(getMainLooper()).idle();
		// The test expects the footer to be the last child once load-more is enabled.
		View footer = list.getChildAt(list.getChildCount() - 1);
		float y = (footer.getTop() + footer.getBottom()) / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 50, y);
		touch(list, MotionEvent.ACTION_UP, 50, y);
		assertEquals(Arrays.asList("more"), calls);
		// Stops the pending load and empties calls, so busyUntilStopped starts counting from zero.
		list.stopLoadMore();
		calls.clear();
		busyUntilStopped(() -> drag(list, 50, 80, 50, 10), list::stopLoadMore, "more");
	}

	@Test
	public void slipButtonReportsUserTogglesOnly() {
		SlipButton button = new SlipButton(activity, null);
		button.SetOnChangedListener(new SlipButton.OnChangedListener() {
			public void OnChanged(View v, boolean checkState) {
				calls.add(checkState);
			}
		});
		show(button);
		// A programmatic set is not reported; the first entry, false, comes from the tap that
		// follows.
		button.setCheck(true);
		drag(button, 10, 5, 10, 5); // tap flips
		drag(button, 5, 5, 70, 5); // slid to the on side
		drag(button, 5, 5, 70, 5); // already on
		// Sliding back to the left turns the button off, which gives the final false.
		drag(button, 70, 5, 2, 5);
		assertEquals(Arrays.asList(false, true, false), calls);
	}

	@Test
	public void keyboardLayoutReportsShownAndHidden() {
		KeyboardListenLayout layout = new KeyboardListenLayout(activity, null);
		layout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.IOnKeyboardStateChangedListener() {
			public void onKeyboardStateChanged(int state) {
				calls.add(state);
			}
		});
		// The height goes 800, then 400, then 800. The first layout reports nothing, the shrink
		// reports -3 (shown) and the restore reports -2 (hidden).
		layout.layout(0, 0, 480, 800);
		layout.layout(0, 0, 480, 400);
		layout.layout(0, 0, 480, 800);
		assertEquals(Arrays.asList(-3, -2), calls);
	}
}
