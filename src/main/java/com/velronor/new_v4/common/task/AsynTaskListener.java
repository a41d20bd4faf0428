/*
 * Callbacks that BaseTask drives: a start/finish hook, background work, and result delivery.
 */
package com.velronor.new_v4.common.task;

public interface AsynTaskListener<T> {
	boolean preExecute(BaseTask<T> task, Integer taskKey);
	
	TaskResult<T> doTaskInBackground(Integer taskKey);
	
	void onResult(Integer taskKey, TaskResult<T> result);

}
