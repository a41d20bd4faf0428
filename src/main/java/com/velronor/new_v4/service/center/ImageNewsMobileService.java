package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImageNews;

/**
 * Image lists are fetched per category id, one page at a time.
 */
public interface ImageNewsMobileService {
	TaskResult<Group<ImageNews>> getImageNewsList(String cid, int page, int size); //获取推荐图片
}
