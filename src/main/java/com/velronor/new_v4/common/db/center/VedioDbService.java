/*
 * Declares storage operations for video content. These cover paged video and category lists,
 * saving categories and videos as groups, per-video support history, and the update flag of each
 * category.
 */
package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.VedioNews;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.product.model.VideoSupportHistory;

import java.util.List;

public interface VedioDbService {

	/** 获取视频列表 */
	public List<VedioNews> getVedioList(int orderType, int limitPage,
			int offsetPage);

	/** 获取栏目列表 */
	public List<Category> getVideoCategoryList(int videoType, int limitPage,
			int offsetPage);

	/**
	 * videoType travels with the group, so the whole group is saved under one video type.
	 */
	public void addVideoCategoryList(Group<Category> group, int videoType);

	public void addVideoSupportHistory(VideoSupportHistory videoSupportHistory);

	/**
	 * Returns a single history entry for the given video id, not a list.
	 */
	public VideoSupportHistory getVideoSupportHistory(int videoId);

	public void addVideoList(Group<Video> group);

	public List<Category> getVideoCategoryListByIds(String videoIds);

	/** 更改各分类是否有更新 */
	public void updateVideoCategoryIsUpdate(Category category);

}
