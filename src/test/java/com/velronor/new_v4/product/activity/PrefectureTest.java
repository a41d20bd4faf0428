/*
 * Drives the prefecture list screen and its news, live and screenshot detail screens under
 * Robolectric against the server held by ScreenTest, checking what they show and which intents
 * clicks start. Each test builds an activity with setup() and then calls settle() so background
 * loads land before anything is asserted. The categories are written to DbBizManager before every
 * test, because the list screen reads them from there. One test edits the server's private db map
 * by reflection and restores it in a finally block. The follow test swaps the app's member and
 * waits for the server's reply after each leave.
 */
package com.velronor.new_v4.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.new_v4.support.ScreenTest;
import com.velronor.news.module.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The prefectures tab and its detail screens against the stand-in server. */
public class PrefectureTest extends ScreenTest {
	/**
	 * Kept so tests can clear, replace and read the logged-in member.
	 */
	private BaseApplication app;

	@Before
	public void syncCategories() {
		// Reassigned before every test, so each test sees the current application instance.
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// what the start screen syncs
		DbBizManager.getInstance().addCategoryList(BaseApplication.getMobileService().getCategoryList("5").getData());
	}

	/**
	 * Only id and name vary between tests; the introduction is a fixed text, so tests that check
	 * an introduction build their own intent.
	 */
	private static Intent detail(int pid, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), PrefectureDetailActivity.class)
				.putExtra(PrefectureDetailActivity.EXTRA_PREFECTUREID, pid)
				.putExtra(PrefectureDetailActivity.EXTRA_PREFECTURENAME, name)
				.putExtra(PrefectureDetailActivity.EXTRA_PREFECTURE_INTRODUCE, "简介");
	}

	private static PrefectureDetailActivity open(Intent intent) {
		// setup() runs create, start and resume; settle() then lets the detail's loads finish so
		// the news tab already holds its rows.
		PrefectureDetailActivity a = Robolectric.buildActivity(PrefectureDetailActivity.class, intent).setup().get();
		settle();
		return a;
	}

	/** The shown view of the list's i-th data row. */
	private static View row(XListView list, int i) {
		// getChildAt counts only the views on screen, headers included, so the adapter position
		// (headers + i) is shifted by the first visible position; with one header and nothing
		// scrolled, i = 0 gives child 1 and i = -1 gives the header.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private static int rows(XListView list) {
		// The adapter count includes header and footer views; for example 5 entries with one
		// header and one footer give 3 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void tilesAndCarouselOpenTheDetail() {
		Activity a = Robolectric.buildActivity(PrefectureActivity.class).setup().get();
		settle();
		XListView list = (XListView) a.findViewById(R.id.listview);
		Gallery gallery = (Gallery) a.findViewById(R.id.gallery);
		assertEquals("太空题材角色扮演", text(a, R.id.imagebar_title));
		// One row per category, matching the three categories synced in syncCategories.
		assertEquals(3, rows(list));
		View row = row(list, 0);
		assertEquals("角色扮演", text(row, R.id.title));
		ViewGroup tiles = (ViewGroup) row.findViewById(R.id.container);
		assertEquals("星海远征", text(tiles.getChildAt(0), R.id.name));
		assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById(R.id.iv_live_mark).getVisibility());
		assertEquals("龙城传说", text(tiles.getChildAt(1), R.id.name));
		// The row keeps a fixed set of tile slots and hides the ones not used; here the fourth
		// slot is expected hidden.
		assertEquals(View.GONE, tiles.getChildAt(3).getVisibility());

		tiles.getChildAt(1).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call sees only
		// starts made after it.
		Intent next = shadowOf((Activity) a).getNextStartedActivity();
		assertEquals(PrefectureDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1002, next.getIntExtra(PrefectureDetailActivity.EXTRA_PREFECTUREID, 0));
		assertEquals("龙城传说", next.getStringExtra(PrefectureDetailActivity.EXTRA_PREFECTURENAME));
		// The introduction extra comes from the tapped prefecture's data, not from the row.
		assertEquals("东方奇幻冒险", next.getStringExtra(PrefectureDetailActivity.EXTRA_PREFECTURE_INTRODUCE));

		// the carousel holds the hot ones, newest first, in four slots; the empty slot opens nothing
		gallery.performItemClick(null, 1, 1);
		// Slot 1 is expected to hold prefecture 1004.
		assertEquals(1004, shadowOf((Activity) a).getNextStartedActivity().getIntExtra(PrefectureDetailActivity.EXTRA_PREFECTUREID, 0));
		gallery.performItemClick(null, 3, 3);
		// Null means clicking the empty slot started no activity.
		assertNull(shadowOf((Activity) a).getNextStartedActivity());

		// with the third slot selected, a refresh that brings only two hot ones
		gallery.setSelection(2);
		// After settle the image bar shows the introduction of the prefecture in the selected
		// slot.
		settle();
		assertEquals("东方奇幻冒险", text(a, R.id.imagebar_title));
		@SuppressWarnings("unchecked")
		Map<String, String> p1002 = ((Map<String, List<Map<String, String>>>) ReflectionHelpers.getField(server, "db")).get("prefecture").get(1);
		p1002.put("isHot", "0");
		// The finally block puts the flag back even if the refresh throws, because every later
		// test reads the same server data.
		try {
			((XListView.IXListViewListener) ReflectionHelpers.getField(list, "mListener")).onRefresh();
			settle();
		} finally {
			p1002.put("isHot", "1");
		}
		// The title changes after the refresh, so the bar follows the reloaded carousel instead of
		// keeping the previously selected entry.
		assertEquals("消除益智", text(a, R.id.imagebar_title));
	}

	@Test
	public void newsTabListsThePrefectureArticlesAndOpensOne() {
		PrefectureDetailActivity a = open(detail(1001, "星海远征"));
		assertEquals("星海远征", text(a, R.id.title));
		// The detail screen hosts its tabs as child activities; the current one is the news tab.
		XListView list = (XListView) a.getCurrentActivity().findViewById(R.id.listview);
		// Ten articles are expected on the first page.
		assertEquals(10, rows(list));
		View first = row(list, 0), second = row(list, 1);
		assertEquals("星海远征新闻06", text(first, R.id.title));
		assertEquals("新闻", text(first, R.id.prefecturetype));
		assertEquals("攻略", text(second, R.id.prefecturetype));

		// The position counts header views, so headers + 1 selects the second article, which is
		// expected to carry news id 1405.
		list.performItemClick(second, list.getHeaderViewsCount() + 1, 0);
		Intent next = shadowOf((Activity) a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		// The extra key is read here as a literal string.
		assertEquals(1405, next.getIntExtra("NewsDetailActivity.EXTRA_NEWS_NEWSID", 0));
	}

	@Test
	public void liveTabPagesThroughBroadcastsAndPlays() {
		PrefectureDetailActivity a = open(detail(1001, "星海远征"));
		// btn_two switches the detail screen to its live tab.
		a.findViewById(R.id.btn_two).performClick();
		settle();
		Activity live = a.getCurrentActivity();
		ViewFlipper flipper = (ViewFlipper) live.findViewById(R.id.vf_container);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		// Child 0 is the pager of broadcasts; child 1 is the empty view checked at the end of this
		// test.
		assertEquals(0, flipper.getDisplayedChild());
		// The page label reads current/total, so two broadcasts give "1/2" on the first page.
		assertEquals("1/2", text(live, R.id.tv_pageNum));
		ViewPager pager = (ViewPager) live.findViewById(R.id.mViewPager);
		pager.setCurrentItem(1);
		settle();
		assertEquals("2/2", text(live, R.id.tv_pageNum));
		// Pages are found by tag, and each page is tagged with its position.
		View page = pager.findViewWithTag(1);
		assertEquals("星海远征团战直播", text(page, R.id.tv_title));
		assertEquals("来源:i游直播", text(page, R.id.tv_source));

		page.findViewById(R.id.btn_play).performClick();
		// The hint toast appears when play is pressed, before the video screen is started.
		assertEquals("如果不能播放,请检查Flash插件是否安装正确", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf((Activity) a).getNextStartedActivity();
		// The video screen is built from the started intent so the URL its web view loads can be
		// checked.
		Activity show = Robolectric.buildActivity(VedioShowActivity.class, next).setup().get();
		assertEquals("http://203.0.113.10:8080/media/l2.mp4",
				shadowOf((android.webkit.WebView) show.findViewById(R.id.webview_layout)).getLastLoadedUrl());

		// a prefecture without broadcasts shows the empty view
		a = open(detail(1003, "古堡迷踪"));
		a.findViewById(R.id.btn_two).performClick();
		settle();
		// Prefecture 1003 has no broadcasts, so the flipper shows child 1.
		assertEquals(1, ((ViewFlipper) a.getCurrentActivity().findViewById(R.id.vf_container)).getDisplayedChild());
	}

	@Test
	public void followNeedsLoginAndIsKeptOnTheServerWhenLeaving() throws Exception {
		// With no member, pressing follow opens the login screen and changes no state.
		app.setMember(null);
		PrefectureDetailActivity a = open(detail(1002, "龙城传说"));
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf((Activity) a).getNextStartedActivity().getComponent().getClassName());

		// Logs in through the mobile service directly, so the member the app holds starts out
		// following only 1001.
		IuMember m = BaseApplication.getMobileService().login("tester@example.com", "123456", "1", "dev").getData();
		app.changeMember(m);
		assertEquals("1001", m.getAttents());
		// follow 1002, then leave
		a = open(detail(1002, "龙城传说"));
		View follow = a.findViewById(R.id.right_btn);
		// A prefecture the member does not follow opens with the follow button unselected.
		assertFalse(follow.isSelected());
		follow.performClick();
		assertTrue(follow.isSelected());
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		leave(a);
		// Follows are stored as comma-separated ids; leaving added 1002 after the existing 1001.
		assertEquals("1001,1002", server.member(7).get("attents"));

		// leaving a followed prefecture untouched keeps the follows
		a = open(detail(1001, "星海远征"));
		assertTrue(a.findViewById(R.id.right_btn).isSelected());
		leave(a);
		// Leaving without pressing follow sends the same list, so the server's value stays as it
		// was.
		assertEquals("1001,1002", server.member(7).get("attents"));

		// unfollow 1001
		a = open(detail(1001, "星海远征"));
		a.findViewById(R.id.right_btn).performClick();
		assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
		leave(a);
		// Unfollowing removes 1001 from the server's list, and the reply also replaces the member
		// held by the app.
		assertEquals("1002", server.member(7).get("attents"));
		assertEquals("1002", app.getMember().getAttents());
	}

	/** Presses back (the left button) and waits for the member the server sends back. */
	private void leave(PrefectureDetailActivity a) throws Exception {
		// Holds the current member object so the wait below can tell when the server's reply has
		// replaced it.
		final IuMember before = app.getMember();
		a.findViewById(R.id.left_btn).performClick();
		// The left button finishes the detail screen, and leaving is what sends the follows to the
		// server.
		assertTrue(a.isFinishing());
		// Compares object identity: the wait ends only once the app holds a different member
		// object than it had before leaving.
		waitFor(() -> app.getMember() != before);
	}

	@Test
	public void screenshotsListTheImagesAndOpenTheAlbumView() {
		// The screenshot screen is opened directly with the same extras the detail screen passes
		// to its tabs.
		Intent intent = new Intent(app, PrefectureDetailImageActivity.class)
				.putExtra(PrefectureDetailActivity.EXTRA_PREFECTUREID, 1001)
				.putExtra(PrefectureDetailActivity.EXTRA_PREFECTURENAME, "星海远征")
				.putExtra(PrefectureDetailActivity.EXTRA_PREFECTURE_INTRODUCE, "太空题材角色扮演");
		Activity a = Robolectric.buildActivity(PrefectureDetailImageActivity.class, intent).setup().get();
		settle();
		XListView list = (XListView) a.findViewById(R.id.listview);
		// row(list, -1) returns the header just above the first data row, which shows the
		// introduction.
		assertEquals("太空题材角色扮演", ((TextView) row(list, -1)).getText().toString());
		assertEquals(5, rows(list));

		// The right image of the first row is expected to be picture index 1.
		row(list, 0).findViewById(R.id.right_image).performClick();
		Intent next = shadowOf((Activity) a).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ImageDetailActivity.ACTION_PREFECTURE", next.getAction());
		assertEquals(1, next.getIntExtra("ImageDetailActivity.EXTRA_IMAGEPOSITION", -1));
		assertEquals(1001, next.getIntExtra("ImageDetailActivity.EXTRA_ALBUMID", 0));
		// The album title is the prefecture name with a fixed suffix appended.
		assertEquals("星海远征游戏截图欣赏", next.getStringExtra(PrefectureDetailActivity.EXTRA_PREFECTURENAME));
		Activity album = Robolectric.buildActivity(ImageDetailActivity.class, next).setup().get();
		// The title shows the 1-based position over the total, so index 1 of ten pictures reads
		// "2/10".
		assertEquals("2/10", text(album.findViewById(R.id.titlebar), R.id.title));
		assertEquals("游戏画面02", text(album, R.id.image_desc));
	}

	@Test
	public void closedScreensLeaveNoImageObserver() throws Exception {
		Intent d = detail(1001, "星海远征");
		// Each tab activity gets a copy of the detail intent with only its class changed, so all
		// four open on the same prefecture.
		leaveNoImageObserver(new Intent(app, PrefectureActivity.class),
				new Intent(d).setClass(app, PrefectureDetailNewsActivity.class),
				new Intent(d).setClass(app, PrefectureDetailImageActivity.class),
				new Intent(d).setClass(app, PrefectureDetailLiveActivity.class));
	}
}
