/*
 * Tests the gift-code tab under Robolectric: its list with type labels and load-more, the detail
 * page with swipes between rows, claiming a code as a logged-in member, claiming while logged out,
 * and reserving from the schedule list. list() builds a list screen of a given type, and open()
 * taps a row and builds the detail screen from the intent the tap started. swipe() sends raw touch
 * events to the detail web view, and url() reads the page it last loaded. The claim test logs in
 * through the mobile service directly and counts the messages stored in the database before and
 * after.
 */
package com.velronor.new_v4.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.new_v4.support.ScreenTest;
import com.velronor.news.module.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;



import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowToast;

/** The gift-code tab's list, detail page, claim and reserve. */
public class ImpluseTest extends ScreenTest {

	/**
	 * Prefix of the detail page URL; the row's kid is appended.
	 */
	private static final String PAGE = "http://fh.gamesite.example/center/keyDesc/kid/";

	/** The list a started ImpluseListActivity shows, once its load is done. */
	private static ImpluseListActivity list(int type) throws Exception {
		// The list type comes only from EXTRA_TYPE, which selects the claim list or the schedule
		// list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImpluseListActivity.class)
				.putExtra(ImpluseListActivity.EXTRA_TYPE, type);
		ImpluseListActivity a = Robolectric.buildActivity(ImpluseListActivity.class, i).setup().get();
		settle();
		return a;
	}

	/** Taps row (index in the list) and starts the detail screen its intent names. */
	private static ImpluseDetailActivity open(ImpluseListActivity list, int row) {
		XListView lv = (XListView) list.findViewById(R.id.listview);
		// row + 1 skips the XListView header and is passed as both position and id.
		lv.performItemClick(null, row + 1, row + 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ImpluseDetailActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ImpluseDetailActivity.class, next).setup().get();
	}

	private static ImpluseNews row(ImpluseListActivity list, int row) {
		// Same header offset as open(), so row(list, i) is the item that open(list, i) shows.
		return (ImpluseNews) ((XListView) list.findViewById(R.id.listview)).getAdapter().getItem(row + 1);
	}

	private static String url(ImpluseDetailActivity d) {
		return shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	private static Button rightBtn(ImpluseDetailActivity d) {
		return (Button) d.findViewById(R.id.right_btn);
	}

	/** A horizontal fling by dx px over 50 ms, or a tap when dx is 0. */
	private static void swipe(View v, int dx) {
		long t = SystemClock.uptimeMillis();
		// The events are not recycled after dispatch; for dx = 300 they sit at x 300, 450 and 600,
		// 25 ms apart, and for dx = 0 all three sit at 300, which the page takes as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, 300 + dx / 2, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300 + dx, 200, 0));
	}

	@Test
	public void tabListsAvailableCodesWithTypeLabelsAndLoadsMore() throws Exception {
		ImpluseActivity tab = Robolectric.buildActivity(ImpluseActivity.class).setup().get();
		settle();
		assertEquals("i游发号", ((TextView) tab.findViewById(R.id.title)).getText());
		assertEquals(View.GONE, tab.findViewById(R.id.radiogroup).getVisibility());
		// The tab keeps its embedded list under the local activity id "2".
		ImpluseListActivity list = (ImpluseListActivity) tab.getLocalActivityManager().getActivity("2");
		XListView lv = (XListView) list.findViewById(R.id.listview);
		assertEquals(10, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("激活码11", ((TextView) first.findViewById(R.id.title)).getText());
		assertEquals("激活码", ((TextView) first.findViewById(R.id.type)).getText());
		// The expected label is formatted with the same pattern and default time zone, so it does
		// not depend on the machine running the test.
		assertEquals(new SimpleDateFormat("MM月dd日").format(new Date(1900110000000L)) + "发号",
				((TextView) first.findViewById(R.id.time)).getText().toString());

		// The list fills the tab under the title bar, and a tap on the title scrolls it back up.
		assertTrue(lv.getLastVisiblePosition() >= 4);
		lv.setSelection(8);
		settle();
		assertTrue(lv.getFirstVisiblePosition() > 1);
		tab.findViewById(R.id.title).performClick();
		settle();
		// After the title tap the first visible position is at most 1, the header or the first
		// row.
		assertTrue(lv.getFirstVisiblePosition() <= 1);

		// Passing true asks for the next page, which brings the count from 10 to 12.
		list.refreshOrLoadMore(true);
		settle();
		assertEquals(12, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// Adapter position 12 is the twelfth data row, the last one on page two.
		View last = lv.getAdapter().getView(12, null, lv);
		assertEquals("盛典限量礼包", ((TextView) last.findViewById(R.id.title)).getText());
		assertEquals("礼包", ((TextView) last.findViewById(R.id.type)).getText());
	}

	@Test
	public void rowOpensItsPageAndSwipesWithinTheList() throws Exception {
		ImpluseListActivity list = list(ImpluseActivity.TYPE_GET);
		ImpluseDetailActivity d = open(list, 0);
		assertEquals("i游发号", ((TextView) d.findViewById(R.id.title)).getText());
		assertEquals("领取", rightBtn(d).getText());
		assertEquals(PAGE + row(list, 0).getKid(), url(d));

		View web = d.findViewById(R.id.webView);
		// A rightward swipe on the first row only shows a toast.
		swipe(web, 300);
		assertEquals("已经是首页了", ShadowToast.getTextOfLatestToast());
		swipe(web, -300);
		// A leftward swipe loads the next row of the same list into the same page.
		assertEquals(PAGE + row(list, 1).getKid(), url(d));
		swipe(web, 0);
		// A tap hides the title bar.
		assertEquals(View.GONE, d.findViewById(R.id.titlebar).getVisibility());

		ImpluseDetailActivity end = open(list, 9);
		// Row 9 is the last of the ten rows loaded, so the next swipe left has nowhere to go.
		swipe(end.findViewById(R.id.webView), -300);
		assertEquals("已经是末页了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void claimStoresTheCdKeyAsAMessageAndASecondClaimGetsTheServerAnswer() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The member is set straight from the service's login answer, without going through the
		// login screen.
		app.setMember(BaseApplication.getMobileService().login("tester@example.com", "123456", "1", "d").getData());
		ImpluseListActivity list = list(ImpluseActivity.TYPE_GET);
		ImpluseNews key = row(list, 2);
		ImpluseDetailActivity d = open(list, 2);
		// Count of stored messages before the claim, so the check below does not depend on what
		// earlier tests left behind.
		int stored = DbBizManager.getInstance().getMessage(null).size();
		rightBtn(d).performClick();
		settle();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		// A successful claim shows a dialog with the message title and stores one message.
		assertEquals("领取成功，请到个人中心-消息中查看。", shadowOf(dlg).getTitle());
		assertEquals(stored + 1, DbBizManager.getInstance().getMessage(null).size());

		// "现在就去" opens the stored message.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(SysMessageDetailActivity.class.getName(), next.getComponent().getClassName());
		IuMessage msg = (IuMessage) next.getSerializableExtra(SysMessageDetailActivity.EXTRA_MESSAGE);
		// The expected CD key is put together from the row's kid and available count, in the form
		// the claim returns.
		String code = "K" + key.getKid() + "-7-00" + key.getAvailableCount();
		assertEquals(2, msg.getType());
		// The message has type 2 and ends with the gift's title and its CD key; the content is
		// also the failure text if it does not.
		assertTrue(msg.getContent(), msg.getContent().endsWith("《" + key.getTitle() + "》CDKey为:" + code));

		rightBtn(d).performClick();
		settle();
		// A second claim shows a centred toast with the same key and stores nothing more.
		assertEquals("您已领取过该礼包，CDKey为:" + code, ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		assertEquals(stored + 1, DbBizManager.getInstance().getMessage(null).size());
	}

	@Test
	public void claimWhileLoggedOutOpensLogin() throws Exception {
		ImpluseDetailActivity d = open(list(ImpluseActivity.TYPE_GET), 0);
		rightBtn(d).performClick();
		settle();
		// Without a member the claim opens the login screen and shows no dialog.
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void scheduleListReservesAGiftLocally() throws Exception {
		ImpluseListActivity list = list(ImpluseActivity.TYPE_SCHEDULE);
		XListView lv = (XListView) list.findViewById(R.id.listview);
		// The schedule list has three rows, and row 0 is labelled as a newbie card.
		assertEquals(3, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertEquals("新手卡", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.type)).getText());
		ImpluseNews key = row(list, 1);
		ImpluseDetailActivity d = open(list, 1);
		assertEquals("预定", rightBtn(d).getText());
		rightBtn(d).performClick();
		// Reserving works without settle(): the toast and the stored row are both there as soon as
		// the click returns.
		assertEquals("预定成功！", ShadowToast.getTextOfLatestToast());
		List<ImpluseNews> reserved = DbBizManager.getInstance().getScheduleList();
		assertEquals(1, reserved.size());
		// Exactly one gift is reserved, the one on the opened row.
		assertEquals(key.getKid(), reserved.get(0).getKid());
	}

	@Test
	public void closedListLeavesNoImageObserver() throws Exception {
		leaveNoImageObserver(new Intent(RuntimeEnvironment.getApplication(), ImpluseListActivity.class));
	}
}
