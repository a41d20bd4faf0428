/*
 * Carries out the shared storage operations. Model lists are replaced inside a DBUtil transaction,
 * and nested model lists are written by recursing into the same method. The by-id lookup picks its
 * id column from the model class. Cache clearing keeps favorited news, and it reaches the favorite
 * operations through the shared DbBizManager service. Table names come from
 * BaseModelTool.getTableName for each model class.
 */
package com.velronor.new_v4.common.db.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.BaseModelTool;
import com.velronor.new_v4.common.db.CycleReplaceInterface;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.CommonDbService;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.Video;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CommonDbImpl implements CommonDbService {

	@SuppressWarnings("unchecked")
	@Override
	public void replaceModelList(final List<? extends BaseModel> modelList,
			final Field[]... fieldParams) {
		// Slot 0 is kept for each model's own declared fields, and caller field arrays shift to
		// start at slot 1; for example, two params give a length-3 array.
		final Field[][] fields;
		// A null varargs array, as passed by the one-argument overload, leaves only slot 0.
		if (fieldParams == null) {
			fields = new Field[1][];
		} else {
			int length = fieldParams.length;
			fields = new Field[length + 1][];
			System.arraycopy(fieldParams, 0, fields, 1, length);
		}
		DBUtil.useTransaction(new DBUtil.TransactionInterface() {
			@Override
			public void execute() {
				Class<?> modelClass;
				for (BaseModel bm : (List<BaseModel>) modelList) {
					modelClass = bm.getClass();
					// Slot 0 is reset for each model, because items in one list may be of
					// different classes.
					fields[0] = modelClass.getDeclaredFields();
					DBUtil.replaceModel(BaseModelTool.getTableName(modelClass),
							BaseModelTool.getContentValues(bm, fields));
					// Models that carry child lists have them written by this same method with
					// their own extra fields, which calls useTransaction again from inside this
					// transaction.
					if (bm instanceof CycleReplaceInterface) {
						replaceModelList(((CycleReplaceInterface) bm)
								.getModelList(),
								((CycleReplaceInterface) bm).getFieldParams());
					}
				}
			}
		});
	}

	@Override
	public void replaceModelList(List<? extends BaseModel> list) {
		replaceModelList(list, (Field[][]) null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <T> ArrayList<T> getDiffNews(int startId,
			Class<?> modelClass) {

		String sql = "select * from " + BaseModelTool.getTableName(modelClass);
		// Video rows are keyed by videoId and ImpluseNews rows by kid, while other models use
		// newsId; for example, startId 42 with Video gives "... where videoId=42".
		if (modelClass.equals(Video.class)) {
			sql += " where videoId=";
		} else if (modelClass.equals(ImpluseNews.class)) {
			sql += " where kid=";
		} else {
			sql += " where newsId=";
		}
		sql += startId;
		// The raw cast lets the list return as ArrayList<T>; the caller picks T, and nothing
		// checks it against modelClass.
		return (ArrayList) DBUtil.getModelListBySQL(modelClass,
				BaseModelTool.getAllFieldList(modelClass), sql, null);
	}

	@Override
	public void clearCacheData() {
		// 清除浏览记录及本地缓存的新闻数据，已收藏的新闻保留
		DbBizManager.getInstance().deleteFavorite(
				"isHistory", 0, -1);

		// Runs after the history flags are cleared, so rows that were only history now have both
		// flags at 0 and are deleted here.
		clearLanchunData();
		// Favorite rows left at this point are the ones still favorited, so article, impluse and
		// video rows whose id appears in them are kept.
		String notFavorited = " not in(select newsId from _news_favorite)";

		DBUtil.delete("_news_article", "newsId" + notFavorited, null);

		// The image, album image and prefecture tables are emptied completely, with no favorite
		// check.
		DBUtil.delete("_news_image", null, null);

		DBUtil.delete("_news_albumimage", null, null);

		DBUtil.delete("_news_impluse", "kid" + notFavorited, null);

		DBUtil.delete("_news_video", "videoId" + notFavorited, null);

		DBUtil.delete("_news_prefecture", null, null);

		// Also clears the application's remote resource cache, after the tables.
		BaseApplication.getRemoteResourceManager().clear();

	}

	@Override
	public void clearLanchunData() {
		// 去除既未收藏也未浏览的冗余数据
		DBUtil.delete("_news_favorite", "isHistory=0 and isFavorite=0",
				null);

	}

}
