/*
 * Declares lookups for game prefectures. Images and news are fetched by prefecture id, and the
 * game list by category id, all paged; lives are fetched by prefecture id.
 */
package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.new_v4.product.model.PrefectureLive;

import java.util.List;

public interface PrefectureMobileService {
	public TaskResult<Group<AlbumImage>> getGameImageList(int pid,int page,int pageSize);
	public TaskResult<Group<ArticleNews>> getGameNewsList(int pid,int page,int pageSize);
	/**
	 * Unlike the calls above, this takes a string id and returns a plain List rather than a Group.
	 */
	public TaskResult<List<Prefecture>> getGameList(String cid,int page,int pageSize);
	/**
	 * Lives are fetched by prefecture id only, without paging.
	 */
	public TaskResult<List<PrefectureLive>> findPrefectureLives(int pid);
}
