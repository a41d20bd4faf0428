/*
 * Hosts two child screens for one prefecture, news and live, switched by a radio group and started
 * through the local activity manager into a frame container. The right button marks the prefecture
 * as followed. Its selected state is only a draft until finish writes the member's comma-separated
 * followed-id list back through the application. initAttention reads that list to set the initial
 * state and records where the id sat; finish uses that position to remove the id, or appends the
 * id when newly followed.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.tools.ActivityIntentTool;
import com.velronor.new_v4.product.base.BaseActivityGroup;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

/**
 * 专区详情页
 * 
 *
 */
public class PrefectureDetailActivity extends BaseActivityGroup implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {
	private BaseApplication app;

	public static final String EXTRA_PREFECTUREID = "PrefectureDetailActivity.EXTRA_PREFECTUREID";
	public static final String EXTRA_PREFECTURENAME = "PrefectureDetailActivity.EXTRA_PREFECTURENAME";
	public static final String EXTRA_PREFECTURE_INTRODUCE = "PrefectureDetailActivity.EXTRA_PREFECTURE_INTRODUCE";

	public static final int TYPE_NEWS = 1;
	public static final int TYPE_LIVE = 2;

	/**
	 * Prefecture id from the launching intent, or 0 when the extra is missing. It is passed to
	 * both child screens and matched against the followed ids.
	 */
	private int mPid;
	private View mRightBtn;
	private FrameLayout mContainer;
	// 当前焦点
	private RadioGroup mRadioGroup;
	/**
	 * Index of mPid in the member's followed-id list as read by initAttention, or -1 when not
	 * found. finish removes the entry at this index.
	 */
	private int mAttentionPos = -1;//不等于-1表示是因为 默认关注

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_tab_layout);
		app = (BaseApplication) getApplication();

		mPid = getIntent().getIntExtra(EXTRA_PREFECTUREID, 0);
		initView();

	}

	private void initView() {
		TextView mTitleTv = (TextView) findViewById(R.id.title);
		mTitleTv.setText(getIntent().getStringExtra(EXTRA_PREFECTURENAME));
		mTitleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls the visible child's list to the top; a child without that list id gives
				// null and is skipped.
				XListView currentView = (XListView) getCurrentActivity().findViewById(R.id.listview);
				if (currentView != null) {
					currentView.setSelection(0);
				}
			}
		});
		View mLeftBtn = findViewById(R.id.left_btn);
		mLeftBtn.setOnClickListener(this);
		mLeftBtn.setVisibility(View.VISIBLE);

		mRightBtn = findViewById(R.id.right_btn);
		mRightBtn.setOnClickListener(this);
		mRightBtn.setVisibility(View.VISIBLE);
		// 关注
		mRightBtn.setBackgroundResource(R.drawable.btnselector_prefecturedetail_attention);
		initAttention();
		mContainer = (FrameLayout) findViewById(R.id.container);

		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		((RadioButton) mRadioGroup.getChildAt(0)).setText("新闻•动态");
		((RadioButton) mRadioGroup.getChildAt(1)).setText("赛事•直播");

		mRadioGroup.setOnCheckedChangeListener(this);
		mRadioGroup.check(R.id.btn_one);
		onTabChanged(TYPE_NEWS);
	}

	/**
	 * Clears the container, then starts the child keyed by the type as a string ("1" or "2") and
	 * shows its window's decor view. Both children get the id, but only the live screen receives
	 * the name and introduction.
	 */
	private void onTabChanged(int type) {
		mContainer.removeAllViews();
		Intent intent;
		if (type == TYPE_NEWS) {
			intent = new Intent(this, PrefectureDetailNewsActivity.class);
		} else {
			intent = new Intent(this, PrefectureDetailLiveActivity.class);
			intent.putExtra(EXTRA_PREFECTURE_INTRODUCE, getIntent().getStringExtra(EXTRA_PREFECTURE_INTRODUCE));
			intent.putExtra(EXTRA_PREFECTURENAME, getIntent().getStringExtra(EXTRA_PREFECTURENAME));
		}
		intent.putExtra(EXTRA_PREFECTUREID, mPid);
		mContainer.addView(getLocalActivityManager().startActivity(String.valueOf(type), intent).getDecorView());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.btn_one) {
			onTabChanged(TYPE_NEWS);

		} else {
			onTabChanged(TYPE_LIVE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			attentionClick();
			break;
		default:
			break;
		}

	}

	/**
	 * 关注状态检查
	 */
	private void initAttention() {
		// Stops when no member is logged in (null, or id not above 0) or nothing is followed. The
		// button then stays unselected and mAttentionPos stays at -1.
		if (app.getMember() == null || app.getMember().getId() <= 0 || TextUtils.isEmpty(app.getMember().getAttents())) {
			return;
		}
		String[] tempAttention = app.getMember().getAttents().split(",");
		String pid = String.valueOf(mPid);
		// Example: followed ids "12,34,56" and mPid 34 match at index 1, so mAttentionPos becomes
		// 1 and the button is selected.
		for (int i = 0; i < tempAttention.length; i++) {
			if (tempAttention[i].equals(pid)) {
				mAttentionPos = i;
				mRightBtn.setSelected(true);
				return;
			}
		}
	}

	/**
	 * 关注
	 */
	private void attentionClick() {
		// Without a logged-in member, the login screen opens and this screen stays, so onRestart
		// can check the follow state again.
		if (app.getMember() == null || app.getMember().getId() <= 0) {
			ActivityIntentTool.gotoActivityNotFinish(PrefectureDetailActivity.this, LoginActivity.class);
			return;
		}
		// Only the button state and a toast change here; the member's list is written in finish.
		if (mRightBtn.isSelected()) {
			mRightBtn.setSelected(false);
			Toast.makeText(PrefectureDetailActivity.this, "取消关注", Toast.LENGTH_SHORT).show();

		} else {
			mRightBtn.setSelected(true);
			Toast.makeText(PrefectureDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Checks again on return, e.g. after the login screen opened by attentionClick. A follow
		// that was found before keeps the button as the user left it, until finish saves it.
		if (mAttentionPos == -1) {
			initAttention();
		}
	}

	@Override
	public void finish() {
		// Stays null when the follow state did not change, so no attents are sent.
		String attents = null;
		if (mAttentionPos == -1) {//原来没有关注此栏目
			if (mRightBtn.isSelected()) {//表示 重新关注此栏目
				// Example for mPid 34: followed "12" gives "12,34", and an empty list gives "34".
				attents = app.getMember().getAttents();
				if (TextUtils.isEmpty(attents)) {
					attents = String.valueOf(mPid);
				} else {
					attents = new StringBuilder(attents).append(",").append(mPid).toString();
				}
			}
		} else if (!mRightBtn.isSelected()) {//原来关注此栏目 , 现取消
			// Rebuilds the list without the entry at mAttentionPos: "12,34,56" with index 1 gives
			// "12,56,", then "12,56" once the trailing comma is removed. The list is split again
			// here, so the index assumes it has not changed since initAttention.
			StringBuffer buffer = new StringBuffer();
			String[] tempAttention = app.getMember().getAttents().split(",");
			for (int i = 0; i < tempAttention.length; i++) {
				if (i == mAttentionPos) {
					continue;
				}
				buffer.append(tempAttention[i]).append(",");
			}
			if (buffer.length() > 0) {
				buffer = buffer.deleteCharAt(buffer.length() - 1);
			}
			attents = buffer.toString();
		}
		// Runs on every finish, including the left-button path through onClick.
		app.updateMember(attents, null, null, null);
		super.finish();
	}
}
