/*
 * Reads image-set news from _news_image, newest first by createTime, and their album images from
 * _news_albumimage, ordered by sort. The field lists passed for ImageNews also include the
 * ImageNewsNoDb class.
 */
package com.velronor.new_v4.common.db.implement;

import com.velronor.new_v4.common.db.BaseModelTool;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.ImageNewsDbService;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.model.ImageNewsList;
import com.velronor.new_v4.product.model.ImageNewsNoDb;

import java.util.List;

public class ImageNewsDbImpl implements ImageNewsDbService {

	@Override
	public void getImageNewsList(List<ImageNewsList> group) {
		List<ImageNews> list;
		// Each group's cid picks its category, and the group's list is replaced in place; an empty
		// group list does nothing.
		for (ImageNewsList news : group) {
			// 只显示前两条数据
			list = DBUtil
					.getModelList(
							ImageNews.class,
							BaseModelTool.getAllFieldList(ImageNews.class,
									ImageNewsNoDb.class),
							"_news_image",
							"categoryId" + "=" + news.getCid()
									+ " order by " + "createTime"
									+ " desc limit 2");
			news.setList(list);
		}
	}

	@Override
	public List<ImageNews> getImageNewsList(int categoryId, int limitPage,
			int offsetPage) {
		// Paging counts units of ten rows; for example, limitPage 2 and offsetPage 1 give limit 20
		// offset 10, which reads rows 10 to 29.
		return DBUtil.getModelList(ImageNews.class,
				BaseModelTool.getAllFieldList(ImageNews.class,
						ImageNewsNoDb.class), "_news_image",
				"categoryId" + "=" + categoryId + " order by "
						+ "createTime" + " desc limit "
						+ limitPage * 10 + " offset " + offsetPage * 10);
	}

	@Override
	public List<AlbumImage> getAlbumImageList(int imageNewsId, String type) {

		String condition = "imageNewsId" + "=" + imageNewsId;
		// type is appended unquoted into the condition, so it must already be a valid SQL value.
		if (type != null) {
			condition += " and " + "type" + "="
					+ type;
		}
		// The sort order is added after any type filter, so it always ends the condition.
		condition += " order by " + "sort";

		return DBUtil.getModelList(AlbumImage.class,
				BaseModelTool.getAllFieldList(AlbumImage.class),
				"_news_albumimage", condition);
	}
}
