/*
 * Declares sending one feedback entry with its type, content, app version and memo.
 */
package com.velronor.new_v4.service.center;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.FeedBack;

public interface FeedbackMobileService {
    TaskResult<FeedBack> saveOpinion(String type, String content, String version, String memo); //意见反馈
}
