/*
 * Lists news reached from a push message, using the push id and message type from the intent. Push
 * ids serve as the paging cursor: refresh asks for the initial id and load more asks for mPushId -
 * 1, where mPushId is updated from the page of each result. onResult either replaces or extends
 * mPushGroup, hands it to the adapter, enables load-more while mPushId is above 1, and stores the
 * items in the local database on code 1. Tapping the title scrolls to the top and the right button
 * opens HomeActivity.
 */
package com.velronor.new_v4.product.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.ActivityIntentTool;
import com.velronor.new_v4.product.adapter.PushNewsAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.NewsTopInterface;
import com.velronor.new_v4.product.model.PushGroup;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

import java.util.List;

/**
 * 推送消息普通咨询资讯列表界面
 */
public class PushNewsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 推送消息Id
     */
    public static final String EXTRA_PUSHID = "PushNewsActivity.EXTRA_PUSHID";
    /**
     * 消息分类
     */
    public static final String EXTRA_MESSAGETYPE = "PushNewsActivity.EXTRA_MESSAGETYPE";

    private PushNewsAdapter mAdapter;
    private PushGroup<NewsTopInterface> mPushGroup = new PushGroup<NewsTopInterface>();
    private XListView mListView;
    private int mPushId;
    /**
     * Initial push id kept unchanged for refreshes, while mPushId moves as pages load.
     */
    private int finalPushId;
    private boolean mRefreshOrMore;
    // 推送类型
    private int mMessageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagelist_layout);

        finalPushId = getIntent().getIntExtra(EXTRA_PUSHID, 0);
        mPushId = finalPushId;
        mMessageType = getIntent().getIntExtra(EXTRA_MESSAGETYPE, 0);

        initView();

        TaskManager.getInstance().startTask(loadPushNewsList, TaskKey.NEWS_GETPUSHNEWS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.removeObserver();
    }

    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(R.string.app_name);
        titleTv.setOnClickListener(this);
        Button rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setText("更多");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        mAdapter = new PushNewsAdapter(this);
        mAdapter.setData(mPushGroup);
        mListView = (XListView) findViewById(R.id.listview);
        // With push id 1 load-more starts disabled, since it would ask for id 0.
        mListView.setPullLoadEnable(mPushId > 1);
        mListView.setDivider(null);
        mListView.setSelector(android.R.color.transparent);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshOrLoadMore(false);
            }

            @Override
            public void onLoadMore() {
                refreshOrLoadMore(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title:
            mListView.setSelection(0);
            break;
        case R.id.right_btn:
            ActivityIntentTool.gotoActivity(PushNewsActivity.this, HomeActivity.class);
            break;
        default:
            break;
        }
    }

    private void refreshOrLoadMore(boolean refreshOrMore) {
        mRefreshOrMore = refreshOrMore;
        TaskManager mManager = TaskManager.getInstance();
        // Cancelling first keeps a single fetch running under this key.
        mManager.cancelTask(TaskKey.NEWS_GETPUSHNEWS);
        mManager.startTask(loadPushNewsList, TaskKey.NEWS_GETPUSHNEWS);
    }

    private AsynTaskListener<PushGroup<NewsTopInterface>> loadPushNewsList = new AsynTaskListener<PushGroup<NewsTopInterface>>() {
        @Override
        public boolean preExecute(BaseTask<PushGroup<NewsTopInterface>> task, Integer taskKey) {
            // For the BaseTask.DOMUST key, stops the load-more or refresh indicator that matches
            // the current mode.
            if (taskKey == BaseTask.DOMUST) {
                if (mRefreshOrMore) {
                    mListView.stopLoadMore();
                } else {
                    mListView.stopRefresh();
                }
            }
            return false;
        }

        @Override
        public TaskResult<PushGroup<NewsTopInterface>> doTaskInBackground(Integer taskKey) {
            // 以 pushid 代替分页：刷新用初始 pushid，加载更多用上次的 pushid 减一
            return TaskManager.getInstance().service
                    .getPushNewsList(mRefreshOrMore ? mPushId - 1 : finalPushId, mMessageType);
        }

        @Override
        public void onResult(Integer taskKey, TaskResult<PushGroup<NewsTopInterface>> result) {
            PushGroup<NewsTopInterface> rGroup = result.getData();
            if (!mRefreshOrMore) {
                // A refresh swaps in a new group rather than clearing the old one, and the adapter
                // receives it through setData below.
                mPushGroup = new PushGroup<NewsTopInterface>();
            }
            mPushGroup.addAll(rGroup);
            mPushGroup.setPage(rGroup.getPage());
            mPushGroup.setCount(rGroup.getCount());
            // The next cursor comes from the result page: page 5 makes load more ask for 4 and
            // keeps it enabled, while page 1 disables it.
            mPushId = mPushGroup.getPage();
            mPushGroup.addTime(mPushGroup.getCount());
            mAdapter.setData(mPushGroup);
            mListView.setPullLoadEnable(mPushId > 1);

            if (result.getCode() == 1) {
                // The PushGroup goes through a raw List cast so it can be passed as a list of
                // BaseModel; items are stored only when the code is 1.
                DbBizManager.getInstance().addNewsTopList((List<? extends BaseModel>) (List) result.getData());
            }
        }

    };
}
