/*
 * Drives the content tab's screens end to end under Robolectric: the featured news list with its
 * carousel, refresh and load-more, the article page with swipes, history, favourites, font size,
 * picture bridge and quick comment, the comment screen, and the share dialog. Each helper acts as
 * a user would: it builds an activity, finds the XListView, sends touches or clicks, then calls
 * the inherited settle() so queued work has finished before anything is asserted. Screens reached
 * by a click are opened by taking the next recorded intent and building the activity it names. The
 * content field is written by news() and read by the tests that click the content screen's own
 * title bar or left button. One test swaps out the server object's "db" map for a moment and
 * restores it afterwards.
 */
package com.velronor.new_v4.product.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.tools.FontSizeJSTool;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter.AdpNewsHomeInterface;
import com.velronor.new_v4.product.dialog.FetchImageDialog;
import com.velronor.new_v4.product.model.Comment;
import com.velronor.new_v4.product.model.Favorite;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.new_v4.support.ScreenTest;
import com.velronor.news.module.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 内容 tab, an article and its comments, against the stand-in server. */
public class ContentTest extends ScreenTest {

	/**
	 * Prefix of the URL the article web view loads; the news id is appended, so the first featured
	 * row's article is PAGE + "112".
	 */
	private static final String PAGE = "http://203.0.113.10:8080/gms/client/news/findNewsById.action?clientType=1&nid=";

	/**
	 * Set on every call to news(); null until a test calls it.
	 */
	private ContentActivity content;

	/** The 内容 tab after its first load; its embedded news list. */
	private NewsActivity news() {
		// Set before setup() so the activity's views are created in touch mode.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger on the screen
		content = Robolectric.buildActivity(ContentActivity.class).setup().get();
		settle();
		// The content screen hosts child activities; the cast assumes the one on show after the
		// first load is the news list.
		return (NewsActivity) content.getCurrentActivity();
	}

	private static XListView list(Activity a) {
		View v = a.findViewById(R.id.listview);
		// Falls back to the first child of the content frame when nothing carries R.id.listview;
		// either way the cast fails if that view is not an XListView.
		return (XListView) (v != null ? v : ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
	}

	/** The list's items below its headers. */
	private static List<Object> items(XListView list) {
		List<Object> l = new ArrayList<Object>();
		// Walks only the adapter positions between headers and footers, so with h headers, f
		// footers and count c it reads positions h to c - f - 1.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
			l.add(list.getItemAtPosition(i));
		return l;
	}

	private static View row(XListView list, int item, int id) {
		ListAdapter a = list.getAdapter();
		// A null convertView makes the adapter inflate a fresh row, so the text read reflects the
		// current data; the header count is added so item 0 is the first data row.
		return a.getView(list.getHeaderViewsCount() + item, null, list).findViewById(id);
	}

	private static void loadMore(XListView list) {
		ListAdapter a = list.getAdapter();
		// The last adapter position is the footer row; clicking it asks for the next page, and
		// settle() waits for that page to arrive.
		a.getView(a.getCount() - 1, null, list).performClick();
		settle();
	}

	private static void touch(View v, int action, long t, float x, float y) {
		// The down time is 0 and the event time is t, so drag() can give its events increasing
		// times; the event goes back to the pool after dispatch, and idle() runs whatever the view
		// posted to the main thread.
		MotionEvent e = MotionEvent.obtain(0, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(getMainLooper()).idle();
	}

	/** A finger's drag in ten moves over 100 ms. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, 0, x0, y0);
		for (int i = 1; i <= 10; i++)
			touch(v, MotionEvent.ACTION_MOVE, 10 * i, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		touch(v, MotionEvent.ACTION_UP, 100, x1, y1);
	}

	private static void pull(XListView list) {
		// A downward drag of 280 px near the top, which the list takes as pull-to-refresh; the
		// tests expect the list to fall back to its first page afterwards.
		drag(list, 50, 20, 50, 300);
		settle();
	}

	private static Intent next() {
		// Pops the oldest intent the application recorded as started and not yet taken, or null
		// when there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// Fails here if the intent names another screen, before the wrong activity is built; a
		// null intent or one with no component throws instead.
		assertEquals(c.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return a;
	}

	/** The article of the list's given row. */
	private NewsDetailActivity article(int item) {
		// Position item + 2 is the item'th news row in this list; the tests expect article(0) to
		// load news 112, the first featured row.
		list(news()).performItemClick(null, item + 2, 0);
		return start(NewsDetailActivity.class, next());
	}

	private static String url(Activity a) {
		// After a "javascript:" call this returns that call's string, not the page URL.
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	private static CommentActivity comments(NewsDetailActivity detail) {
		detail.findViewById(R.id.right_btn).performClick();
		// The comment screen is started for a result, so its intent is taken from the detail
		// activity's shadow rather than from the application's list of started intents.
		return start(CommentActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
	}

	private static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.edit_comment)).setText(text);
		// settle() lets the posting finish, so toasts and list contents can be read right after
		// send() returns.
		a.findViewById(R.id.btn_sendcomment).performClick();
		settle();
	}

	@Test
	public void featuredListShowsCarouselPullsPageOneAndLoadsMore() {
		NewsActivity news = news();
		XListView list = list(news);
		// The carousel's title and its four entries show on the first load, together with ten news
		// rows.
		assertEquals("年度游戏盛典开幕", ((TextView) list.findViewById(R.id.imagebar_title)).getText());
		assertEquals(4, ((Gallery) list.findViewById(R.id.gallery)).getCount());
		assertEquals(10, items(list).size());
		assertEquals("每日资讯12", ((TextView) row(list, 0, R.id.title)).getText());
		assertEquals("来源:i游新闻", ((TextView) row(list, 0, R.id.from)).getText());
		loadMore(list);
		assertEquals(12, items(list).size());
		// Page two adds two items, so item 11 is the last one.
		assertEquals("每日资讯01", ((AdpNewsHomeInterface) items(list).get(11)).getTitle());
		content.findViewById(R.id.title).performClick(); // back to the top
		shadowOf(getMainLooper()).idle();
		// Clicking the content screen's title must scroll the embedded list back to position 0.
		assertEquals(0, list.getFirstVisiblePosition());
		pull(list);
		assertEquals(10, items(list).size());
		// back from an article, load-more still brings page 2
		ReflectionHelpers.callInstanceMethod(news, "onRestart");
		loadMore(list);
		assertEquals(12, items(list).size());
		// a refresh that brings fewer than four items
		Map<String, List<Map<String, String>>> db = ReflectionHelpers.getField(server, "db"), seed = new HashMap<>(db);
		db.clear();
		try {
			pull(list);
		} finally {
			// Restored in finally so that a failing refresh still leaves the seed in place for the
			// rest of the test.
			db.putAll(seed);
		}
		// With no items at all, the carousel title is set to the empty string rather than left as
		// before.
		assertEquals("", ((TextView) list.findViewById(R.id.imagebar_title)).getText());
	}

	@Test
	public void carouselItemsOpenTheirOwnScreens() {
		Gallery gallery = (Gallery) news().findViewById(R.id.gallery);
		Intent[] opened = new Intent[4];
		// next() is called right after each click, so opened[i] is the intent started by carousel
		// entry i.
		for (int i = 0; i < 4; i++) {
			gallery.performItemClick(null, i, i);
			opened[i] = next();
		}
		assertEquals(NewsDetailActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(100, opened[0].getIntExtra(NewsDetailActivity.EXTRA_NEWS_NEWSID, 0));
		// The article is opened with a group holding just this one entry.
		assertEquals(1, ((List<?>) opened[0].getSerializableExtra(NewsDetailActivity.EXTRA_NEWS_GROUP)).size());
		assertEquals(ImageDetailActivity.class.getName(), opened[1].getComponent().getClassName());
		assertEquals(200, opened[1].getIntExtra("ImageDetailActivity.EXTRA_ALBUMID", 0));
		assertEquals(VideoDetailActivity.class.getName(), opened[2].getComponent().getClassName());
		// The video entry passes the same Video under both extras.
		assertEquals(300, ((Video) opened[2].getSerializableExtra("extra_video")).getVid());
		assertEquals(300, ((Video) opened[2].getSerializableExtra("extra_category")).getVid());
		assertEquals(ImpluseDetailActivity.class.getName(), opened[3].getComponent().getClassName());
		assertEquals(2, opened[3].getIntExtra("ImpluseDetailActivity.EXTRA_TYPE", 0));
		// The gift-code entry passes a list whose first item is the clicked code.
		assertEquals(500, ((ImpluseNews) ((List<?>) opened[3].getSerializableExtra("NewsDetailActivity.EXTRA_NEWS_LIST"))
				.get(0)).getKid());
	}

	@Test
	public void shareDialogStartsSmsAndEmail() {
		news();
		// The left title-bar button opens the share dialog; items 2 and 3 are the SMS and email
		// choices checked below.
		content.findViewById(R.id.left_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(dialog).clickOnItem(2);
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(content.getString(R.string.shareapp_sms_content), sms.getStringExtra("sms_body"));
		// The share dialog is opened a second time, and the item is clicked through the dialog
		// reference taken from the first show.
		content.findViewById(R.id.left_btn).performClick();
		shadowOf(dialog).clickOnItem(3);
		Intent mail = next();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(content.getString(R.string.shareapp_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(content.getString(R.string.shareapp_email_content), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void articleLoadsSwipesRecordsHistoryAndFavourites() {
		NewsDetailActivity detail = article(0);
		View web = detail.findViewById(R.id.webView);
		assertEquals(PAGE + "112", url(detail));
		// Swiping right on the first article only shows a toast and loads nothing.
		drag(web, 100, 200, 400, 200); // right: the previous one
		assertEquals("已经是首页了", ShadowToast.getTextOfLatestToast());
		drag(web, 400, 200, 100, 200); // left: the next one
		assertEquals(PAGE + "111", url(detail));
		assertEquals("评论", ((TextView) detail.findViewById(R.id.right_btn)).getText());
		List<Integer> history = new ArrayList<Integer>();
		for (Favorite f : DbBizManager.getInstance().getFavoriteList("isHistory"))
			history.add(f.getNewsId());
		// Each article shown is recorded in the history, the one swiped to as well as the one
		// first opened.
		assertTrue(history.containsAll(List.of(112, 111)));
		// both are read now, the one after them is not
		List<? extends AdpNewsHomeInterface> read = DbBizManager.getInstance().getChosenList("100,", 1, 0);
		assertEquals(List.of(1, 1, 0), List.of(read.get(0).getIsRead(), read.get(1).getIsRead(), read.get(2).getIsRead()));

		View favorite = detail.findViewById(R.id.btn_favorite);
		favorite.performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(favorite.isSelected());
		// Starring stores the article on show at that moment, 111, since the swipe moved away from
		// 112.
		assertEquals(111, DbBizManager.getInstance().getFavoriteList("isFavorite").get(0).getNewsId());
		favorite.performClick();
		assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(favorite.isSelected());
		assertTrue(DbBizManager.getInstance().getFavoriteList("isFavorite").isEmpty());
		// read again after the history was cleared, it is in the history again
		DbBizManager.getInstance().deleteFavorite("isHistory", 0, -1);
		// Swiping right from 111 brings back 112, which must be recorded in the history again.
		drag(web, 100, 200, 400, 200);
		assertEquals(112, DbBizManager.getInstance().getFavoriteList("isHistory").get(0).getNewsId());
	}

	@Test
	public void fontButtonEnlargesThePageFont() {
		NewsDetailActivity detail = article(0);
		int size = FontSizeJSTool.getInstance().getFontSize();
		detail.findViewById(R.id.btn_fontsize).performClick();
		// Each click raises the shared font size by 3 and tells the page through a JavaScript
		// call.
		assertEquals(size + 3, FontSizeJSTool.getInstance().getFontSize());
		assertEquals("javascript:changeFontSize();", url(detail));
	}

	@Test
	public void pagePictureOpensFullSize() throws Exception {
		NewsDetailActivity detail = article(0);
		// The object the activity registered with the web view under the name "fetchImg".
		Object bridge = shadowOf((WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("fetchImg");
		Method fetch = bridge.getClass().getMethod("fetchBigImage", String.class, String.class);
		// The method is found on the bridge's runtime class and made accessible, so the call works
		// whether or not that class is public.
		fetch.setAccessible(true);
		fetch.invoke(bridge, "http://203.0.113.10:8080/img/a112.png", "每日资讯12");
		// The dialog is shown from a task posted to the main thread, so the looper has to run
		// before it can be seen.
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof FetchImageDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void quickCommentReachesTheServerAndTheList() {
		NewsDetailActivity detail = article(0);
		View footer = detail.findViewById(R.id.footer_part), part = detail.findViewById(R.id.shortcut_comment_part);
		detail.findViewById(R.id.btn_comment).performClick();
		assertEquals(View.VISIBLE, part.getVisibility());
		// Opening the quick-comment part hides the footer as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, footer.getVisibility());
		send(detail, "快评一句");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The input is emptied after a successful post.
		assertEquals("", ((EditText) detail.findViewById(R.id.edit_comment)).getText().toString());
		part.layout(0, 0, 480, 400); // the keyboard goes
		// The part is laid out at a smaller height and then a taller one; the growth back is what
		// hides it again and brings back the footer.
		part.layout(0, 0, 480, 800);
		assertEquals(View.GONE, part.getVisibility());
		assertEquals(View.VISIBLE, footer.getVisibility());
		XListView list = list(comments(detail));
		// The new comment comes first in the comment screen's list.
		assertEquals("快评一句", ((Comment) items(list).get(0)).getContent());
	}

	@Test
	public void commentScreenReadsRefreshesLoadsMoreAndPosts() {
		Gallery gallery = (Gallery) news().findViewById(R.id.gallery);
		// Carousel entry 0 is the article whose comments are read below.
		gallery.performItemClick(null, 0, 0);
		CommentActivity screen = comments(start(NewsDetailActivity.class, next()));
		XListView list = list(screen);
		// Adapter position 1 holds the article title above the comments.
		assertEquals("年度游戏盛典开幕", ((TextView) list.getAdapter().getView(1, null, list)).getText());
		assertEquals(10, items(list).size());
		pull(list);
		// A refresh replaces the list with page one again and does not add to it.
		assertEquals(10, items(list).size());
		loadMore(list);
		assertEquals(12, items(list).size());
		assertEquals("最受支持的评论", ((Comment) items(list).get(11)).getContent());
		screen.findViewById(R.id.comment_btn).performClick();
		send(screen, "评论页发表");
		// A comment posted from this screen goes to the top of its list.
		assertEquals("评论页发表", ((Comment) items(list).get(0)).getContent());
		assertEquals("评论页发表", ((TextView) row(list, 0, R.id.content)).getText());
		screen.findViewById(R.id.left_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Leaving the screen returns RESULT_OK together with a reply count for the article to
		// show.
		assertEquals(13, shadowOf(screen).getResultIntent().getIntExtra(CommentActivity.EXTRA_CHANGE_REPLYCOUNT, 0));
	}

	@Test
	public void blankCommentIsRefused() {
		NewsDetailActivity detail = article(1);
		detail.findViewById(R.id.btn_comment).performClick();
		send(detail, "   ");
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		// A blank comment is refused: the text stays in the box and no dialog opens.
		assertEquals("   ", ((EditText) detail.findViewById(R.id.edit_comment)).getText().toString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void closedScreensLeaveNoImageObserver() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// The push screen is started with a push id and a message type, since it is built from
		// those extras.
		leaveNoImageObserver(new Intent(c, NewsActivity.class), new Intent(c, PushNewsActivity.class)
				.putExtra(PushNewsActivity.EXTRA_PUSHID, 3).putExtra(PushNewsActivity.EXTRA_MESSAGETYPE, 3));
	}
}
