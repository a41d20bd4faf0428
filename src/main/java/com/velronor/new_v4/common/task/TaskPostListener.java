/*
 * A single callback that receives a finished task's TaskResult.
 */
package com.velronor.new_v4.common.task;

/**
 * @desc 任务默认结果处理接口
 */
public interface TaskPostListener<T> {
	public void onResult(TaskResult<T> result);
}
