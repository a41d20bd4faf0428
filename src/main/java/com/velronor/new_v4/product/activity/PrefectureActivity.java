/*
 * Shows the game prefecture screen: category rows read from the local database, under a swipeable
 * top gallery of featured entries. A single background task refreshes both. onCreate first loads
 * the categories and cached entries from the database, then builds the gallery header and the
 * list, then starts the task. The task fetches entries for every category id in one call and
 * writes them to the database on success; onResult then reloads both the gallery and the groups
 * from the database rather than from the response. Pull-to-refresh restarts the same task, tapping
 * the title scrolls to the top, and tapping a gallery item opens PrefectureDetailActivity.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.db.center.DbService;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.adapter.NewsTopAdapter;
import com.velronor.new_v4.product.adapter.PrefectureAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.CategoryType;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.new_v4.product.model.PrefectureList;
import com.velronor.new_v4.product.widget.ImageGallery;
import com.velronor.new_v4.product.widget.PagerControl;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏专区页
 * 
 *
 */
public class PrefectureActivity extends BaseActivity {
	public static final int POINTSIZE = 4;

	/**
	 * Featured entries shown in the gallery. The gallery listeners read them by position, and each
	 * task result replaces them with a new list from the database.
	 */
	private List<Prefecture> mTopList;
	/**
	 * One PrefectureList per category, in database order. The same list object is handed to the
	 * adapter and reused on every refresh.
	 */
	private List<PrefectureList> mGroup = new ArrayList<PrefectureList>();
	/**
	 * Comma-joined category ids sent with each fetch, built once in initData.
	 */
	private String mCid;

	private TextView mTopTitle;
	/**
	 * Last gallery position that had an entry, kept so the title can be restored after a refresh.
	 */
	private int mTopPos;
	private NewsTopAdapter mNewsTopAdapter;

	private PrefectureAdapter mPrefectureAdapter;
	private XListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefecture_layout);

		initData();
		initNewsTopView();
		initListView();

		TaskManager.getInstance().startTask(getGameListener, TaskKey.PREFECTURE_GETGAMELIST);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNewsTopAdapter.removeObserver();
		mPrefectureAdapter.removeObserver();
	}

	/**
	 * Reads the categories and cached entries. It must run before the views are built, since both
	 * adapters take mTopList and mGroup as they are set here.
	 */
	private void initData() {
		StringBuffer buffer = new StringBuffer();
		DbService dbService = DbBizManager.getInstance();
		List<Category> categories = dbService.getCategoryList(CategoryType.NEWS_PREFECTURE);
		PrefectureList prefList;
		int cid;
		for (Category category : categories) {
			cid = category.getCid();
			buffer.append(cid).append(",");
			prefList = new PrefectureList();
			prefList.setCid(cid);
			prefList.setName(category.getName());
			mGroup.add(prefList);
		}
		// Drops the trailing comma: ids 3, 7 and 9 give "3,7,9," and then "3,7,9". With no
		// categories the result is the empty string.
		mCid = buffer.substring(0, buffer.length() > 0 ? buffer.length() - 1 : 0);
		// The return value is not used; mGroup is what the list adapter later shows.
		dbService.getGameList(mGroup);

		mTopList = dbService.getGameList(1);
	}

	private void initNewsTopView() {
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});

		// Inflated without a parent and then added as the list's header, so the gallery scrolls
		// with the rows.
		View topView = LayoutInflater.from(this).inflate(R.layout.news_top_layout, null);
		mTopTitle = (TextView) topView.findViewById(R.id.imagebar_title);
		final PagerControl pagerControl = (PagerControl) topView.findViewById(R.id.imagebar_pagerControl);
		mNewsTopAdapter = new NewsTopAdapter(this);
		mNewsTopAdapter.setData(mTopList);

		final ImageGallery gallery = (ImageGallery) topView.findViewById(R.id.gallery);
		gallery.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.prefecture_newstop_height)));
		gallery.setAdapter(mNewsTopAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside mTopList are ignored, so a click never indexes past the end of
				// the list.
				if (mTopList.size() > position) {
					Prefecture prefecture = mTopList.get(position);
					Intent intent = new Intent(PrefectureActivity.this, PrefectureDetailActivity.class);
					intent.putExtra(PrefectureDetailActivity.EXTRA_PREFECTUREID, prefecture.getPrefectureId());
					intent.putExtra(PrefectureDetailActivity.EXTRA_PREFECTURENAME, prefecture.getName());
					intent.putExtra(PrefectureDetailActivity.EXTRA_PREFECTURE_INTRODUCE, prefecture.getSummary());
					startActivity(intent);
				}
			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pagerControl.setCurrentPage(position);
				// A position at or past the end of the list clears the title and leaves mTopPos
				// unchanged.
				if (mTopList.size() <= position) {
					mTopTitle.setText("");
				} else {
					mTopPos = position;
					mTopTitle.setText(mTopList.get(mTopPos).getSummary());
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mListView = (XListView) findViewById(R.id.listview);
		// The header is added here, before initListView sets the adapter.
		mListView.addHeaderView(topView);
	}

	private void initListView() {
		mPrefectureAdapter = new PrefectureAdapter(this);
		mPrefectureAdapter.setData(mGroup);
		mListView.setAdapter(mPrefectureAdapter);
		// 禁用滑到底部自动加载更多
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				TaskManager taskManager = TaskManager.getInstance();
				// Any running fetch under this key is cancelled before the same listener starts a
				// new one.
				taskManager.cancelTask(TaskKey.PREFECTURE_GETGAMELIST);
				taskManager.startTask(getGameListener, TaskKey.PREFECTURE_GETGAMELIST);
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	private AsynTaskListener<List<Prefecture>> getGameListener = new AsynTaskListener<List<Prefecture>>() {
		@Override
		public boolean preExecute(BaseTask<List<Prefecture>> task, Integer key) {
			// Stops the refresh indicator only when the key equals BaseTask.DOMUST.
			if (key == BaseTask.DOMUST) {
				mListView.stopRefresh();
			}
			return false;
		}

		// Ignores the result's data and reloads from the database, which doTaskInBackground has
		// updated on success. On failure this shows the cached entries again.
		@Override
		public void onResult(Integer taskId, TaskResult<List<Prefecture>> result) {
			DbService dbService = DbBizManager.getInstance();
			mTopList = dbService.getGameList(1);
			// With an empty list the title keeps its previous text. Example: mTopPos 4 and a new
			// list of 3 entries give position 2.
			if (mTopList.size() > 0) {
				// Reuses the last selected gallery position for the title, within the new list.
				mTopPos = Math.min(mTopPos, mTopList.size() - 1);
				mTopTitle.setText(mTopList.get(mTopPos).getSummary());
			}
			mNewsTopAdapter.setData(mTopList);

			dbService.getGameList(mGroup);
			mPrefectureAdapter.setData(mGroup);
		}

		@Override
		public TaskResult<List<Prefecture>> doTaskInBackground(Integer taskId) {
			// Requests page 1 with 20 entries for all category ids in mCid, off the main thread.
			TaskResult<List<Prefecture>> result = TaskManager.getInstance().service.getGameList(mCid, 1, 20);
			// Only a code of 1 writes the entries to the database, so a failed fetch leaves the
			// cache as it was.
			if (result.getCode() == 1) {
				DbBizManager.getInstance().replaceModelList(result.getData());
			}
			return result;
		}
	};

	/**
	 * Hands every key to the parent activity, so this screen must run inside one; getParent() is
	 * null otherwise.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}
}
