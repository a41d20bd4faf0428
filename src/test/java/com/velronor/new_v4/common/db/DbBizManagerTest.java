/*
 * Robolectric tests that store parsed models through DbBizManager and read them back. They cover
 * news rows replaced by id, albums stored with their pictures, categories pruned per type, read
 * and favourite flags, a transaction ended after a throw, and an old database version rebuilt on
 * its first open. Models are built with XmlParse from small XML strings, so the parser's field
 * mapping is exercised too.
 */
package com.velronor.new_v4.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.db.center.DbService;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.Favorite;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.model.NewsTopCommon;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbBizManagerTest {

	/**
	 * Wraps the item elements in one root element and parses them as ArticleNews, handing
	 * parseList NewsTopCommon's declared topImage field as an extra field.
	 */
	private static List<ArticleNews> articles(String items) throws Exception {
		Field[] top = { NewsTopCommon.class.getDeclaredField("topImage") };
		return XmlParse.parseList("<l>" + items + "</l>", ArticleNews.class, false, top);
	}

	@Test
	public void tablesFromModelsAddReplaceAndReadBack() throws Exception {
		DbService db = DbBizManager.getInstance();
		// inherited columns (topImage, isRead) and both prefecture ids are stored and read back
		db.addNewsTopList(articles("<n><newsId>1</newsId><title>A</title><createTime>1700000001</createTime>"
				+ "<topImage>http://h/t.png</topImage></n>"
				+ "<n><newsId>2</newsId><title>B</title><createTime>1700000002</createTime><prefectureId>9</prefectureId></n>"));
		// The same newsId 1 is sent again: the row is replaced, so the title read back is A2 and
		// the read flag is still 0.
		db.addNewsTopList(articles("<n><newsId>1</newsId><title>A2</title><createTime>1700000001</createTime></n>"));
		List<ArticleNews> home = db.getChosenList(null, 1, 0);
		assertEquals(1, home.size());
		assertEquals("A2", home.get(0).getTitle());
		assertEquals(0, home.get(0).getIsRead());
		// Only the item carrying prefectureId 9 comes back from that prefecture's list.
		assertEquals(1, db.getGameNewsList(9, 1, 0).size());

		home.get(0).setIsRead(1);
		db.updateNewsIsRead(home.get(0));
		// The flag is checked through a fresh query, so it must have been written to the table,
		// not just set on the object.
		assertEquals(1, db.getChosenList("2,", 1, 0).get(0).getIsRead());

		// an image album is stored with its pictures, in list order
		List<ImageNews> images = XmlParse.parseList("<l><n><imageNewsId>5</imageNewsId><categoryId>1</categoryId></n></l>",
				ImageNews.class, false);
		images.get(0).setAlbumImages(XmlParse.<AlbumImage> parseList(
				"<l><i><imageNewsId>5</imageNewsId><url>http://h/b</url></i><i><imageNewsId>5</imageNewsId><url>http://h/a</url></i></l>",
				AlbumImage.class, false));
		db.replaceModelList(images);
		assertEquals(1, db.getImageNewsList(1, 1, 0).size());
		List<AlbumImage> album = db.getAlbumImageList(5, null);
		assertEquals("http://h/b", album.get(0).getUrl());
		// b was stored before a, so reading them back in that order shows list order is kept
		// rather than a sort by URL.
		assertEquals("http://h/a", album.get(1).getUrl());

		// categories keep the given order and drop the ones of that type no longer sent
		List<Category> cats = XmlParse.parseList("<l><c><cid>12</cid><type>5</type></c><c><cid>11</cid><type>5</type></c></l>",
				Category.class, false);
		db.addCategoryList(cats);
		db.addCategoryList(cats.subList(1, 2));
		// Counts type-5 rows through DBUtil, apart from getCategoryList: 12 must be gone, leaving
		// 11 alone.
		assertEquals(1, DBUtil.getRowCount(Category.class, "type=5"));
		assertEquals(Integer.valueOf(11), db.getCategoryList(5).get(0).getCid());
	}

	@Test
	public void aTransactionThatThrowsIsEnded() {
		// The body's exception must come out of useTransaction unchanged, and afterwards the
		// writable database must no longer be in a transaction.
		assertThrows(IllegalStateException.class, () -> DBUtil.useTransaction(() -> {
			throw new IllegalStateException();
		}));
		assertFalse(BaseApplication.getSqlInstance().getNewsSQLHelp().getWritableDatabase().inTransaction());
	}

	@Test
	public void anOlderSchemaIsEmptiedAndRebuiltOnItsFirstOpen() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Builds the file by hand at version 6, with a one-column category table holding one row,
		// before NewsSQLHelp first opens it.
		SQLiteDatabase old = ctx.openOrCreateDatabase(NewsSQLHelp.DB_NAME, 0, null);
		old.execSQL("CREATE TABLE " + NewsSQLHelp.NEWS_CATEGORY + "(cid INTEGER)");
		old.execSQL("INSERT INTO " + NewsSQLHelp.NEWS_CATEGORY + " VALUES(1)");
		old.setVersion(6);
		old.close();
		SQLiteDatabase db = new NewsSQLHelp(ctx).getWritableDatabase();
		// Zero rows with a null name proves both steps: without a rebuild the name column would
		// not exist and the query would fail, and without emptying the old row would count as 1.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, NewsSQLHelp.NEWS_CATEGORY, "name IS NULL"));
		assertEquals(7, db.getVersion());
	}

	@Test
	public void favouriteAndHistoryFlags() {
		DbService db = DbBizManager.getInstance();
		Favorite f = new Favorite();
		f.setNewsId(5);
		f.setNewsType(1);
		f.setTitle("t");
		f.setIsHistory(1);
		db.addFavorite(f, "isHistory");
		assertEquals(1, db.getFavoriteList("isHistory").size());
		assertTrue(db.getFavoriteList("isFavorite").isEmpty());

		f.setIsFavorite(1);
		db.addFavorite(f, "isFavorite");
		db.deleteFavorite("isHistory", 5, 1);
		// With isFavorite still 1, the row survives clearLanchunData after its history flag is
		// cleared; once both flags are cleared, getFavorite finds nothing.
		db.clearLanchunData();
		assertTrue(db.getFavoriteList("isHistory").isEmpty());
		assertEquals(1, db.getFavorite(f).get(0).getIsFavorite());

		db.deleteFavorite("isFavorite", 5, 1);
		db.clearLanchunData();
		assertTrue(db.getFavorite(f).isEmpty());
	}
}
