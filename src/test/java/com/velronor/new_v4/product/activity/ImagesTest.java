/*
 * Tests the images tab under Robolectric: the two category rows, the full list of a category with
 * load-more, opening an album in portrait and in landscape, and saving a picture to external
 * storage. Helpers build an activity straight from an intent and call the inherited settle()
 * before returning, so anything loaded on start is ready to read. shows() checks which gallery an
 * album screen uses and reads its counter and caption from the title and footer bars. The saving
 * tests use the inherited waitFor() because caching and saving finish in the background.
 */
package com.velronor.new_v4.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.support.ScreenTest;
import com.velronor.news.module.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The images tab, its albums, the full-screen view and saving a picture, against the stand-in server's seeded albums. */
public class ImagesTest extends ScreenTest {

	/**
	 * Unlike the other tests' start helpers it checks no component, and it accepts a null intent,
	 * which is what tab() passes.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return a;
	}

	private static ImageActivity tab() {
		return start(ImageActivity.class, null);
	}

	/** A fresh view of list row i as the list draws it (row 0 follows the XListView header). */
	private static View row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// i + 1 skips the list's single header row, so row 0 is the first category.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static ImageDetailActivity album(int id) {
		return start(ImageDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImageDetailActivity.class).putExtra(ImageDetailActivity.EXTRA_ALBUMID, id));
	}

	/** The album is in the gallery shown, the other one hidden, on its first picture of n. */
	private static AdapterView<?> shows(Activity a, int shown, int hidden, String counter, String desc) {
		assertEquals(View.GONE, a.findViewById(hidden).getVisibility());
		// The counter is shown as "current/total", so the first of three pictures reads "1/3".
		assertEquals(counter, text(a.findViewById(R.id.titlebar), R.id.title));
		assertEquals(desc, text(a.findViewById(R.id.footerPart), R.id.image_desc));
		AdapterView<?> g = (AdapterView<?>) a.findViewById(shown);
		assertEquals(View.VISIBLE, g.getVisibility());
		return g;
	}

	@Test
	public void tabListsBothCategoriesWithTheirTwoNewestAlbums() {
		ImageActivity a = tab();
		assertEquals("i游图片", text(a.getWindow().getDecorView(), R.id.title));
		// Each category row shows its two newest albums side by side, one on the left and one on
		// the right.
		View wall = row(a, 0), fun = row(a, 1);
		assertEquals("主题壁纸 ", text(wall, R.id.title));
		assertEquals("盛典现场图集", text(wall, R.id.left_title));
		assertEquals("游戏截图11", text(wall, R.id.right_title));
		// Album 200 has 2 new pictures not yet seen; album 211 has none.
		assertEquals("2", text(wall, R.id.left_imagecount));
		// With no new pictures the badge is made INVISIBLE and its space kept.
		assertEquals(View.INVISIBLE, wall.findViewById(R.id.right_imagecount).getVisibility());
		assertEquals("每日囧图 ", text(fun, R.id.title));
		assertEquals("精美壁纸02", text(fun, R.id.left_title));
		assertEquals("精美壁纸01", text(fun, R.id.right_title));
		fun.findViewById(R.id.btn_more).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageListActivity.class.getName(), more.getComponent().getClassName());
		// The "more" button of the second category row opens the full list with EXTRA_CID 2.
		assertEquals(2, more.getIntExtra(ImageListActivity.EXTRA_CID, 0));
	}

	@Test
	public void moreListsTheCategoryAndLoadMoreAppendsTheNextPage() {
		ImageActivity tab = tab();
		row(tab, 0).findViewById(R.id.btn_more).performClick();
		ImageListActivity a = start(ImageListActivity.class, shadowOf(tab).getNextStartedActivity());
		assertEquals("主题壁纸", text(a.getWindow().getDecorView(), R.id.title));
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// The wrapped adapter counts only album rows, with no header or footer, and holds two
		// albums per row, so 5 rows are 10 albums.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(5, rows.getCount());
		assertEquals("游戏截图03", text(row(a, 4), R.id.right_title));
		// The footer is the last position of the outer adapter, which wraps the album rows.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.performClick();
		settle();
		// The second page adds one row, the last two albums, so 6 rows hold all 12.
		assertEquals(6, rows.getCount());
		assertEquals("游戏截图02", text(row(a, 5), R.id.left_title));
		assertEquals("游戏截图01", text(row(a, 5), R.id.right_title));
		// All 12 albums shown: the "more" footer is gone.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void coverOpensTheAlbumInPortraitAndClearsItsBadge() {
		ImageActivity tab = tab();
		row(tab, 1).findViewById(R.id.left_image).performClick();
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(2302, open.getIntExtra(ImageDetailActivity.EXTRA_ALBUMID, 0));
		// The badge is cleared as soon as the cover is tapped, before the album screen starts.
		assertEquals(View.INVISIBLE, row(tab, 1).findViewById(R.id.left_imagecount).getVisibility());
		ImageDetailActivity a = start(ImageDetailActivity.class, open);
		// In portrait the album uses the zoom gallery and hides the flow gallery.
		AdapterView<?> zoom = shows(a, R.id.zoomGallery, R.id.flowGallery, "1/2", "壁纸02-1");
		// The share button opens its panel; a tap on the picture hides the bars and the panel.
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.share_part).getVisibility());
		// The item click goes to the gallery's selected view at position 0.
		zoom.performItemClick(zoom.getSelectedView(), 0, 0);
		for (int id : new int[] { R.id.titlebar, R.id.footerPart, R.id.share_part })
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
	}

	@Test
	@Config(qualifiers = "land")
	public void albumFlowsInLandscape() {
		// The tab is built first, as in the other tests, before the album screen is started on its
		// own.
		tab();
		shows(album(200), R.id.flowGallery, R.id.zoomGallery, "1/3", "开幕式");
	}

	@Test
	public void savingAPictureWritesItUnderTheAppFolderAndScansIt() throws Exception {
		// Storage is reported as mounted and the mount broadcast runs on the main thread before
		// the tab starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
		shadowOf(Looper.getMainLooper()).idle();
		tab();
		ImageDetailActivity a = album(200);
		final Uri pic = Uri.parse("http://203.0.113.10:8080/img/m200a.png");
		// Waits until the first picture is in the resource cache, since saving copies from that
		// cache.
		waitFor(() -> BaseApplication.getRemoteResourceManager().exists(pic));
		a.findViewById(R.id.download_btn).performClick();
		waitFor(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The file keeps the picture URL's file name and is written under the app folder on
		// external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "velronor_news/images/m200a.png");
		assertTrue(saved.length() > 0);
		// The saved path is passed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
	}

	@Test
	public void savingAPictureNotCachedSaysItFailed() throws Exception {
		// No SD card: nothing is cached, so there is nothing to save.
		tab();
		album(211).findViewById(R.id.download_btn).performClick();
		// Saving reports back asynchronously, so the test waits for any toast before checking
		// which one it is.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("图片保存失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "velronor_news/images/m211a.png").exists());
		// A failed save neither writes a file nor asks for a scan.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	@Test
	public void closedScreensLeaveNoImageObserver() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// The category list is started with EXTRA_CID 1 because it is built from that extra.
		leaveNoImageObserver(new Intent(c, ImageActivity.class),
				new Intent(c, ImageListActivity.class).putExtra(ImageListActivity.EXTRA_CID, 1));
	}
}
