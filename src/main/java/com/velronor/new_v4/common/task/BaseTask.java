/*
 * Runs one listener's work as an AsyncTask. preExecute at the start may cancel the task,
 * doTaskInBackground produces the TaskResult off the main thread, and the result goes either to
 * BaseApplication's exception handler or to onResult.
 */
package com.velronor.new_v4.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.velronor.new_v4.common.app.BaseApplication;

import java.util.Observable;
import java.util.Observer;

public class BaseTask<T> extends AsyncTask<Void, Object, TaskResult<T>>
		implements Observer {

	public static final int DOMUST = -200;

	private Integer taskKey = -1;
	protected Context context = null;
	protected AsynTaskListener<T> taskListener = null;

	public BaseTask(Context context, AsynTaskListener<T> taskListener,
			Integer taskKey) {
		this.context = context;
		this.taskListener = taskListener;
		this.taskKey = taskKey;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The start is signalled with key 0 and the end with a null task and DOMUST, so the
		// listener can tell them apart. Returning true cancels the task, and AsyncTask then skips
		// onPostExecute.
		if (taskListener.preExecute(this, 0)) {
			cancel(false);
		}
	}

	@Override
	protected void onPostExecute(TaskResult<T> result) {
		super.onPostExecute(result);
		taskListener.preExecute(null, DOMUST);
		// -3 表示任务执行中出现异常
		if (result.getCode() == -3)
			BaseApplication.handleException(result.getException());
		else
			taskListener.onResult(taskKey, result);
		// TaskManager keeps a finished task until its key runs again; the listener (often a screen)
		// is let go now.
		taskListener = null;
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	protected TaskResult<T> doInBackground(Void... params) {
		return taskListener.doTaskInBackground(taskKey);
	}

	public Integer getTaskKey() {
		return taskKey;
	}

}
