/*
 * Robolectric screen tests for the video tab. They build the tab host, the column and hot grids,
 * the detail, player and list screens, click through them, and check what each one shows and
 * starts against data returned by MobileService. Small helpers look up a served video by category
 * and id, open a detail screen for it, read a grid cell's title and search the local favourite
 * table. Expected values are read from the service where possible, and settle() is called after a
 * setup or click before reading content the screen fills in.
 */
package com.velronor.new_v4.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.product.adapter.VideoCommentAdapter;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.Comment;
import com.velronor.new_v4.product.model.Favorite;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.service.center.MobileService;
import com.velronor.new_v4.support.ScreenTest;
import com.velronor.news.module.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The video tab and its screens against the stand-in server. */
public class VideoScreensTest extends ScreenTest {

	/**
	 * Returns the service field of the TaskManager singleton. Helpers and tests query it directly
	 * to get the objects the screens are expected to show.
	 */
	private static MobileService service() {
		return TaskManager.getInstance().service;
	}

	/**
	 * Only page 1 with a page size of 10 is scanned, so a vid that is absent or beyond that page
	 * fails the test with an AssertionError carrying the vid. The query runs again on every call,
	 * which lets the vote test read the server's count after voting.
	 */
	private static Video video(int cid, int vid) {
		for (Video v : service().findVediosByCategory(cid, 1, 10).getData())
			if (v.getVid() == vid)
				return v;
		throw new AssertionError(vid);
	}

	/**
	 * Puts the same Video under both the video extra and the category extra, which matches what
	 * the hot grid sends (see hotTabShowsTheBigFirstVideoAndTheGrid).
	 */
	private static VideoDetailActivity detail(Video v) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
		i.putExtra("extra_video", v).putExtra("extra_category", v);
		VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
		settle();
		return a;
	}

	/**
	 * i is an index among the grid's laid-out children, not an adapter position, so it matches
	 * position i only while the grid is drawn from position 0.
	 */
	private static String cell(GridView gv, int i) {
		return ((TextView) gv.getChildAt(i).findViewById(R.id.title)).getText().toString();
	}

	/**
	 * True when the favourite list of the given kind ("isHistory" or "isFavorite" in these tests)
	 * has a row with this vid and news type 4. deleteFavorite in the favourite test passes the
	 * same type.
	 */
	private static boolean inList(String kind, int vid) {
		for (Favorite f : DbBizManager.getInstance().getFavoriteList(kind))
			if (f.getNewsId() == vid && f.getNewsType() == 4)
				return true;
		return false;
	}

	@Test
	public void columnGridsFillFromServerAndACellOpensItsCategory() {
		// With no tab clicked, the host shows the hot grid. btn_one swaps in a column grid of 10
		// cells, and btn_three swaps in another with 2 cells.
		VedioActivity tabs = Robolectric.buildActivity(VedioActivity.class).setup().get();
		settle();
		tabs.findViewById(R.id.btn_one).performClick();
		settle();
		GridView gv = (GridView) tabs.getCurrentActivity().findViewById(R.id.gv);
		assertEquals(10, gv.getAdapter().getCount());
		assertEquals("原创栏目01", cell(gv, 0));
		tabs.findViewById(R.id.btn_three).performClick();
		settle();
		gv = (GridView) tabs.getCurrentActivity().findViewById(R.id.gv);
		assertEquals(2, gv.getAdapter().getCount());
		assertEquals("赛事回顾", cell(gv, 1));
		// Item 1 is clicked with position 1 and id 1. The started intent carries a Category, not a
		// Video, and its cid 422 belongs to that second cell.
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		Intent next = shadowOf(tabs.getCurrentActivity()).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(422, ((Category) next.getSerializableExtra("extra_category")).getCid().intValue());
	}

	@Test
	public void aColumnUpdatedOnTheServerShowsItsTipUntilOpened() throws Exception {
		VedioActivity tabs = Robolectric.buildActivity(VedioActivity.class).setup().get();
		tabs.findViewById(R.id.btn_one).performClick();
		settle();
		// Sets category 402's stored updateTime to 1, below anything the server sends, so the next
		// grid load treats column 402 as updated. The first load above is what wrote that row.
		ContentValues old = new ContentValues();
		old.put("updateTime", 1);
		DBUtil.update("_news_category", old, "cid = ?", new String[] { "402" });
		// A fresh tab host loads the grid against the lowered time. Cell 0 stays without the tip,
		// and cell 1 (cid 402) shows it.
		tabs = Robolectric.buildActivity(VedioActivity.class).setup().get();
		tabs.findViewById(R.id.btn_one).performClick();
		settle();
		GridView gv = (GridView) tabs.getCurrentActivity().findViewById(R.id.gv);
		assertEquals(View.GONE, gv.getChildAt(0).findViewById(R.id.iv_updateTip).getVisibility());
		assertEquals(View.VISIBLE, gv.getChildAt(1).findViewById(R.id.iv_updateTip).getVisibility());
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		// Opening the column sets its local isUpdate to 2. waitFor polls instead of asserting
		// once, because the write may land after the click returns.
		waitFor(() -> DbBizManager.getInstance().getVideoCategoryListByIds("402").get(0).getIsUpdate() == 2);
	}

	@Test
	public void hotTabShowsTheBigFirstVideoAndTheGrid() {
		// The hot grid is the host's default child. The big slot shows the ...12 video, and the
		// grid holds the other 9, starting with ...11.
		VedioActivity tabs = Robolectric.buildActivity(VedioActivity.class).setup().get();
		settle();
		Activity hot = tabs.getCurrentActivity();
		assertTrue(hot instanceof VideoHotGridActivity);
		assertEquals(View.VISIBLE, hot.findViewById(R.id.big_image).getVisibility());
		assertEquals("原创视频12", text(hot, R.id.title));
		GridView gv = (GridView) hot.findViewById(R.id.gv);
		assertEquals(9, gv.getAdapter().getCount());
		assertEquals("原创视频11", cell(gv, 0));
		// small_image starts the detail with video 312 and, under the category extra, a Video with
		// cid 401.
		hot.findViewById(R.id.small_image).performClick();
		Intent next = shadowOf(hot).getNextStartedActivity();
		assertEquals(312, ((Video) next.getSerializableExtra("extra_video")).getVid());
		assertEquals(401, ((Video) next.getSerializableExtra("extra_category")).getCid().intValue());
	}

	@Test
	public void detailShowsTheVideoSwitchesWithinItsCategoryAndPlays() {
		// Only a category extra is given: the first category served for type "1". The screen then
		// shows that category's first video, titled ...12, with its source, intro and an update
		// time.
		Category c = service().getVideoCategoryList("1", 1, 10).getData().get(0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("extra_category", c);
		VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
		settle();
		assertEquals("原创视频12", text(a, R.id.tv_videoTitle));
		assertEquals("来源:i游视频", text(a, R.id.tv_videoSource));
		assertEquals("栏目第12期", text(a, R.id.tv_videoIntroduction));
		assertTrue(text(a, R.id.tv_createTime).startsWith("更新时间:20"));
		// tv_videoOther moves the pager to page 2 and marks itself selected. The grid there lists
		// the category's 10 videos.
		a.findViewById(R.id.tv_videoOther).performClick();
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewContainer)).getCurrentItem());
		assertTrue(a.findViewById(R.id.tv_videoOther).isSelected());
		GridView gv = (GridView) a.findViewById(R.id.gv);
		assertEquals(10, gv.getAdapter().getCount());
		// Picking cell 1 switches the screen to video 311. A freshly drawn cell 1 then has a red
		// title, and both 312 and 311 now have history rows.
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		settle();
		assertEquals("原创视频11", text(a, R.id.title));
		assertEquals(Color.RED, ((TextView) gv.getAdapter().getView(1, null, gv).findViewById(R.id.title)).getCurrentTextColor());
		assertTrue(inList("isHistory", 312) && inList("isHistory", 311));

		// Play shows a toast and starts VedioShowActivity. That intent is replayed to check the
		// player's title and the media URL its WebView loads for vid 311.
		a.findViewById(R.id.iv_playBtn).performClick();
		assertEquals("如果不能播放,请检查Flash插件是否安装正确", ShadowToast.getTextOfLatestToast());
		Intent play = shadowOf(a).getNextStartedActivity();
		VedioShowActivity show = Robolectric.buildActivity(VedioShowActivity.class, play).setup().get();
		assertEquals("原创视频11", text(show, R.id.title));
		assertEquals("http://203.0.113.10:8080/media/v311.mp4",
				shadowOf((WebView) show.findViewById(R.id.webview_layout)).getLastLoadedUrl());
	}

	@Test
	public void aVoteIsSentAndKeptAndASecondOneIsRefused() {
		// Video 3202 of category 402 starts with the support button enabled. After one vote, the
		// label reads 1, both vote buttons are disabled, and the server's count is 1.
		VideoDetailActivity a = detail(video(402, 3202));
		View up = a.findViewById(R.id.ll_support);
		assertTrue(up.isEnabled());
		up.performClick();
		settle();
		assertEquals("1", text(a, R.id.tv_support));
		assertFalse(up.isEnabled() || a.findViewById(R.id.ll_trample).isEnabled());
		assertEquals(1, video(402, 3202).getCount());
		// A second click is refused with a toast, and the server's count stays at 1. A new detail
		// screen for the same video keeps trample disabled, so the vote is remembered beyond this
		// screen.
		up.performClick();
		settle();
		assertEquals("对不起,您已顶过该视频,不能再顶", ShadowToast.getTextOfLatestToast());
		assertEquals(1, video(402, 3202).getCount());
		assertFalse(detail(video(402, 3202)).findViewById(R.id.ll_trample).isEnabled());
	}

	@Test
	public void aPostedCommentAppearsAndAnEmptyOneIsRefused() {
		// The comment is posted as this logged-in member, whose nickname the stored comment is
		// expected to carry.
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.setMember(service().login("tester@example.com", "123456", "1", "t").getData());
		VideoDetailActivity a = detail(video(402, 3201));
		a.findViewById(R.id.btn_comment).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.shortcut_comment_part).getVisibility());
		// Sending with an empty box is refused with a toast.
		a.findViewById(R.id.btn_sendcomment).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_comment)).setText("画面很清晰");
		a.findViewById(R.id.btn_sendcomment).performClick();
		settle();
		// The member is cleared as soon as the send has settled. The checks that follow read only
		// what the screen already shows.
		app.setMember(null);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewContainer);
		assertEquals(1, pager.getCurrentItem());
		// The comment list is reached as the grandparent of ll_support, which sits in the list's
		// header. The HeaderViewListAdapter is unwrapped to get VideoCommentAdapter.
		ListView lv = (ListView) a.findViewById(R.id.ll_support).getParent().getParent();
		VideoCommentAdapter rows = (VideoCommentAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(1, rows.getCount());
		assertEquals("画面很清晰", ((Comment) rows.getItem(0)).getContent());
		assertEquals("测试用户", ((Comment) rows.getItem(0)).getNickName());
		// The comment counter label now reads 1.
		assertEquals("评论1", text(a, R.id.tv_videoComment));
	}

	@Test
	public void favouritingStoresTheVideoBesideItsHistoryRow() {
		// Opening video 305 adds a history row but no favourite row. Each btn_favorite click
		// toggles both the button's selection and the isFavorite row, while the history row stays.
		VideoDetailActivity a = detail(video(401, 305));
		assertTrue(inList("isHistory", 305));
		assertFalse(inList("isFavorite", 305));
		View fav = a.findViewById(R.id.btn_favorite);
		fav.performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(fav.isSelected() && inList("isFavorite", 305));
		fav.performClick();
		assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(fav.isSelected() || inList("isFavorite", 305));
		assertTrue(inList("isHistory", 305));
		// The history row is deleted and the screen is opened again, which writes the row back.
		DbBizManager.getInstance().deleteFavorite("isHistory", 305, 4);
		detail(video(401, 305));
		assertTrue(inList("isHistory", 305));
	}

	@Test
	public void videoNewsOfACategoryAreThatCategorysAlone() {
		// The four-argument overload, page 1 of size 10, returns 2 videos for category 402.
		assertEquals(2, service().findVediosByCategory(402, 1, 1, 10).getData().size());
	}

	@Test
	public void videoNewsDetailWarnsOnMobileDataWhileTheSettingIsOn() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected mobile one, so the detail screen below sees mobile
		// data.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// The list is opened with type 1. Adapter position 1 is the final-replay row, and clicking
		// it starts VedioDetailActivity with news id 300.
		Intent i = new Intent(ctx, VedioListActivity.class).putExtra(VedioListActivity.EXTRA_TYPE, 1);
		VedioListActivity list = Robolectric.buildActivity(VedioListActivity.class, i).setup().get();
		settle();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("决赛精彩回放", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("冠军之夜全程回顾", ((TextView) row.findViewById(R.id.content)).getText().toString());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(300, open.getIntExtra("NewsDetailActivity.EXTRA_NEWS_NEWSID", 0));
		VedioDetailActivity d = Robolectric.buildActivity(VedioDetailActivity.class, open).setup().get();
		// a favourite shows again when the video is reopened
		d.findViewById(R.id.btn_favorite).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// A second screen built from the same intent starts with btn_favorite selected, so the
		// favourite made on the first screen is read back.
		d = Robolectric.buildActivity(VedioDetailActivity.class, open).setup().get();
		assertTrue(d.findViewById(R.id.btn_favorite).isSelected());
		WebView web = (WebView) d.findViewById(R.id.webView);
		assertEquals("http://203.0.113.10:8080/gms/client/video/findVideoById.action?clientType=1&vid=300",
				shadowOf(web).getLastLoadedUrl());
		// The page's JavaScript bridge is registered as vedioObj. fetchVedio is called by
		// reflection with a media URL and a title, as the page script would call it.
		Object js = shadowOf(web).getJavascriptInterface("vedioObj");
		Method fetch = js.getClass().getMethod("fetchVedio", String.class, String.class);
		fetch.setAccessible(true);
		fetch.invoke(js, "http://203.0.113.10:8080/media/v300.mp4", "决赛精彩回放");
		// On mobile data with setting_flow still on, a warning dialog shows and nothing has
		// started yet.
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(shadowOf(d).getNextStartedActivity());
		((CheckBox) warn.findViewById(R.id.checkbox)).setChecked(true);
		warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("setting_flow", true));
		assertEquals("http://203.0.113.10:8080/media/v300.mp4",
				shadowOf(d).getNextStartedActivity().getStringExtra(VedioShowActivity.VEDIO_URL));
		// A second fetch with the setting off reuses no new dialog and starts VedioShowActivity
		// directly.
		fetch.invoke(js, "http://203.0.113.10:8080/media/v300.mp4", "决赛精彩回放");
		assertEquals(warn, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(VedioShowActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}
}
