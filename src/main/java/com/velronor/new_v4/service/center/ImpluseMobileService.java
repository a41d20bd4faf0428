package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.ImpluseResult;

/**
 * Paged news lists are asked for by user id and type; vote results take a user id and the entry's kid.
 */
public interface ImpluseMobileService {
	 /*
     * 获取精彩指数列表
	 */
    TaskResult<Group<ImpluseNews>> getImpluseNewsList(String uid, int type,
                                                      int page, int size);


    /*
     * 获取新闻投票结果
	 */
    public TaskResult<ImpluseResult> getImpluseResult(String uid,
                                                      String kid);
}
