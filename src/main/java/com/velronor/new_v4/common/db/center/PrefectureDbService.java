/*
 * Declares storage operations for game zones: filling grouped game lists in place, reading a
 * limited number of games, and paging the news of one game by its pid.
 */
package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.new_v4.product.model.PrefectureList;

import java.util.List;

public interface PrefectureDbService {
	public static final int GETGAMELIST_TYPE_ALL = 0;// 全部游戏
	public static final int GETGAMELIST_TYPE_NEWSTOP = 1;// 带新闻的游戏

	/** 获取游戏列表数据 */
	public void getGameList(List<PrefectureList> group);

	/**
	 * 获取指定数量的游戏列表数据
	 * 
	 * @param limitCount
	 *            限制数量
	 */
	public List<Prefecture> getGameList(int limitCount);

	/** 获取游戏专区新闻列表 */
	public List<ArticleNews> getGameNewsList(int pid, int limitPage,
			int offsetPage);

}
