/*
 * Image tab that lists two fixed categories, cid 1 and cid 2. Each category's images are read from
 * the local database first. A background task then fetches both categories from the service,
 * writes them to the database, and onResult reloads mGroup from the database into the adapter.
 * Pull-to-refresh restarts the same task, and load-more is turned off. Key events are passed to
 * the parent tab activity.
 */
package com.velronor.new_v4.product.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.adapter.ImageAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.model.ImageNewsList;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseActivity {

	/**
	 * Holds one entry per category. DbBizManager fills each entry's images in place.
	 */
	private List<ImageNewsList> mGroup = new ArrayList<ImageNewsList>();
	private ImageAdapter mAdapter;
	private XListView mListView;
	private String mCid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_layout);

		initData();

		initViews();
		
		// Starts only after initViews, because the listener's callbacks use mListView and
		// mAdapter.
		TaskManager.getInstance().startTask(getImageNewsListener, TaskKey.IMAGE_GETLIST_BYCID);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mAdapter is created in initViews, so this depends on onCreate having finished.
		mAdapter.removeObserver();
	}

	private void initData() {

		ImageNewsList inews = new ImageNewsList();
		inews.setCid(1);
		inews.setName("主题壁纸 ");
		mGroup.add(inews);

		inews = new ImageNewsList();
		inews.setCid(2);
		inews.setName("每日囧图 ");
		mGroup.add(inews);
		// Both category ids, comma-joined, so one service request covers both entries.
		mCid = "1,2";
		// Fills the entries from the cache before the views exist, so the list first shows stored
		// images.
		DbBizManager.getInstance().getImageNewsList(mGroup);

	}

	private void initViews() {

		findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
		((TextView)findViewById(R.id.title)).setText("i游图片");
		mAdapter = new ImageAdapter(this);
		mAdapter.setData(mGroup);

		mListView = (XListView) findViewById(R.id.listview);
		mListView.setDivider(null);
		mListView.setSelector(android.R.color.transparent);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				
				TaskManager manager = TaskManager.getInstance();
				// Cancelling first means only one request for this key runs at a time.
				manager.cancelTask(TaskKey.IMAGE_GETLIST_BYCID);
				manager.startTask(getImageNewsListener, TaskKey.IMAGE_GETLIST_BYCID);
				
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws on return in case the cached data changed while the activity was stopped.
		mAdapter.notifyDataSetChanged();
	}

	private AsynTaskListener<Group<ImageNews>> getImageNewsListener = new AsynTaskListener<Group<ImageNews>>() {

		@Override
		public boolean preExecute(BaseTask<Group<ImageNews>> task, Integer tag) {
			if (tag == BaseTask.DOMUST)
				mListView.stopRefresh();
			return false;
		}

		@Override
		public void onResult(Integer taskKey, TaskResult<Group<ImageNews>> result) {
			 
			// The fetched result is not read here. The list is rebuilt from the database that
			// doTaskInBackground just updated.
			DbBizManager.getInstance().getImageNewsList(mGroup);
			mAdapter.setData(mGroup);
		}

		@Override
		public TaskResult<Group<ImageNews>> doTaskInBackground(Integer taskKey) {
			TaskResult<Group<ImageNews>> result = TaskManager.getInstance().service
					.getImageNewsList(mCid, 1, 2);
			// Only a result with code 1 is stored. Otherwise the database is unchanged, and
			// onResult just shows the cache again.
			if (result.getCode() == 1) {
				
				DbBizManager.getInstance().replaceModelList(
						result.getData());

			}
			return result;

		}
	};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes keys to the tab host so Back reaches HomeActivity's two-press exit.
        return getParent().onKeyDown(keyCode, event);
    }

}
