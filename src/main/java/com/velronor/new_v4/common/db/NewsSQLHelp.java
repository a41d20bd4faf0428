/*
 * Creates and versions the app's SQLite database. onCreate builds one table per model class:
 * createTableSql turns the class's reflected fields into column definitions, and each caller
 * appends its own primary key clause. onUpgrade, which SQLiteOpenHelper runs when the stored
 * version is below the constructor's 7, clears other database files and default preferences, drops
 * every table whose name starts with "_", and calls onCreate again. All table names declared here
 * start with "_", which is what the drop query matches.
 */
package com.velronor.new_v4.common.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.velronor.new_v4.common.app.Configuration;
import com.velronor.new_v4.common.tools.DebugTool;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.Favorite;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.model.ImageNewsNoDb;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.product.model.VideoSupportHistory;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 新闻数据库的创建管理
 *
 */
public class NewsSQLHelp extends SQLiteOpenHelper {
	/*
	 * 注意：数据库中表名不能以数字开头
	 */
	// 已废弃
	@Deprecated public static final String NEWS_VEDIO = "_news_vedio";
	// 新闻分类表
	public static final String NEWS_CATEGORY = "_news_category";

	// 新闻文章表
	public static final String NEWS_ARTICLE = "_news_article";

	// 新闻图片表
	public static final String NEWS_IMAGE = "_news_image";

    //专辑图片详情
    public static final String NEWS_ALBUMIMAGE = "_news_albumimage";
	
	// 即兴新闻表
	public static final String NEWS_IMPLUSE = "_news_impluse";

	// 视频新闻表
	public static final String NEWS_VIDEO = "_news_video";

	// 分县表
	public static final String NEWS_PREFECTURE = "_news_prefecture";

	// 收藏表
	public static final String NEWS_FAVORITE = "_news_favorite";

	// 用户表
	public static final String IUNEWS_MEMBER = "_iunews_member";

	// 用户消息表
	public static final String IUNEWS_MESSAGE = "_iunews_message";

	// 视频点赞记录表
	public static final String VIDEO_SUPPORT_HISTORY = "_video_support_history";

	/*
	 * 数据库名称
	 */
	public static final String DB_NAME = "velronor_news.db";

	public static final String SDPath = Configuration.DBFILE_PATH;
	/**
	 * Kept for onUpgrade, which needs it to list and delete database files and to reach the
	 * default shared preferences.
	 */
	private Context mContext;

	/**
	 * Schema version 7.
	 */
	public NewsSQLHelp(Context context) {
		// Raising this number is what triggers onUpgrade on the next open, and with it the full
		// wipe and rebuild.
		super(context, DB_NAME, null, 7);
		mContext = context;
		DebugTool.d("NewsSQLHelp consturt");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugTool.d("NewsSQLHelp onCreate");
		// Every statement shares one try, so an SQLException stops at the failing table and leaves
		// the later ones uncreated; the exception is printed, not rethrown.
		try {
			// 创建分类表、设定cid为主键
			String sql_category = createTableSql(NEWS_CATEGORY, BaseModelTool.getAllFieldList(Category.class)) + ",PRIMARY KEY(cid));";
			db.execSQL(sql_category);

			// 创建新闻文章表
			String sql_article = createTableSql(NEWS_ARTICLE, BaseModelTool.getAllFieldList(ArticleNews.class)) + ",PRIMARY KEY(newsId));";
			db.execSQL(sql_article);

			// 创建新闻图组表
			String sql_image = createTableSql(NEWS_IMAGE, BaseModelTool.getAllFieldList(ImageNews.class, ImageNewsNoDb.class))
					+ ",PRIMARY KEY(imageNewsId));";
			db.execSQL(sql_image);
			
			//创建专辑新闻详情表
			String sql_albumimge = createTableSql(NEWS_ALBUMIMAGE, BaseModelTool.getAllFieldList(AlbumImage.class)) + ",PRIMARY KEY(imageNewsId,url));";
			db.execSQL(sql_albumimge);

			// 即兴新闻表
			String sql_impluse = createTableSql(NEWS_IMPLUSE, BaseModelTool.getAllFieldList(ImpluseNews.class)) + ",PRIMARY KEY(kid));";
			db.execSQL(sql_impluse);

			// 视频新闻表
			String sql_vedio = createTableSql(NEWS_VIDEO, BaseModelTool.getAllFieldList(Video.class)) + ",PRIMARY KEY(videoId));";
			db.execSQL(sql_vedio);

			String sql_prefecture = createTableSql(NEWS_PREFECTURE, BaseModelTool.getAllFieldList(Prefecture.class)) + ",PRIMARY KEY(prefectureId));";
			db.execSQL(sql_prefecture);

			// 收藏表
			String sql_favorite = createTableSql(NEWS_FAVORITE, BaseModelTool.getAllFieldList(Favorite.class)) + ",PRIMARY KEY(newsId,newsType));";
			db.execSQL(sql_favorite);

			String sql_iunews_member = createTableSql(IUNEWS_MEMBER, BaseModelTool.getAllFieldList(IuMember.class)) + ",PRIMARY KEY(id));";
			db.execSQL(sql_iunews_member);

			// Keyed on type and createTime together, so two messages of one type need distinct
			// creation times for both to be stored.
			String sql_iunews_message = createTableSql(IUNEWS_MESSAGE, BaseModelTool.getAllFieldList(IuMessage.class)) + ",PRIMARY KEY(type,createTime));";
			db.execSQL(sql_iunews_message);

			// 视频点赞表
			String sql_support_history = createTableSql(VIDEO_SUPPORT_HISTORY, BaseModelTool.getAllFieldList(VideoSupportHistory.class))+ ",PRIMARY KEY(videoId));";
			db.execSQL(sql_support_history);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any version increase wipes every other database file of the app and all default shared
	 * preferences, then drops this database's tables and rebuilds them. A downgrade does nothing here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugTool.d("db oldVersion:" + oldVersion);
		DebugTool.d("db newVersion:" + newVersion);

		/*
		 * 删除已存在的数据库和配置信息，然后重新建表
		 */
		if (newVersion > oldVersion) {
			// Deletes every database known to the context but this open one and its journal files.
			String[] dbArr = mContext.databaseList();
			for (int i = 0; i < dbArr.length; i++) {
				if (dbArr[i].startsWith(DB_NAME)) continue;
				DebugTool.info("删除数据库文件" + dbArr[i]);
				mContext.deleteDatabase(dbArr[i]);
			}
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			// clear() followed by commit() empties the default preferences synchronously, before
			// the tables are rebuilt.
			editor.clear();
			editor.commit();

			// The app's tables all begin with "_". They are rebuilt on this open connection, inside
			// the open call's transaction, which then stamps the constructor's version.
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND substr(name,1,1)='_'", null);
			// Internal tables such as sqlite_sequence start with "s", so the underscore test keeps
			// them out of the drop.
			while (cursor.moveToNext()) {
				db.execSQL("DROP TABLE " + cursor.getString(0));
			}
			cursor.close();

			onCreate(db);
		}
	}

	/**
	 * 根据fileds描述创建表
	 */
	private String createTableSql(String tableName, List<Field> fields) {
		// Builds the table head without its closing parenthesis: integer fields become "INTEGER
		// default 0", String fields become "TEXT", and fields of any other type get no column.
		StringBuffer sb = new StringBuffer("CREATE TABLE ").append(tableName).append("(");
		for (Field f : fields) {
			if (BaseModelTool.isInteger(f)) {
				sb.append(f.getName()).append(" INTEGER default 0,");
			} else if (BaseModelTool.isString(f)) {
				sb.append(f.getName()).append(" TEXT,");
			}
		}
		// Removes the last character, the trailing comma. Example: fields int cid and String name
		// give "CREATE TABLE _news_category(cid INTEGER default 0,name TEXT", and onCreate appends
		// ",PRIMARY KEY(cid));".
		String result = sb.substring(0, sb.length() - 1);
		DebugTool.info(result);
		return result;
	}
}
