/*
 * Lists news articles for one prefecture in a pull-to-refresh XListView, showing locally stored
 * articles first and then fetching from the service. Refresh and load-more both cancel and restart
 * the same task key, and mRefreshOrMore tells the listener whether to fetch page 1 or the next
 * page. Fetched pages are written to the local database, and onResult rebuilds mGroup from that
 * database, taking only the paging fields from the network result. Tapping a row opens
 * NewsDetailActivity with the article id and the whole group, and onRestart reloads from the
 * database.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.adapter.PrefectureNewsAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

public class PrefectureDetailNewsActivity extends BaseActivity {
    private PrefectureNewsAdapter mAdapter;
    private Group<ArticleNews> mGroup;
    private XListView mListView;
    private int mPid;
    /**
     * False means refresh, true means load more; set before each task start and read by
     * preExecute, doTaskInBackground and onResult.
     */
    private boolean mRefreshOrMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_tablist_layout);

        mPid = getIntent().getIntExtra(PrefectureDetailActivity.EXTRA_PREFECTUREID, 0);
        // initData runs first because initViews hands mGroup to the adapter.
        initData();
        initViews();

        TaskManager.getInstance().startTask(getPrefectureNewsListener, TaskKey.PREFECTURE_GETGAMENEWSLIST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.removeObserver();
    }

    private void initData() {
        // Fills the list from the local database for mPid before any network result arrives.
        mGroup = new Group<ArticleNews>(DbBizManager.getInstance().getGameNewsList(mPid, 1, 0));
    }

    private void initViews() {
        mAdapter = new PrefectureNewsAdapter(this);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PrefectureDetailNewsActivity.this, NewsDetailActivity.class);
                // List positions are offset by one from group indexes, so row position 1 opens
                // mGroup item 0.
                intent.putExtra(NewsDetailActivity.EXTRA_NEWS_NEWSID, mGroup.get(position - 1).getNewsId());
                intent.putExtra(NewsDetailActivity.EXTRA_NEWS_GROUP, mGroup);
                startActivity(intent);
            }
        });
    }

    public void refreshOrLoadMore(boolean refreshOrMore) {
        mRefreshOrMore = refreshOrMore;
        TaskManager mManager = TaskManager.getInstance();
        // Cancelling first keeps a single fetch running under this key when the user pulls again.
        mManager.cancelTask(TaskKey.PREFECTURE_GETGAMENEWSLIST);
        mManager.startTask(getPrefectureNewsListener, TaskKey.PREFECTURE_GETGAMENEWSLIST);
    }

    private AsynTaskListener<Group<ArticleNews>> getPrefectureNewsListener = new AsynTaskListener<Group<ArticleNews>>() {

        @Override
        public boolean preExecute(BaseTask<Group<ArticleNews>> task, Integer taskKey) {
            // For the BaseTask.DOMUST key, stops whichever indicator, load-more or refresh,
            // matches the current mode.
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
        public TaskResult<Group<ArticleNews>> doTaskInBackground(Integer taskKey) {
            // Refresh always asks for page 1; load more asks for the page after the group's
            // current one, so page 2 leads to page 3, each with 10 items.
            int nextPage = mRefreshOrMore ? mGroup.getPage() + 1 : 1;
            TaskResult<Group<ArticleNews>> result = TaskManager.getInstance().service.getGameNewsList(mPid, nextPage, 10);
            if (result.getCode() == 1) {
                // Only a successful result (code 1) is written to the database that onResult reads
                // back.
                DbBizManager.getInstance().addNewsTopList(result.getData());
            }
            return result;
        }

        @Override
        public void onResult(Integer taskKey, TaskResult<Group<ArticleNews>> result) {
            Group<ArticleNews> tGroup = result.getData();
            if (!mRefreshOrMore) {
                // A refresh starts from an empty group; load more keeps the rows already shown.
                mGroup.clear();
            }
            mGroup.setPage(tGroup.getPage());
            mGroup.setSize(tGroup.getSize());
            mGroup.setCount(tGroup.getCount());
            // Rows come from the database, not from tGroup; the third argument is 0 for page 1 and
            // page minus one otherwise, so page 3 passes 2.
            mGroup.addAll(DbBizManager.getInstance().getGameNewsList(mPid, 1, mGroup.getPage() == 1 ? 0 : mGroup.getPage() - 1));
            mAdapter.setData(mGroup);

            // Load-more stays enabled only while the group reports more pages.
            mListView.setPullLoadEnable(mGroup.hasMore());
        }

    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the database on return, using the current page, so changes saved while away
        // are shown.
        mGroup.clear();
        mGroup.addAll(DbBizManager.getInstance().getGameNewsList(mPid, mGroup.getPage(), 0));
        mAdapter.setData(mGroup);
    }
}
