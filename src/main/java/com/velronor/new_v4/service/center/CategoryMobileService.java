package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.Group;

public interface CategoryMobileService {
	TaskResult<Group<Category>> getCategoryList(String state);
	TaskResult<Group<Category>> updateCategoryList(String date);
	/**
	 * Video categories are the only list here that is paged.
	 */
	TaskResult<Group<Category>> getVideoCategoryList(String ver, int page, int pageSize);
}
