/*
 * Declares storage operations shared by all model types. These are bulk replacement of BaseModel
 * lists, lookup of the records of a given model class by id, and clearing of cached news and stale
 * favorite rows.
 */
package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.common.db.BaseModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public interface CommonDbService {

	/**
	 * 将listview填充的list数据写入到数据库中
	 * 
	 * @param list
	 */
	public void replaceModelList(List<? extends BaseModel> list);

	/**
	 * The field-array varargs give extra field sets that are written alongside each model's own
	 * declared fields.
	 */
	public void replaceModelList(List<? extends BaseModel> modelList,
			Field[]... fieldParams);

	/**
	 * 按新闻ID查询指定类型的新闻数据
	 * 
	 * @param startNewsId
	 *            新闻的ID
	 * @param modelClass
	 *            新闻的Class类名:Video.class等
	 * @return 新闻集合
	 */
	public <T> ArrayList<T> getDiffNews(int startNewsId,
			Class<?> modelClass);

	/** 清除浏览记录及本地缓存的新闻数据（已收藏的新闻除外） */
	public void clearCacheData();

	/** 删除既未收藏也未浏览的记录 */
	public void clearLanchunData();

}
