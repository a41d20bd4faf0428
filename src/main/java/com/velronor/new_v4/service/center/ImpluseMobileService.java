package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.ImpluseResult;

/**
 * Paged news lists filter by both type and newsType; vote results take a newsId and userIds.
 */
public interface ImpluseMobileService {
	 /*
     * 获取图片list
	 */
    TaskResult<Group<ImpluseNews>> getImpluseNewsList(String type, int page,
                                                      int pageSize, int newsType);


    /*
     * 获取新闻投票结果
	 */
    public TaskResult<ImpluseResult> getImpluseResult(String newsId,
                                                      String userIds);
}
