/*
 * Shows a prefecture's screenshots in a paged list, under a header holding the introduction text.
 * The first fetch and pull-to-refresh request page 1, and load-more requests the next page, 10
 * images each. mRefreshOrMore records which was asked, so the background call picks the page and
 * preExecute picks the indicator to stop. Each result is stored in the database on success;
 * onResult then rebuilds mGroup from the database and copies the paging counts from the response.
 * Tapping an image opens ImageDetailActivity at its position.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.adapter.PrefectureImageAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

/**
 * 专区详情=截图
 */

public class PrefectureDetailImageActivity extends BaseActivity implements View.OnClickListener {
	private int mPid;
	private XListView mListView;
	/**
	 * True while a load-more is pending and false for a refresh; set before each task start.
	 */
	private boolean mRefreshOrMore = false;
	/**
	 * Images read from the database, plus page, size and count from the latest response. hasMore
	 * decides whether load-more stays enabled.
	 */
	private Group<AlbumImage> mGroup;
	private PrefectureImageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_tablist_layout);

		mPid = getIntent().getIntExtra(PrefectureDetailActivity.EXTRA_PREFECTUREID, 0);
		initData();
		initViews();
		TaskManager.getInstance().startTask(getAlbumImageListener, TaskKey.PREFECTURE_GETGAMEIMAGELIST);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.removeObserver();
	}

	private void initData() {
		// Cached images are shown before the first fetch returns; onResult repeats the same query.
		mGroup = new Group<AlbumImage>(DbBizManager.getInstance().getAlbumImageList(mPid,
				String.valueOf(5)));
	}

	private void initViews() {
		mListView = (XListView) findViewById(R.id.listview);
		// 头信息
		TextView headerView = new TextView(this);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		headerView.setTextSize(14);
		headerView.setTextColor(getResources().getColor(R.color.gray_content));
		headerView.setText(getIntent().getStringExtra(PrefectureDetailActivity.EXTRA_PREFECTURE_INTRODUCE));
		final int paddingw = getResources().getDimensionPixelSize(R.dimen.prefecture_detailimage_header_paddingw);
		final int paddingh = getResources().getDimensionPixelSize(R.dimen.prefecture_detailimage_header_paddingh);
		headerView.setPadding(paddingw, paddingh, paddingw, paddingh);
		headerView.setBackgroundResource(R.drawable.bar_prefectureimage_introduce);

		mListView.addHeaderView(headerView);
		// 禁用分隔线
		mListView.setDivider(null);
		// 禁用点按颜色
		mListView.setSelector(android.R.color.transparent);

		mAdapter = new PrefectureImageAdapter(this);
		mAdapter.setData(mGroup);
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
	 * Cancels any running fetch under this key and starts a new one with the mode just stored.
	 */
	public void refreshOrLoadMore(boolean refreshOrMore) {
		mRefreshOrMore = refreshOrMore;

		TaskManager taskManager = TaskManager.getInstance();
		taskManager.cancelTask(TaskKey.PREFECTURE_GETGAMEIMAGELIST);
		taskManager.startTask(getAlbumImageListener, TaskKey.PREFECTURE_GETGAMEIMAGELIST);
	}

	private AsynTaskListener<Group<AlbumImage>> getAlbumImageListener = new AsynTaskListener<Group<AlbumImage>>() {
		@Override
		public boolean preExecute(BaseTask<Group<AlbumImage>> task, Integer key) {
			if (key == BaseTask.DOMUST) {
				if (mRefreshOrMore) {
					mListView.stopLoadMore();
				} else {
					mListView.stopRefresh();
				}
			}
			return false;
		}

		@Override
		public void onResult(Integer taskId, TaskResult<Group<AlbumImage>> result) {
			// Only the paging fields are taken from the response. The images come from the
			// database, which doTaskInBackground has updated on success.
			Group<AlbumImage> g = result.getData();

			mGroup = new Group<AlbumImage>(DbBizManager.getInstance().getAlbumImageList(mPid,
					String.valueOf(5)));
			mGroup.setPage(g.getPage());
			mGroup.setSize(g.getSize());
			mGroup.setCount(g.getCount());

			mAdapter.setData(mGroup);
			// Load-more is offered only while hasMore reports further pages.
			mListView.setPullLoadEnable(mGroup.hasMore());
		}

		@Override
		public TaskResult<Group<AlbumImage>> doTaskInBackground(Integer taskId) {
			TaskResult<Group<AlbumImage>> result = TaskManager.getInstance().service.getGameImageList(mPid,
					mRefreshOrMore ? (mGroup.getPage() + 1) : 1, 10);
			if (result.getCode() == 1) {
				DbBizManager.getInstance().replaceModelList(result.getData());
			}
			return result;
		}
	};

	@Override
	public void onClick(View v) {
		// 查看大图
		int pos = (Integer) v.getTag();
		Intent intent = new Intent(this, ImageDetailActivity.class);
		intent.setAction(ImageDetailActivity.ACTION_PREFECTURE);
		intent.putExtra(ImageDetailActivity.EXTRA_IMAGEPOSITION, pos);
		// The title is the prefecture name followed by a fixed suffix.
		intent.putExtra(PrefectureDetailActivity.EXTRA_PREFECTURENAME,
				new StringBuilder(String.valueOf(getIntent().getStringExtra(PrefectureDetailActivity.EXTRA_PREFECTURENAME)))
		.append("游戏截图欣赏").toString());
		// The album id comes from the first image, so mGroup must not be empty when an image is
		// clicked.
		intent.putExtra(ImageDetailActivity.EXTRA_ALBUMID, mGroup.get(0).getImageNewsId());
		startActivity(intent);

	}
}
