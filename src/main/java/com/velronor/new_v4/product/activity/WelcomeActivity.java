/*
 * Startup screen that decides whether to refresh the category list before opening HomeActivity.
 * onCreate checks the local database for stored type-5 categories to set isFirstIn. When online,
 * it restores the first stored member into the application, then either starts a background task
 * through TaskManager (first run, or more than a day since the last successful refresh) or posts
 * code 400 straight away. The listener's background step fetches and stores the categories, and
 * onResult posts 400, which the handler turns into navigation to HomeActivity. Offline with
 * nothing stored, it shows a toast and finishes.
 */
package com.velronor.new_v4.product.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.ActivityIntentTool;
import com.velronor.new_v4.common.tools.DeviceTool;
import com.velronor.new_v4.common.tools.DisplayTool;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.CategoryType;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.product.service.NotificationService;
import com.velronor.news.module.R;

import java.util.Date;
import java.util.List;

/**
 * 欢迎界面
 *
 */
@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {
	/**
	 * Stays true until stored type-5 categories are found or a fetch completes; it forces a fetch
	 * and decides whether a failure closes the activity.
	 */
	private boolean isFirstIn = true;
	private TaskManager taskManager = new TaskManager(this);
	/**
	 * Starts at 0, so the first increment already reaches the threshold of 1 and each 400 message
	 * opens HomeActivity.
	 */
	private int mProgress = 0;
	/**
	 * Built while the activity is constructed, so it runs on the main thread; onResult and
	 * onCreate both reach navigation by posting here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 400:
				WelcomeActivity.this.mProgress++;
				if (WelcomeActivity.this.mProgress >= 1) {
					ActivityIntentTool.gotoActivity(WelcomeActivity.this, HomeActivity.class);
				}
				break;
			case 300:
				// Shows the failure toast only; it neither navigates nor finishes.
				DisplayTool.showLongToast(WelcomeActivity.this, "初始化数据失败，请稍后再试...");
				break;
			default:
				break;
			}

		}
	};

	private AsynTaskListener<Group<Category>> initCategoryListener = new AsynTaskListener<Group<Category>>() {

		@Override
		public boolean preExecute(BaseTask<Group<Category>> task, Integer taskKey) {
			return false;
		}

		@Override
		public void onResult(Integer taskKey, TaskResult<Group<Category>> result) {
			// Runs whatever the result code is, so the home screen opens even after a failed
			// fetch.
			isFirstIn = false;
			mHandler.sendEmptyMessage(400);// 跳转到首页
		}

		// Runs off the main thread. It fetches type "5" categories, stores them in one
		// transaction, then, when the fetch succeeded, records the current time in milliseconds so
		// the daily check restarts.
		@Override
		public TaskResult<Group<Category>> doTaskInBackground(Integer taskKey) {
			final TaskResult<Group<Category>> prefectureResult = taskManager.service.getCategoryList(String
					.valueOf(CategoryType.NEWS_PREFECTURE));
			DBUtil.useTransaction(new DBUtil.TransactionInterface() {
				@Override
				public void execute() {
					insertCategory(prefectureResult);
				}
			});
			// Only code 1 counts as success; otherwise the timestamp is left unchanged, so the
			// next launch fetches again.
			if (prefectureResult.getCode() == 1) {
				PreferenceTool.setVersionInterval(
						PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).edit(),
						new Date().getTime());
			}
			return prefectureResult;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		// Any stored type-5 row means categories exist, which allows skipping the refresh and
		// starting offline.
		if (DBUtil.getRowCount(Category.class, "type=5") > 0) {
			isFirstIn = false;
		}
		if (DeviceTool.isNetworkConnected(this)) {
			List<IuMember> list = DbBizManager.getInstance().getMemberList();
			if (list.size() > 0) {
				IuMember member = list.get(0);
				// The first stored member becomes the application's member only when its id is
				// positive.
				if (member != null && member.getId() > 0) {
					((BaseApplication) this.getApplication()).setMember(member);
				}
			}
			// Fetches on first run or when more than 86,400,000 ms (24 h) have passed since the
			// time saved under "version_interval"; a missing key reads as 0, so it always exceeds.
			// Example: saved at t, now t+90,000,000 gives 90,000,000 > 86,400,000, so it fetches.
			if (isFirstIn
					|| ((new Date().getTime() - PreferenceManager.getDefaultSharedPreferences(this).getLong(
							"version_interval", 0) > 24 * 60 * 60 * 1000L))) {
				taskManager.startTask(initCategoryListener, TaskKey.NEWS_GETCATEGORY_BYTYPE);
			} else {
				mHandler.sendEmptyMessage(400);// 跳转到首页
			}
		} else if (isFirstIn) {
			// Offline with no stored categories there is nothing to show, so it closes.
			Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			mHandler.sendEmptyMessage(400);// 离线时用已存的分类进入首页
		}
		// 清除启动页数据
		DbBizManager.getInstance().clearLanchunData();
	}

	/**
	 * 存储分类到数据库
	 */
	private void insertCategory(TaskResult<Group<Category>> prefectureResult) {
		// Called inside the transaction; it stores data only on code 1, and on a failed first run
		// it closes the activity because no categories exist.
		if (prefectureResult.getCode() == 1) {
			DbBizManager.getInstance().addCategoryList(prefectureResult.getData());
		} else if (isFirstIn) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Defaults to true, so the service starts on each onStart unless false has been saved.
		boolean pushEnabled = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).getBoolean(
				"setting_push", true);
		if (pushEnabled) {
			startService(NotificationService.getIntent());
		}
	}
}
