/*
 * Lets the member pick which prefectures to follow. initView loads the prefecture list, marks each
 * id found in the member's comma-separated attents string by setting its cid to ISATTENTION, and
 * hands the list to AttentionAdapter. Leaving through the title back button or the hardware back
 * key runs setBack, which rebuilds the id string from the marked entries, stores it through
 * updateMember and finishes.
 */
package com.velronor.new_v4.product.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.product.adapter.AttentionAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.news.module.R;

import java.util.List;

public class AttentionActivity extends BaseActivity {
	/**
	 * Sentinel written into a prefecture's cid to flag it as followed, replacing whatever cid it
	 * had.
	 */
	public static final int ISATTENTION = -100;
	private AttentionAdapter adapter;
	private BaseApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_layout);
		app = ((BaseApplication) getApplication());
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter is created in initView during onCreate, so it is set by the time the activity is
		// destroyed.
		adapter.removeObserver();
	}

	private void initView() {
		findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
		((TextView) findViewById(R.id.title)).setText(R.string.follow);
		View leftBtn = findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBack();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);

		adapter = new AttentionAdapter(this);
		List<Prefecture> group = DbBizManager.getInstance().getGameList(0);
		String attents = app.getMember().getAttents();
		if (!TextUtils.isEmpty(attents)) {
			// For "3,7" this marks prefectures 3 and 7; ids missing from the list are skipped, and
			// a non-numeric entry makes parseInt throw NumberFormatException.
			String[] arr = attents.split(",");
			for (String pid : arr) {
				int pidInt = Integer.parseInt(pid);
				for (Prefecture prefecture : group) {
					if (prefecture.getPrefectureId() == pidInt) {
						prefecture.setCid(ISATTENTION);
						break;
					}
				}
			}
		}
		adapter.setGroup(group);
		listView.setAdapter(adapter);
	}

	public void setBack() {
		List<Prefecture> group = adapter.getGroup();
		StringBuffer buffer = new StringBuffer();
		if (group != null && group.size() > 0) {
			for (Prefecture prefecture : group) {
				if (prefecture.getCid() == ISATTENTION) {
					buffer.append(prefecture.getPrefectureId()).append(",");
				}
			}
			if (buffer.length() > 0) {
				// Removes the trailing comma, so marked ids 3 and 7 give "3,7," and then "3,7".
				buffer = buffer.deleteCharAt(buffer.length() - 1);
			}
		}
		// With nothing marked, the empty string is saved, which clears the member's follows.
		app.updateMember(buffer.toString(), null, null, null);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setBack();
			// The back key is consumed so setBack saves the choices; other keys return false
			// without reaching super.
			return true;
		}
		return false;
	}
}
