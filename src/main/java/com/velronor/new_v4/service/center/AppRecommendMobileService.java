package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.AppRecommend;
import com.velronor.new_v4.product.model.Group;

/**
 * app推荐
 *
 */
public interface AppRecommendMobileService {
    /**
     * 获取app推荐列表
     * @return
     */
    TaskResult<Group<AppRecommend>> getAppRecommend();
}
