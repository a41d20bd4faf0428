package com.velronor.new_v4.product.activity;

import android.os.Bundle;
import android.view.View;

import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.news.module.R;

/**
 * The guide shown to a new user: three stacked pages, a tap on a page uncovers the next one and
 * the go button on the last page closes the guide.
 */
public class NewGuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newguide_layout);
		findViewById(R.id.page1).setOnClickListener(this);
		findViewById(R.id.page2).setOnClickListener(this);
		findViewById(R.id.go_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.go_btn) {
			finish();
		} else {
			v.setVisibility(View.GONE);
		}
	}
}
