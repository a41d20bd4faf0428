/*
 * Video section built as an activity group, with three radio tabs above a frame container. Each
 * tab change clears the container, starts a child activity through `getLocalActivityManager()`
 * under the tab's number as its id, and embeds that activity's decor view. The original and
 * newest-event tabs reuse `VideoGridActivity` with different type extras, while hot recommendation
 * uses its own activity. Tapping the title scrolls the current child's list to the top. Key
 * presses are handed to the parent activity.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velronor.new_v4.product.base.BaseActivityGroup;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

public class VedioActivity extends BaseActivityGroup implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Tab numbers; `onTabChanged` also turns them into the local activity ids with
	 * `String.valueOf`, so each tab keeps its own child id.
	 */
	public static final int TYPE_ORIGINAL = 1;
	public static final int TYPE_HOT_RECOMMENDATION = 2;
	public static final int TYPE_NEWEST_EVENT = 3;
	
	/**
	 * Values sent as `EXTRA_VIDEOTYPE` so that one grid activity can serve both the original and
	 * newest-event tabs.
	 */
	public static final int VIDEOTYPE_ORIGINAL = 1;
	public static final int VIDEOTYPE_NEWEST_EVENT = 2;

	private FrameLayout mContainer;
	private RadioGroup mRadioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_tab_layout);
		initView();
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(R.string.vedio_title);
		titleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((XListView) getCurrentActivity().findViewById(R.id.listview))
						.setSelection(0);
			}
		});
		mContainer = (FrameLayout) findViewById(R.id.container);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		((RadioButton) mRadioGroup.getChildAt(0)).setText("原创栏目");
		((RadioButton) mRadioGroup.getChildAt(1)).setText("热点推荐");
		((RadioButton) mRadioGroup.getChildAt(2)).setText("最新赛事");
		((RadioButton) mRadioGroup.getChildAt(2)).setVisibility(View.VISIBLE);
		mRadioGroup.setOnCheckedChangeListener(this);
		// Checking the button fires `onCheckedChanged`, so the screen opens on the hot
		// recommendation tab.
		mRadioGroup.check(R.id.btn_two);
	}

	private void onTabChanged(int tag) {

		// Clearing first keeps exactly one embedded child view in the container at a time.
		mContainer.removeAllViews();
		Intent intent = null;
		switch (tag) {
		case TYPE_ORIGINAL:
			intent = new Intent(this, VideoGridActivity.class);
			intent.putExtra(VideoGridActivity.EXTRA_VIDEOTYPE, VIDEOTYPE_ORIGINAL);
			break;
		case TYPE_HOT_RECOMMENDATION:
			intent = new Intent(this, VideoHotGridActivity.class);
			break;
		case TYPE_NEWEST_EVENT:
			intent = new Intent(this, VideoGridActivity.class);
			intent.putExtra(VideoGridActivity.EXTRA_VIDEOTYPE, VIDEOTYPE_NEWEST_EVENT);
			break;
		default:
			break;
		}

		View activityView = getLocalActivityManager().startActivity(
				String.valueOf(tag), intent).getDecorView();
		mContainer.addView(activityView);
		// Grid-style children expose an `R.id.gv` view, which gets focus; children without one are
		// skipped.
		View gv = activityView.findViewById(R.id.gv);
		if (gv != null) {
			gv.requestFocus();
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btn_one:
			onTabChanged(TYPE_ORIGINAL);
			break;
		case R.id.btn_two:
			onTabChanged(TYPE_HOT_RECOMMENDATION);
			break;
		case R.id.btn_three:
			onTabChanged(TYPE_NEWEST_EVENT);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is answered by the parent activity, and this group adds no handling of
		// its own.
		return getParent().onKeyDown(keyCode, event);
	}
}
