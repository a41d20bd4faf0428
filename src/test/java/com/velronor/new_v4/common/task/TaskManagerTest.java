/*
 * Runs tasks through the TaskManager singleton with a scripted listener and checks how each result
 * is routed. A code carrying an exception ends in a toast and no onResult, other codes reach
 * onResult, and a second start under the same key cancels the first. Distinct keys keep the tests
 * apart in the shared manager.
 */
package com.velronor.new_v4.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.velronor.new_v4.common.exception.NetWorkNotFoundException;
import com.velronor.news.module.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	/** Returns a result with the given code, after the gate opens when there is one. */
	private static class Listener implements AsynTaskListener<String> {
		private final TaskResult<String> result = new TaskResult<String>();
		private final CountDownLatch gate;
		/**
		 * Captured in preExecute so the test can wait on the task and ask whether it was
		 * cancelled.
		 */
		BaseTask<String> task;
		TaskResult<String> got;

		Listener(int code, Exception e, CountDownLatch gate) {
			result.setCode(code);
			result.setException(e);
			this.gate = gate;
		}

		public boolean preExecute(BaseTask<String> t, Integer key) {
			if (t != null) {
				task = t;
			}
			return false;
		}

		public TaskResult<String> doTaskInBackground(Integer key) {
			try {
				if (gate != null) {
					// The test never opens the gate it passes, so this wait ends only when
					// cancelling the task interrupts the worker thread.
					gate.await();
				}
			} catch (InterruptedException e) {
				// cancelled
			}
			return result;
		}

		public void onResult(Integer key, TaskResult<String> r) {
			got = r;
		}
	}

	private static void awaitFinished(BaseTask<?> task) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s, idling the main looper each round so the
		// task's result callbacks posted there actually run.
		for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
	}

	@Test
	public void exceptionCodeGoesToTheHandlerOtherCodesToOnResult() throws Exception {
		Listener failed = new Listener(-3, new NetWorkNotFoundException(), null);
		TaskManager.getInstance().startTask(failed, 9001);
		awaitFinished(failed.task);
		assertNull(failed.got);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.com_network_not_found_exception),
				ShadowToast.getTextOfLatestToast());

		Listener refused = new Listener(2, null, null);
		TaskManager.getInstance().startTask(refused, 9002);
		awaitFinished(refused.task);
		assertEquals(2, refused.got.getCode());
	}

	@Test
	public void startingAKeyAgainCancelsTheEarlierTask() throws Exception {
		Listener first = new Listener(1, null, new CountDownLatch(1));
		TaskManager.getInstance().startTask(first, 9003);
		Listener second = new Listener(1, null, null);
		TaskManager.getInstance().startTask(second, 9003);
		awaitFinished(second.task);
		// The first task can reach FINISHED only through that interrupt, and it must end cancelled
		// without calling onResult.
		awaitFinished(first.task);
		assertTrue(first.task.isCancelled());
		assertNull(first.got);
		assertEquals(1, second.got.getCode());
	}
}
