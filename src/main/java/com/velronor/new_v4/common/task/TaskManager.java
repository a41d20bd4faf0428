/*
 * Process-wide registry of BaseTasks keyed by task key. startTask replaces any task under the same
 * key, interrupting it if it has not finished, then executes the new one. cancelTask and
 * cancelAllTasks stop tasks and drop them from the map.
 */
package com.velronor.new_v4.common.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.service.center.MobileService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TaskManager {

	private static TaskManager instance = null;
	
	public MobileService service = null;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, BaseTask<?>> taskMap = new HashMap<Integer, BaseTask<?>>();

	public TaskManager(Context context) {
 
		// service is read from BaseApplication once, when the manager is constructed.
		service = BaseApplication.getMobileService();
	}

	public static TaskManager getInstance() {
		// Created lazily on the first call; later calls return the same instance.
		if (instance == null) {
			instance = new TaskManager(null);
		}
		return instance;
	}

	public <T> void startTask(AsynTaskListener<T> listener, Integer taskKey) {
		BaseTask<T> task = this.addTask(listener, taskKey);
		// execute must be called on the main thread, and an AsyncTask can run only once, which is
		// why addTask always builds a new BaseTask.
		task.execute(new Void[] { null });
	}

	private <T> BaseTask<T> addTask(AsynTaskListener<T> listener, Integer taskKey) {

		BaseTask<T> task = (BaseTask<T>) taskMap.get(taskKey);

		if (task != null) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}

		task = new BaseTask<T>(null, listener, taskKey);

		// Finished tasks stay in the map, without their listener, until their key is started again
		// or cancelled.
		taskMap.put(taskKey, task);

		return task;
	}

	public void cancelTask(Integer taskKey) {
		BaseTask<?> task = taskMap.get(taskKey);
		if (task != null) {
			task.cancel(true);
			taskMap.remove(taskKey);
		}
	}

	public void cancelAllTasks() {
		if (!taskMap.isEmpty()) {
			// cancelTask 会从 taskMap 中移除，故遍历键的副本
			Set<Integer> keys = new HashSet<Integer>(taskMap.keySet());
			Iterator<Integer> it = keys.iterator();
			while (it.hasNext()) {
				int key = it.next();
				this.cancelTask(key);
			}
		}
	}

}
