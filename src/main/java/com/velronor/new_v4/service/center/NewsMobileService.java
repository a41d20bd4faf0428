package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.NewsTopInterface;
import com.velronor.new_v4.product.model.PushGroup;

/**
 * Both lists are paged; push news comes back in a PushGroup instead.
 */
public interface NewsMobileService {
	TaskResult<Group<NewsTopInterface>> getChosenList(int page, int pageSize);
	TaskResult<PushGroup<NewsTopInterface>> getPushNewsList(int page,int pageSize);
}
