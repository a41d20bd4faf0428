/*
 * Startup screen that makes sure category data exists before opening HomeActivity. onCreate checks
 * for stored categories and restores a saved member. When needed, it starts a background fetch
 * that saves categories in a transaction and sets hasCategories when it returns. mHandler polls
 * every 300 ms and moves on once both the tick count and hasCategories allow it. When the device
 * is offline with no stored categories, or the fetch fails with none stored, the screen finishes
 * instead; onStart also starts the notification service unless push is turned off in settings.
 */
package com.velronor.new_v4.product.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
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
 * 
 * class name：LoadingActivity <BR>
 * class description：启动 <BR>
 */
@SuppressLint("HandlerLeak")
public class LoadingActivity extends BaseActivity {
    
    /**
     * Set either from rows already in the database or by the fetch task's onResult, and read by
     * the polling handler.
     */
    private boolean hasCategories;

    private TaskManager taskManager = new TaskManager(this);

    /**
     * Number of 300 ms ticks counted so far.
     */
    private int mProgress = 0;

    /**
     * Ticks every 300 ms. HomeActivity opens only once mProgress has reached 2 and hasCategories is set, so
     * it opens no sooner than the third tick, about 900 ms. Until then the ticks keep going,
     * unless the screen is finishing.
     */
    private Handler mHandler = new Handler() {

        /**
         * {@inheritDoc}
         * 
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 300) {
                // Message 300 is sent by insertCategory when the fetch fails with no categories
                // stored; it shows the error toast and schedules no further tick.
                DisplayTool.showLongToast(LoadingActivity.this, "初始化数据失败，请稍后再试...");
            } else {
                // Opening HomeActivity schedules no further tick, so that tick is the last.
                // Otherwise ticks go on while categories are missing, and they stop once finish()
                // has been called.
                if (mProgress >= 2 && hasCategories) {
                    ActivityIntentTool.gotoActivity(LoadingActivity.this, HomeActivity.class);
                } else if (!isFinishing()) {
                    mProgress++;
                    mHandler.sendEmptyMessageDelayed(0, 300);
                }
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
            // Setting the flag lets the next tick open HomeActivity.
            hasCategories = true;
        }

        @Override
        public TaskResult<Group<Category>> doTaskInBackground(Integer taskKey) {
            // The fetch and the database write both run in the background step, and the
            // transaction wraps insertCategory so the category rows are added together.
            final TaskResult<Group<Category>> prefectureResult = taskManager.service
                    .getCategoryList(String.valueOf(CategoryType.NEWS_PREFECTURE));
            // 插入数据
            DBUtil.useTransaction(new DBUtil.TransactionInterface() {
                @Override
                public void execute() {
                    insertCategory(prefectureResult);
                }
            });
            // 更新版本号时间
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoadingActivity.this).edit();
            // Recorded only when the fetch succeeded, so a failed one is tried again at the next start.
            if (prefectureResult.getCode() == 1) {
                PreferenceTool.setVersionInterval(editor, new Date().getTime());
            }
            return prefectureResult;
        }
    };

    /**
     * {@inheritDoc}.
     * 
     * @see com.velronor.new_v4.product.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_layout);

        // 检查是否需要更新数据（服务器数据更新的时间间隔、数据库是否有数据）
        if (DBUtil.getRowCount(Category.class, "type=5") > 0) {
            hasCategories = true;
        }
        if (DeviceTool.isNetworkConnected(this)) {
            // 自动登录
            List<IuMember> list = DbBizManager.getInstance().getMemberList();
            // The first stored member, if its id is positive, becomes the application's current
            // member.
            if (list.size() > 0) {
                IuMember member = list.get(0);
                if ((member != null) && (member.getId() > 0)) {
                    ((BaseApplication) getApplication()).setMember(member);
                }
            }            
            // 无数据或超过一天未更新时重新获取分类
            if (!hasCategories
                    || (new Date().getTime() - PreferenceManager.getDefaultSharedPreferences(this)
                            .getLong("version_interval", 0)) > (24 * 3600000)) {
                // The limit is 24 × 3,600,000 = 86,400,000 ms. When no time was stored, the
                // default of 0 makes the difference far larger than the limit, so a fetch starts.
                taskManager.startTask(initCategoryListener, TaskKey.NEWS_GETCATEGORY_BYTYPE);
            }
        } else {
            // When offline with stored categories, startup continues on the cached data.
            if (!hasCategories) {
                Toast.makeText(LoadingActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // 清空没用的数据
        DbBizManager.getInstance().clearLanchunData();

        // The first tick is sent even after the finish() above; in that case the handler stops
        // because the screen is finishing.
        mHandler.sendEmptyMessageDelayed(0, 300);
    }

    private void insertCategory(TaskResult<Group<Category>> result) {
        // Code 1 means success, and the list is added to the database; a failure with categories
        // already stored is ignored, so the old data stays.
        if (result.getCode() == 1) {
            DbBizManager.getInstance().addCategoryList(result.getData());
        } else {
            if (!hasCategories) {
                finish();
                // finish() runs first, then the message carries the failure toast over to the main
                // thread.
                mHandler.sendEmptyMessage(300);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Push defaults to enabled when the setting was never saved, and the service is started on
        // every onStart while it stays enabled.
        boolean pushEnabled = sp.getBoolean("setting_push", true);
        if (pushEnabled) {
            startService(NotificationService.getIntent());
        } 
    }

}
