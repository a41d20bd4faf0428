/*
 * Declares operations on the favorite table. Each row there carries flag columns, and kindId names
 * which flag column, such as isHistory, a call reads or changes.
 */
package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.product.model.Favorite;

import java.util.List;

public interface FavoriteDbService {

	/** 添加某条记录到favorite表中，并更新存储时间 */
	public void addFavorite(Favorite fa, String kindId);

	/** 查找指定数据库表名中指定字段为1的数据 */
	public List<Favorite> getFavoriteList(String kindId);

	/** 查找指定新闻类型的数据 */
	public List<Favorite> getFavorite(Favorite fa);

	/** 将浏览或者收藏标志修改为0，如果newsType为负数则将收藏或者浏览字段全部修改为0 */
	public void deleteFavorite(String kindId, int newsId, int newsType);

}
