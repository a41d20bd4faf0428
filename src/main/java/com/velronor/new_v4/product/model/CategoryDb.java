/*
 * Base class holding a column's local-only fields, so they are stored in the same table row as
 * Category's server fields.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.BaseModel;

/**
 * @Description 栏目的本地字段（不来自服务器）
 */
public class CategoryDb extends BaseModel {
	private int sort;//列表顺序
	/**
	 * Boxed, so null means the flag was never set, which is distinct from 1 or 2.
	 */
	private Integer isUpdate;//1 有更新，2 已查看
	private int videoType;//视频栏目类型

	public Integer getIsUpdate() {
		return isUpdate;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setIsUpdate(Integer isUpdate) {
		this.isUpdate = isUpdate;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}
}
