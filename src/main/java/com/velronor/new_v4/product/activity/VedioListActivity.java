/*
 * Shows a pull-to-refresh list of video news for the type passed in the intent. The list starts
 * with rows from the local database, then refreshes from the network under task key 4000.
 * refreshOrLoadMore stores the mode in mRefreshOrMore, which the listener later reads in both the
 * background fetch and the result callback, so the flag must be set before the task starts. Here
 * true means load more and false means refresh. Each fetched page is written to the database in
 * the background, and the visible list is then rebuilt from database rows rather than from the
 * network response.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.VedioNews;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

/**
 * 视频列表
 */
public class VedioListActivity extends BaseActivity {
    
    public static final String EXTRA_TYPE = "VedioListActivity.EXTRA_TYPE";
    private int mType;
    
    private Group<VedioNews> mGroup;
    private NewsHomeAdapter mAdapter;
    private XListView mListView;
    
    private boolean mRefreshOrMore;             // 刷新或是加载更多， true:加载更多，false:刷新
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.com_tablist_layout);

        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        initViews();
        
        TaskManager.getInstance().startTask(getVedioListListener, 4000);
    }

    private void initViews() {
        // Cached rows are shown at once, before the first network fetch started in onCreate
        // returns.
        mGroup = new Group<VedioNews>(DbBizManager.getInstance().getVedioList(mType, 1, 0));
        
        mAdapter = new NewsHomeAdapter(this ,R.layout.vedio_listitem);
        mAdapter.setData(mGroup);
        
        mListView = (XListView) findViewById(R.id.listview);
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
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(VedioListActivity.this, VedioDetailActivity.class);
                // Subtracts one because list position 0 is taken by a row ahead of the data, so
                // position 1 maps to mGroup index 0.
                intent.putExtra(NewsDetailActivity.EXTRA_NEWS_NEWSID, mGroup.get(position - 1).getNewsId());
                intent.putExtra(NewsDetailActivity.EXTRA_NEWS_GROUP, mGroup);
                startActivity(intent);
            }
        });
    }
    
    public void refreshOrLoadMore(boolean refreshOrMore) {
        mRefreshOrMore = refreshOrMore;
        TaskManager  taskManager = TaskManager.getInstance();
        // The pending task under the same key is cancelled first, so a new pull replaces an
        // earlier one instead of running beside it.
        taskManager.cancelTask(4000);
        taskManager.startTask(getVedioListListener, 4000);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        mGroup.clear();
        // Rebuilds the visible rows from the database using the group's page value read after the
        // clear.
        mGroup.addAll(DbBizManager.getInstance().getVedioList(mType, mGroup.getPage(), 0));
        mAdapter.setData(mGroup);
        
    }
    
    private AsynTaskListener<Group<VedioNews>> getVedioListListener = new AsynTaskListener<Group<VedioNews>>() {
        
        @Override
        public boolean preExecute(BaseTask<Group<VedioNews>> task, Integer tag) {
            // The pull indicator is stopped only for the DOMUST tag. Since true means load more
            // here, that case stops the footer and the other stops the refresh header.
            if (tag == BaseTask.DOMUST) {
                if (mRefreshOrMore) {
                    mListView.stopLoadMore();
                } else {
                    mListView.stopRefresh(); 
                }
            }
            return false;
        }
        
        @Override
        public void onResult(Integer taskKey, TaskResult<Group<VedioNews>> result) {
            Group<VedioNews> data = result.getData();
            if (!mRefreshOrMore) {
                // A refresh replaces the group with a new empty one, dropping earlier pages; a
                // load more keeps the existing group and extends it.
                mGroup = new Group<VedioNews>();
            }
            mGroup.setPage(data.getPage());
            mGroup.setSize(data.getSize());
            mGroup.setCount(data.getCount());
            // Rows are read back from the database, not taken from data. The third argument is one
            // less than the new page: 0 after a refresh that returned page 1, and 2 after loading
            // page 3.
            mGroup.addAll(DbBizManager.getInstance().getVedioList(mType, 1, mGroup.getPage() - 1));
            mAdapter.setData(mGroup);
            mListView.setPullLoadEnable(mGroup.hasMore());
        }
        
        
        
        @Override
        public TaskResult<Group<VedioNews>> doTaskInBackground(Integer taskKey) {
            // A refresh requests page 1; a load more requests the page after mGroup's, for example
            // page 3 when two pages are loaded, with 10 items per page.
            TaskResult<Group<VedioNews>> result = TaskManager.getInstance().service.findVediosByCategory(0, mType, mRefreshOrMore ? (mGroup.getPage() + 1) : 1, 10);
            if (result.getCode() == 1) {
                // Only a result with code 1 is stored, and onResult reads those stored rows back.
                DbBizManager.getInstance().addNewsTopList(result.getData());
            }
            return result;
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are handed to the parent activity.
        return getParent().onKeyDown(keyCode, event);
    }
}
