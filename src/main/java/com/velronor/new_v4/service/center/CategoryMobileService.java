/*
 * Declares fetching and updating category lists by a type string, and a paged video category list,
 * each returned as a Group wrapped in a TaskResult.
 */
package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.Group;

public interface CategoryMobileService {
	TaskResult<Group<Category>> getCategoryList(String type);
	TaskResult<Group<Category>> updateCategoryList(String type);
	TaskResult<Group<Category>> getVideoCategoryList(String videoType, int page, int size);
}
