/*
 * Shows hot videos. The first item of a refreshed page fills a large header image with a title and
 * play button, and the remaining items fill a grid in the same header of a pull-to-refresh list
 * that has no rows of its own. Fetches run under task key 5001, with mRefreshOrMore set by
 * refreshOrLoadMore before each start: true for refresh, false for load more. Nothing is read from
 * the database here; each fetched page is written to it after display. Taps on the header image,
 * the play button or a grid cell all open the detail screen through goDetail with the Video held
 * in the view tag.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.adapter.VedioCategoryGridAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.product.widget.ExpandGridView;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

/**
 * 热点视频的四图
 */
public class VideoHotGridActivity extends BaseActivity implements View.OnClickListener {
	
	private XListView mListView;
	private VedioCategoryGridAdapter mAdapter;
	private boolean mRefreshOrMore;
	private RemoteResourceManager mRrm;
	private View big_image_container;
	private ImageView iv_small_image;
	private ImageView iv_playBtn;
	private TextView tv_title;
	/**
	 * Created with the field, so it is empty when initViews runs and the first call is always a
	 * refresh. onResult clears and refills this same instance rather than replacing it.
	 */
	private Group<Video> mGroup = new Group<Video>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initData();
        initViews();
        
    }
	
    private void initData() {
    	mRrm = BaseApplication.getRemoteResourceManager();
	}


	private void initViews() {
        setContentView(R.layout.vedio_grid_layout);
        
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setCacheColorHint(0);
        // The inflated header carries the big image block and the grid. The list's own adapter is
        // set to null, so the header is all the list shows.
        View view = LayoutInflater.from(this).inflate(R.layout.temp_imageview, null);
        big_image_container = view.findViewById(R.id.big_image);
        iv_small_image= (ImageView) view.findViewById(R.id.small_image);
        iv_playBtn = (ImageView) view.findViewById(R.id.iv_playBtn);
        iv_playBtn.setOnClickListener(this);
        iv_small_image.setOnClickListener(this);
        tv_title = (TextView) view.findViewById(R.id.title);
        ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gv);
        mListView.addHeaderView(view);
        
        mAdapter = new VedioCategoryGridAdapter(this, R.layout.video_griditem);
        if(mGroup.size()==0){
        	refreshOrLoadMore(true);
        }
        mAdapter.setData(mGroup);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each cell's Video is read from its tag rather than looked up by position.
				Video v = (Video) view.getTag(R.id.tag_data);
				goDetail(v);
				
			}
        });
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
    
	  /**
     * 刷新，获得网络上的列表
     * @param refreshOrMore  boolean true 刷新，false加载更多
     */
    public void refreshOrLoadMore(boolean refreshOrMore) {
        mRefreshOrMore = refreshOrMore;
        TaskManager  taskManager = TaskManager.getInstance();
        // Any running fetch under 5001 is cancelled so that a new pull replaces it.
        taskManager.cancelTask(5001);
        taskManager.startTask(getVideoListListener, 5001);
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are handed to the parent activity.
        return getParent().onKeyDown(keyCode, event);
    }
    
    private AsynTaskListener<Group<Video>> getVideoListListener = new AsynTaskListener<Group<Video>>() {
        
        @Override
        public boolean preExecute(BaseTask<Group<Video>> task, Integer tag) {
            if (tag == BaseTask.DOMUST) {
                if (mRefreshOrMore) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
            }
            return false;
        }

        @Override
        public TaskResult<Group<Video>> doTaskInBackground(Integer taskKey) {
            // A refresh requests page 1, a load more requests the page after mGroup's, with 10 per
            // page.
            return TaskManager.getInstance().service.findVideoByisHot(mRefreshOrMore ? 1 : (mGroup.getPage() + 1), 10);
        }
        
        @Override
        public void onResult(Integer taskKey, TaskResult<Group<Video>> result) {
            Group<Video> data = result.getData();
            // On refresh the first video leaves the page and goes to the big header, so 10
            // returned give 1 header item and 9 grid cells. An empty page leaves the header as it
            // was.
            if (mRefreshOrMore) {
            	mGroup.clear();
            	if(data.size()>0){
            		setFirstItem(data.remove(0));
            	}
            }else{
         	   // On load more the first video of the page is dropped and not shown, so 10 returned
         	   // add 9 cells.
         	   if(data.size()>0){
             		data.remove(0);
             	}
            }
            mGroup.setPage(data.getPage());
            mGroup.setSize(data.getSize());
            mGroup.setCount(data.getCount());
            mGroup.addAll(data);
            
            mAdapter.setData(mGroup);
            mListView.setPullLoadEnable(mGroup.hasMore());
            
            // Only the items still in data are stored, so the one moved to the header or dropped
            // is not saved. Before saving, videoId is set from vid on each item.
            for(Video v:data){//入数据库之前 统一设置id
            	v.setVideoId(v.getVid());
            }
            DbBizManager.getInstance().addVideoList(data);
        }
    };

    
    /**
     * 设置第一个的大图
     */
    private void setFirstItem(Video video) {
    	if(video != null){
    		big_image_container.setVisibility(View.VISIBLE);
			// A null top image becomes an empty string, so Uri.parse receives a value rather than
			// null.
			mRrm.request(Uri.parse(video.getTopImage()==null?"":video.getTopImage()), iv_small_image);
			tv_title.setText(video.getTitle());
			// Both the play button and the image carry the video, so onClick can open it from
			// either view.
			iv_playBtn.setTag(R.id.tag_data, video);
			iv_small_image.setTag(R.id.tag_data, video);
    	}else{
    		// A null video hides the whole big image block.
    		big_image_container.setVisibility(View.GONE);
    	}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.small_image:
		case R.id.iv_playBtn:
			Video video = (Video) v.getTag(R.id.tag_data);
			goDetail(video);
			break;
		}
	}
	
	private void goDetail(Video v){
		Intent intent = new Intent(this, VideoDetailActivity.class);
		intent.putExtra(VideoDetailActivity.EXTRA_VIDEO, v);
		// The same Video goes under both the video extra and the category extra.
		intent.putExtra(VideoDetailActivity.EXTRA_CATEGORY, v);
		startActivity(intent);
	}
}
