/*
 * Shows the "more" screen: login state, unread message count, a paged gallery of recommended apps,
 * and entries to other screens. onCreate takes the member from the application, builds the views,
 * fills the labels through loadData, and starts the GET_APPRECOMMEND task through TaskManager.
 * That task's listener fetches in the background, then replaces mData, resizes the pager and
 * refreshes the adapter. onRestart runs loadData again, so the labels pick up login or message
 * changes made on other screens.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.ActivityIntentTool;
import com.velronor.new_v4.product.adapter.AppRecommendAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.AppRecommend;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.new_v4.product.widget.ImageGallery;
import com.velronor.new_v4.product.widget.PagerControl;
import com.velronor.news.module.R;

import java.util.ArrayList;
import java.util.List;

public class PersonActivity extends BaseActivity implements View.OnClickListener {
	private TextView loginState, username, messageCount;
	/**
	 * Starts empty and is replaced, not changed in place, by the task result; the gallery click
	 * listener reads whichever list is current.
	 */
	private List<AppRecommend> mData = new ArrayList<AppRecommend>();

	public static final int POINTSIZE = 3;
	private PagerControl mPagerControl;
	private AppRecommendAdapter mAdapter;
	/**
	 * Read in onCreate and again in loadData; onClick uses it to decide whether login is needed.
	 */
	private IuMember member;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_layout);
		member = ((BaseApplication) getApplication()).getMember();
		initView();
		loadData();
		TaskManager.getInstance().startTask(getAppRecommendListener,
				TaskKey.GET_APPRECOMMEND);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mAdapter is created in initView during onCreate, so it exists here whenever onCreate
		// completed.
		mAdapter.removeObserver();
	}

	private void initView() {
		findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
		((TextView) findViewById(R.id.title)).setText("更多");
		findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn).setOnClickListener(this);

		loginState = (TextView) findViewById(R.id.account);
		username = (TextView) findViewById(R.id.account_name);
		messageCount = (TextView) findViewById(R.id.messge_count);
		findViewById(R.id.account_layout).setOnClickListener(this);
		findViewById(R.id.attention_layout).setOnClickListener(this);
		findViewById(R.id.message_layout).setOnClickListener(this);
		findViewById(R.id.setting_layout).setOnClickListener(this);
		findViewById(R.id.favorite_layout).setOnClickListener(this);
		findViewById(R.id.feedback_layout).setOnClickListener(this);
		findViewById(R.id.newguide_layout).setOnClickListener(this);
		findViewById(R.id.clear_layout).setOnClickListener(this);
		findViewById(R.id.history_layout).setOnClickListener(this);
		findViewById(R.id.about_layout).setOnClickListener(this);

		mPagerControl = (PagerControl) findViewById(R.id.pagerControl);
		mPagerControl.setImageResource(R.drawable.point_orange02,
				R.drawable.point_gray02);
		// No pages until the recommendation task delivers data.
		mPagerControl.setNumPages(0);

		ImageGallery gallery = (ImageGallery) findViewById(R.id.gallery);
		mAdapter = new AppRecommendAdapter(PersonActivity.this);
		mAdapter.setData(mData);
		gallery.setAdapter(mAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(PersonActivity.this,
						AppRecommendActivity.class);
				// The position indexes the current mData, which the adapter was given in the same
				// task callback.
				intent.putExtra(AppRecommendActivity.EXTRA_URL, mData.get(position)
						.getRecommendUrl());
				startActivity(intent);
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// four apps per page
				mPagerControl.setCurrentPage(position / 4);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.account_layout:
			// Logged in means a member exists with an id above 0; otherwise the login screen opens
			// instead.
			if (member != null && member.getId() > 0)
				ActivityIntentTool.gotoActivityNotFinish(this,
						AccountActivity.class);
			else
				ActivityIntentTool.gotoActivityNotFinish(this,
						LoginActivity.class);
			break;
		case R.id.attention_layout:
			if (member != null && member.getId() > 0)
				ActivityIntentTool.gotoActivityNotFinish(this,
						AttentionActivity.class);
			else
				ActivityIntentTool.gotoActivityNotFinish(this,
						LoginActivity.class);
			break;
		case R.id.message_layout:
			if (member != null && member.getId() > 0)
				ActivityIntentTool.gotoActivityNotFinish(this,
						SysMessageActivity.class);
			else
				ActivityIntentTool.gotoActivityNotFinish(this,
						LoginActivity.class);
			break;
		case R.id.setting_layout:
			ActivityIntentTool.gotoActivityNotFinish(this,
					SettingActivity.class);
			break;
		case R.id.favorite_layout:
			Intent intent = new Intent(this, FavoriteActivity.class);
			// Favorites and history share FavoriteActivity and differ only by EXTRA_TYPE, which
			// matches the field names NewsDetailActivity saves with.
			intent.putExtra(FavoriteActivity.EXTRA_TYPE, "isFavorite");
			startActivity(intent);
			break;
		case R.id.feedback_layout:
			ActivityIntentTool.gotoActivityNotFinish(this,
					FeedbackActivity.class);
			break;
		case R.id.newguide_layout:
			ActivityIntentTool.gotoActivityNotFinish(this,
					NewGuideActivity.class);
			break;
		case R.id.clear_layout:
			// The toast shows right after the clear call returns, with no check of its outcome.
			DbBizManager.getInstance().clearCacheData();
			showToast("清理缓存成功...");
			break;
		case R.id.history_layout:
			Intent historyIntent = new Intent(this, FavoriteActivity.class);
			historyIntent.putExtra(FavoriteActivity.EXTRA_TYPE, "isHistory");
			startActivity(historyIntent);
			break;
		case R.id.about_layout:
			ActivityIntentTool.gotoActivityNotFinish(this,
					AboutUsActivity.class);
			break;
		}
	}

	private AsynTaskListener<Group<AppRecommend>> getAppRecommendListener = new AsynTaskListener<Group<AppRecommend>>() {

		@Override
		public boolean preExecute(BaseTask<Group<AppRecommend>> task,
				Integer tag) {
			return false;
		}

		@Override
		public void onResult(Integer taskKey, TaskResult<Group<AppRecommend>> result) {
			mData = result.getData();
			// Ceiling division by four per page: 0 items give 0 pages, 4 give 1, 5 give 2.
			mPagerControl.setNumPages((mData.size() + 3) / 4);
			mAdapter.setData(mData);
		}

		@Override
		public TaskResult<Group<AppRecommend>> doTaskInBackground(Integer taskKey) {
			// Runs off the main thread; its result is passed to onResult above.
			return TaskManager.getInstance().service.getAppRecommend();
		}
	};

	private void loadData() {
		BaseApplication application = (BaseApplication) getApplication();
		member = application.getMember();
		if (member != null && member.getId() > 0) {
			loginState.setText("已登陆");
			username.setVisibility(View.VISIBLE);
			// With no nickname, the label is made visible but keeps its previous text.
			if (member.getNickName() != null)
				username.setText("(" + member.getNickName() + ")");
		} else {
			loginState.setText("未登录");
			username.setVisibility(View.GONE);
		}
		// Counts message rows whose isRead is 0; a count of zero or less hides the badge.
		long count = DBUtil.getRowCount(IuMessage.class, "isRead=0");
		if (count <= 0) {
			messageCount.setVisibility(View.GONE);
		} else {
			messageCount.setVisibility(View.VISIBLE);
			messageCount.setText(String.valueOf(count));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		loadData();
	}
}
