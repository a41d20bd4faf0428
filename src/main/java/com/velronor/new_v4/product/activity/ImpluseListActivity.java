/*
 * Shows a paged list of code offers of one type, embedded as a tab by ImpluseActivity. Network
 * results are written to the database in the background, and onResult then rebuilds the adapter's
 * data from the database together with the server's paging fields. mRefreshOrMore is the shared
 * flag that tells the listener whether a run is a refresh (page 1, new group) or a load-more (next
 * page, appended), so it must be set before the task starts. Tapping a row passes the whole group
 * and the row's index to ImpluseDetailActivity.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.adapter.ImpluseListAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

/**
 * 
 * class name：ImpluseListActivity <BR>
 * class description：i游发号列表界面 <BR>
 * PS： <BR>
 */
public class ImpluseListActivity extends BaseActivity {
    public static final String EXTRA_TYPE = "ImpluseListActivity.EXTRA_TYPE";
    private ImpluseListAdapter mImpluseListAdapter;
    private XListView mListView;
    private Group<ImpluseNews> mGroup;
    private int mType;
    /**
     * false for pull-to-refresh and true for load-more; refreshOrLoadMore sets it just before
     * restarting the task.
     */
    private boolean mRefreshOrMore = false;
    
    private AsynTaskListener<Group<ImpluseNews>> getImpluseListener = new AsynTaskListener<Group<ImpluseNews>>() {

        @Override
        public boolean preExecute(BaseTask<Group<ImpluseNews>> task, Integer tag) {
            // With the DOMUST tag, the indicator for the current mode is stopped: the load-more
            // footer or the refresh header.
            if (tag == BaseTask.DOMUST) {
                if(mRefreshOrMore){
                    mListView.stopLoadMore();
                }else{
                    mListView.stopRefresh();
                }
            }
            return false;
        }

        @Override
        public void onResult(Integer taskKey, TaskResult<Group<ImpluseNews>> result) {
            Group<ImpluseNews> data = result.getData();
            // A refresh starts a new group, while a load-more keeps the existing group and appends
            // to it.
            if(!mRefreshOrMore){
                mGroup = new Group<ImpluseNews>();
            }
            mGroup.setPage(data.getPage());
            mGroup.setSize(data.getSize());
            mGroup.setCount(data.getCount());
            // The rows come from the database that doTaskInBackground filled, queried with the
            // returned page minus one; page 3 queries with 2.
            mGroup.addAll(DbBizManager.getInstance().getImpluseNewsList(mType, 1, mGroup.getPage()-1));
            // 设置adapter
            mImpluseListAdapter.setData(mGroup);
            // Load-more stays enabled only while the group reports more pages.
            mListView.setPullLoadEnable(mGroup.hasMore());
        }

        @Override
        public TaskResult<Group<ImpluseNews>> doTaskInBackground(Integer taskKey) {
            
            // Without a logged-in member, the request is made with uid "1".
            String uid = "1";
            IuMember member = ((BaseApplication)getApplication()).getMember();
            if(member != null) {
                uid = String.valueOf(member.getId());
            }
            
            // A refresh asks for page 1 and a load-more asks for the current page plus one, for
            // example page 2 after page 1; each request asks for 10 rows.
            TaskResult<Group<ImpluseNews>> result = TaskManager.getInstance().service.getImpluseNewsList(uid, mType, mRefreshOrMore ? mGroup.getPage() + 1 : 1, 10);
            // Only a result with code 1 is stored, and this stored data is what onResult reads
            // back.
            if(result.getCode() == 1) {
                DbBizManager.getInstance().replaceModelList(result.getData());
            }            
            
            return result;
        }
    };
    
    /**
     * 
     * {@inheritDoc}.
     *
     * @param savedInstanceState
     * @see com.velronor.new_v4.product.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_tablist_layout);        

        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        
        // Stored rows are deleted before the first query, so the list starts from what the fresh
        // server request saves.
        DbBizManager.getInstance().deleteImpluseNewsList();
        
        initViews();
        TaskManager.getInstance().startTask(getImpluseListener, TaskKey.IMPLUSE_GETLIST_BYTYPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's observer when the screen is destroyed.
        mImpluseListAdapter.removeObserver();
    }
    
    /**
     * initViews
     */
    private void initViews() {
        mGroup = new Group<ImpluseNews>(DbBizManager.getInstance().getImpluseNewsList(mType, 1, 0));
        mImpluseListAdapter = new ImpluseListAdapter(this);
        mImpluseListAdapter.setData(mGroup);
        
        mListView = (XListView)findViewById(R.id.listview);
        mListView.setAdapter(mImpluseListAdapter);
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
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                Intent intent = new Intent(ImpluseListActivity.this, ImpluseDetailActivity.class);
                intent.putExtra(ImpluseDetailActivity.EXTRA_TYPE, mType);
                // Subtracts one from the adapter position, so position 1 maps to index 0 in the
                // detail screen's list.
                intent.putExtra(ImpluseDetailActivity.EXTRA_POSITION, position - 1);
                intent.putExtra(ImpluseDetailActivity.EXTRA_NEWS_LIST, mGroup);
                startActivity(intent);
            }
        });
    }
    
    public void refreshOrLoadMore(boolean refreshOrMore) {
        mRefreshOrMore = refreshOrMore;
        TaskManager mgr = TaskManager.getInstance();
        // An earlier run under the same key is cancelled before the new one starts, because both
        // runs read the shared mode flag.
        mgr.cancelTask(TaskKey.IMPLUSE_GETLIST_BYTYPE);
        mgr.startTask(getImpluseListener, TaskKey.IMPLUSE_GETLIST_BYTYPE);
    }

    /**
     * {@inheritDoc}.
     *
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads the group from the database, which picks up changes
        // saved by the detail screen, such as the reservation flag.
        mGroup.clear();
        mGroup.addAll(DbBizManager.getInstance().getImpluseNewsList(mType, mGroup.getPage(), 0));
        mImpluseListAdapter.setData(mGroup);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the enclosing ImpluseActivity.
        return getParent()
                .onKeyDown(keyCode, event);
    }
}
