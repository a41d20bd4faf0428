package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.NewsTopInterface;
import com.velronor.new_v4.product.model.PushGroup;

/**
 * The chosen list is paged; push news is asked for by push id and message type and comes back in a PushGroup.
 */
public interface NewsMobileService {
	TaskResult<Group<NewsTopInterface>> getChosenList(int page, int pageSize);
	TaskResult<PushGroup<NewsTopInterface>> getPushNewsList(int pushId,int messageType);
}
