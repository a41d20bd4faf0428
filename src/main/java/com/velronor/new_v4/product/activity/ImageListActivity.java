/*
 * Paged list of images for one category, with the cid taken from the intent. The first contents
 * come from the local database. A background task fetches page 1 on refresh, or the next page on
 * load-more, in pages of 10, and stores the results. onResult then copies the paging fields from
 * the response and refills mGroup from the database. mRefreshOrMore is set before each task and
 * read by all three listener callbacks, so it decides which page is requested, which pull
 * indicator stops, and whether the list is cleared.
 */
package com.velronor.new_v4.product.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.adapter.ImageListAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

public class ImageListActivity extends BaseActivity {

	/**
	 * Callers pass the category id under this key. If it is missing, mCid is 0.
	 */
	public static final String EXTRA_CID = "ImpluseListActivity.EXTRA_CID";
	private Group<ImageNews> mGroup;
	private ImageListAdapter mAdapter;
	private XListView mListView;
	private int mCid;
	/**
	 * false means refresh and true means load-more. It must be set before the task starts, because
	 * doTaskInBackground reads it.
	 */
	private boolean mRefreshOrMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelist_layout);

		mCid = getIntent().getIntExtra(EXTRA_CID, 0);

		initData();

		initViews();

		TaskManager.getInstance().startTask(getImageNewsListener, TaskKey.IMAGE_GETLIST_BYCID);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.removeObserver();
	}

	private void initData() {
		// Fills the list from the local database before any network request.
		mGroup = new Group<ImageNews>(DbBizManager.getInstance()
				.getImageNewsList(mCid, 1, 0));
	}

	private void initViews() {
		findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
		((TextView) findViewById(R.id.title))
				.setText(mCid == 1 ? "主题壁纸" : "每日囧图 ");
		View backBtn = findViewById(R.id.left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mAdapter = new ImageListAdapter(this);
		mAdapter.setData(mGroup);

		mListView = (XListView) findViewById(R.id.listview);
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

	/**
	 * Sets the mode first, then cancels any running task for the key before starting a new one, so
	 * a refresh and a load-more never overlap.
	 */
	public void refreshOrLoadMore(boolean refreshOrMore) {
		mRefreshOrMore = refreshOrMore;
		TaskManager manager = TaskManager.getInstance();
		manager.cancelTask(TaskKey.IMAGE_GETLIST_BYCID);
		manager.startTask(getImageNewsListener, TaskKey.IMAGE_GETLIST_BYCID);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refills the same Group instance from the database in place, so the adapter keeps its
		// data object when the user returns.
		mGroup.clear();
		mGroup.addAll(DbBizManager.getInstance().getImageNewsList(mCid,
				mGroup.getPage(), 0));
		mAdapter.setData(mGroup);
	}

	private AsynTaskListener<Group<ImageNews>> getImageNewsListener = new AsynTaskListener<Group<ImageNews>>() {

		@Override
		public boolean preExecute(BaseTask<Group<ImageNews>> task, Integer tag) {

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
		public void onResult(Integer taskKey,
				TaskResult<Group<ImageNews>> result) {

			// The response supplies only the paging fields. The items themselves are read back
			// from the database that doTaskInBackground updated.
			Group<ImageNews> data = result.getData();
			if (!mRefreshOrMore) {
				// A refresh replaces the list, while load-more keeps it and appends.
				mGroup.clear();
			}
			mGroup.setPage(data.getPage());
			mGroup.setSize(data.getSize());
			mGroup.setCount(data.getCount());

			mGroup.addAll(DbBizManager.getInstance().getImageNewsList(mCid, 1,
					mGroup.getPage() - 1));
			mAdapter.setData(mGroup);
			// Load-more stays enabled only while the group reports more pages.
			mListView.setPullLoadEnable(mGroup.hasMore());
		}

		@Override
		public TaskResult<Group<ImageNews>> doTaskInBackground(Integer taskKey) {
			// A refresh asks for page 1. Load-more asks for the next page, so with page 3 loaded
			// it requests page 4, 10 items per page.
			TaskResult<Group<ImageNews>> result = TaskManager.getInstance().service
					.getImageNewsList(String.valueOf(mCid),
							mRefreshOrMore ? mGroup.getPage() + 1 : 1, 10);
			// Only a result with code 1 is written to the database.
			if (result.getCode() == 1) {
				DbBizManager.getInstance().replaceModelList(result.getData());

			}
			return result;
		}
	};

}
