package com.velronor.new_v4.common.db.center;

import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.model.ImageNewsList;

import java.util.List;

/**
 * limitPage and offsetPage count pages of ten rows. The group form fills each entry in place with
 * at most two images.
 */
public interface ImageNewsDbService {

	/** 获取图集列表数据 */
	public void getImageNewsList(List<ImageNewsList> group);

	/**
	 * 分页获取图集数据
	 * 
	 * @param categoryId
	 * @param limitPage
	 * @param offsetPage
	 * @return 图集列表
	 */
	public List<ImageNews> getImageNewsList(int categoryId, int limitPage,
			int offsetPage);

	/**
	 * 获取图集的图片数据
	 * 
	 * @param imageNewsId
	 * @param type
	 *            图片类型，为null时不限类型
	 * @return 图集图片
	 */
	public List<AlbumImage> getAlbumImageList(int imageNewsId,
			String type);

}
