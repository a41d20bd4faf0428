/*
 * A column row in _news_category. The fields declared here have getters only, while the local
 * sort, update flag and video type come from CategoryDb. Boxed Integer fields can be null.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.TableDescription;
import com.velronor.new_v4.product.adapter.VedioCategoryGridAdapter;

/**
 * @Description 栏目：专区分类(type 5)与视频栏目(type 4)
 */
@TableDescription(name = "_news_category")
public class Category extends CategoryDb implements VedioCategoryGridAdapter.AdpVideoCategoryInterface {
	private Integer cid;
	private String name;
	private String image;
	private int type;
	private Integer updateTime;//秒
	private Integer videoId;

	/**
	 * Boxed, so null is possible; unboxing it into an int would throw.
	 */
	public Integer getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public Integer getUpdateTime() {
		return updateTime;
	}

	public Integer getVideoId() {
		return videoId;
	}
}
