/*
 * Shows the video categories of one type as a grid placed in the header of a pull-to-refresh list
 * that has no rows of its own. The grid starts with rows from the database and refreshes from the
 * network under TaskKey.VEDIO_FINDCATEGORY_BYTYPE. Here mRefreshOrMore true means refresh and
 * false means load more. Each background fetch merges the isUpdate flag of every returned category
 * with the stored row that has the same cid, before the result is shown and written back to the
 * database. Tapping a category sets its flag to 2 and saves it on a separate thread.
 */
package com.velronor.new_v4.product.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.adapter.VedioCategoryGridAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.widget.ExpandGridView;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频的四图
 */
public class VideoGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ExpandGridView gridView;
	private VedioCategoryGridAdapter mAdapter;
	
	private XListView mListView;
	private Group<Category> mGroup;
	private boolean mRefreshOrMore;
	/**
	 * Read in initData, with a default of 1 when the extra is absent.
	 */
	protected static final String EXTRA_VIDEOTYPE = "extra_videotype";
	private int videoType;
	private static final int MSG_REFRESH_GRID = 0x20;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        
        initData();
        initViews();
        
    }
	
    private void initData() {
		videoType = getIntent().getIntExtra(EXTRA_VIDEOTYPE, 1);
	}


	@SuppressLint("InflateParams") private void initViews() {
        setContentView(R.layout.vedio_grid_layout);
        
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setCacheColorHint(0);
        // The inflated header holds the grid. The list itself gets a null adapter below, so the
        // header is its only content and the list supplies just the pull-to-refresh and load-more
        // gestures.
        View view = LayoutInflater.from(this).inflate(R.layout.temp_imageview, null);
        gridView = (ExpandGridView) view.findViewById(R.id.gv);
        mListView.addHeaderView(view);
        mListView.setFocusable(false);
        
        mAdapter = new VedioCategoryGridAdapter(this, R.layout.video_griditem);
        // Cached categories are shown first, and the refreshOrLoadMore(true) call right after
        // starts the network refresh.
        mGroup = new Group<Category>(DbBizManager.getInstance().getVideoCategoryList(videoType,1,0));
        mAdapter.setData(mGroup);
        refreshOrLoadMore(true);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(mAdapter);
        
        mListView.setAdapter(null);
        
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            
            @Override
            public void onRefresh() {
                refreshOrLoadMore(true);
            }
            
            @Override
            public void onLoadMore() {
                refreshOrLoadMore(false);
            }
        });
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	// Redraws the grid each time the screen comes back, which picks up changes to the shown
    	// Category objects, such as the isUpdate value set on a tap.
    	mAdapter.notifyDataSetChanged();
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
 
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("tag", "itemClick");
		// The grid has its own adapter with no leading rows, so position indexes mGroup directly.
		final Category c = mGroup.get(position);
		//Tag中缓存了对象，通过tag得到对象
		VedioCategoryGridAdapter.AdpVideoCategoryInterface category = (VedioCategoryGridAdapter.AdpVideoCategoryInterface)view.getTag(R.id.tag_data);
		Intent intent = new Intent(this, VideoDetailActivity.class);
		intent.putExtra(VideoDetailActivity.EXTRA_CATEGORY, category);
		startActivity(intent);
		Log.d("tag", "gridView.requestFocus():"+gridView.requestFocus());
		// The flag change and its database write run on a new thread. They change the same
		// Category object held in mGroup, so the grid shows it on its next redraw.
		new Thread(new Runnable(){

			@Override
			public void run() {
				c.setIsUpdate(2);
				DbBizManager.getInstance().updateVideoCategoryIsUpdate(c);
			}
			
		}).start();
	}
    /**
     * 刷新，获得网络上的列表
     * @param refreshOrMore  boolean true 刷新，false加载更多
     */
    public void refreshOrLoadMore(boolean refreshOrMore) {
        mRefreshOrMore = refreshOrMore;
        TaskManager  taskManager = TaskManager.getInstance();
        // Any running fetch under the same key is cancelled first, so the newest pull's mode is
        // the one the listener reads.
        taskManager.cancelTask(TaskKey.VEDIO_FINDCATEGORY_BYTYPE);
        taskManager.startTask(getVideoCategoryListener, TaskKey.VEDIO_FINDCATEGORY_BYTYPE);
    }
    
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are handed to the parent activity.
        return getParent().onKeyDown(keyCode, event);
    }
    
    private AsynTaskListener<Group<Category>> getVideoCategoryListener = new AsynTaskListener<Group<Category>>() {
        
        @Override
        public boolean preExecute(BaseTask<Group<Category>> task, Integer tag) {
            if (tag == BaseTask.DOMUST) {
                if (mRefreshOrMore) {
                    // True means refresh here, so the refresh header is stopped; false stops the
                    // load-more footer.
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
            }
            return false;
        }
        
        @SuppressLint("UseSparseArrays")
        @Override
        public TaskResult<Group<Category>> doTaskInBackground(Integer taskKey) {
            // A refresh requests page 1, a load more requests the page after mGroup's, with 10 per
            // page.
            TaskResult<Group<Category>> result = TaskManager.getInstance().service.getVideoCategoryList(String.valueOf(videoType),mRefreshOrMore ? 1 : (mGroup.getPage() + 1), 10);
            //取出原来数据库中的数据
            if(result.getCode() == 1 && result.getData().size() > 0){
            	// Builds a comma-separated id list: cids 3, 7 and 9 give "3,7,9" once the trailing
            	// comma is cut. The size check above guarantees at least one id, so the cut always
            	// leaves a valid string.
            	StringBuilder sb = new StringBuilder();
            	Group<Category> categoryList = result.getData();
            	for(int i = 0; i < categoryList.size(); i++){
            		Category c = categoryList.get(i);
            		sb.append(c.getCid()).append(",");
            	}
            	List<Category> dbCategoryList = DbBizManager.getInstance().getVideoCategoryListByIds(sb.substring(0, sb.length() - 1));
            	// Indexes the stored rows by cid so each returned category finds its old row in
            	// one lookup.
            	Map<Integer,Category> dbCategoryMap = new HashMap<Integer,Category>(dbCategoryList.size());
            	for(Category c:dbCategoryList){
            		dbCategoryMap.put(c.getCid(), c);
            	}
            	//对比
            	for(int i = 0; i < categoryList.size(); i++){
            		Category newC = categoryList.get(i);
            		Category oldC = dbCategoryMap.get(newC.getCid());
            		// A stored row whose updateTime is older sets isUpdate to 1, for example
            		// stored 100 and returned 150. Equal, older or missing times keep the stored
            		// flag, and a cid that is not in the database gets 2.
            		if(oldC != null){
	            		if(newC.getUpdateTime() != null && oldC.getUpdateTime() != null && newC.getUpdateTime() > oldC.getUpdateTime()){
	            			newC.setIsUpdate(1);
	            		}else{
	            			newC.setIsUpdate(oldC.getIsUpdate());
	            		}
            		}else{
            			newC.setIsUpdate(2);
            		}
            	}
            }
            return result;
        }
        
        @Override
        public void onResult(Integer taskKey, TaskResult<Group<Category>> result) {
            Group<Category> data = result.getData();
            if (mRefreshOrMore) {
            	// A refresh starts a new Group, dropping earlier pages; a load more appends to the
            	// current one.
            	mGroup = new Group<Category>();
            }
            mGroup.setPage(data.getPage());
            mGroup.setSize(data.getSize());
            mGroup.setCount(data.getCount());
            mGroup.addAll(data);
            mAdapter.setData(mGroup);
            mListView.setPullLoadEnable(mGroup.hasMore());
          //加入到数据库
            if(result.getCode() == 1){
            	// Only code 1 results are saved. They carry the flags set in the background step,
            	// so the merged isUpdate values are stored.
            	DbBizManager.getInstance().addVideoCategoryList(result.getData(),videoType);
            }
        }
    };
}
