/*
 * Keeps favorites and browsing history in the _news_favorite table, where kindId names the flag
 * column that marks a row as part of a list. Adding stamps a store time and then trims the list,
 * and reads sort the rows newest first. Deleting only clears a flag, so rows stay until
 * clearLanchunData removes those with both flags at 0.
 */
package com.velronor.new_v4.common.db.implement;

import android.content.ContentValues;

import com.velronor.new_v4.common.db.BaseModelTool;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.FavoriteDbService;
import com.velronor.new_v4.product.model.Favorite;

import java.lang.reflect.Field;
import java.util.List;

public class FavoriteDbImpl implements FavoriteDbService {

	@Override
	public void addFavorite(Favorite fa, String kindId) {
		// Store time is the current epoch milliseconds as a string, and it drives both ordering
		// and trimming.
		fa.setStoreTime(String.valueOf(System.currentTimeMillis()));
		DBUtil.replaceModel("_news_favorite", BaseModelTool.getContentValues(
				fa, new Field[][] { Favorite.class.getDeclaredFields() }));

		// 只保存最后添加的的20条数据
		ContentValues cv = new ContentValues();
		// The subquery finds the store time of the 21st newest flagged row (offset 20), and rows
		// with that store time lose the flag. With 20 or fewer flagged rows nothing matches, so
		// each add drops at most the entries at that one store time.
		cv.put(kindId, 0);
		DBUtil.update("_news_favorite", cv, "storeTime"
				+ " = " + "(select " + "storeTime" + " from "
				+ "_news_favorite" + " where " + kindId + "="
				+ 1 + " order by " + "storeTime"
				+ " desc limit 1 offset 20)", null);
	}

	@Override
	public List<Favorite> getFavoriteList(String kindId) {
		StringBuffer sb = new StringBuffer();
		sb.append("select * from ").append("_news_favorite");
		// kindId is pasted in as a column name, so it must name a flag column of the favorite
		// table.
		sb.append(" where ").append(kindId).append("=1");
		sb.append(" order by ").append("storeTime").append(" desc");
		return DBUtil.getModelListBySQL(Favorite.class, BaseModelTool
				.getAllFieldList(Favorite.class), sb.toString(), null);
	}

	@Override
	public List<Favorite> getFavorite(Favorite fa) {
		StringBuffer sb = new StringBuffer();
		sb.append("select * from ").append("_news_favorite");
		sb.append(" where ").append("newsId").append("=")
				.append(fa.getNewsId());
		sb.append(" and ").append("newsType").append("=")
				.append(fa.getNewsType());

		return DBUtil.getModelListBySQL(Favorite.class,
				BaseModelTool.getAllFieldList(Favorite.class), sb.toString(),
				null);
	}

	@Override
	public void deleteFavorite(String kindId, int newsId, int newsType) {
		String condition = null;
		if (newsType < 0) {
			condition = kindId + "=1";
		} else {
			// One news item is matched by id and type whichever lists it is in, and only the
			// kindId flag changes.
			condition = "newsId" + "=" + newsId + " and "
					+ "newsType" + "=" + newsType;
		}
		ContentValues cv = new ContentValues();
		cv.put(kindId, 0);
		DBUtil.update("_news_favorite", cv, condition, null);
	}
}
