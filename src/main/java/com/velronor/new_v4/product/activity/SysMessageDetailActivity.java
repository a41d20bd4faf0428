/*
 * Shows one system message that arrives as a serializable intent extra, with its content and
 * formatted creation time. Opening it marks the message as read and writes it back through
 * `DbBizManager.addMessage`. The list screen then sees the change when it reloads in `onResume`.
 */
package com.velronor.new_v4.product.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.tools.StringFormattersTool;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.news.module.R;

import java.util.Date;

public class SysMessageDetailActivity extends BaseActivity {
	
	/**
	 * Shared key: `SysMessageActivity` puts the message under this name and `onCreate` reads it
	 * back.
	 */
	public static final String EXTRA_MESSAGE = "SysMessageDetailActivity.EXTRA_MESSAGE";
	
	private IuMessage mIuMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmessage_detail);
		
		// Read before `initViews`, which dereferences it right away.
		mIuMessage = (IuMessage) getIntent().getSerializableExtra(
				EXTRA_MESSAGE);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(R.string.system_message);
		View leftBtn = findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView content = (TextView) findViewById(R.id.content);
		content.setText(mIuMessage.getContent());
		TextView time = (TextView) findViewById(R.id.time);
		// The creation time is converted with `Long.valueOf` and used as epoch milliseconds for
		// the `Date` that is formatted.
		time.setText(StringFormattersTool.formatDate(new Date(Long
				.valueOf(mIuMessage.getCreateTime()))));
		// The read flag is set on the local copy and then saved, so the stored record is updated
		// rather than only the object on screen.
		mIuMessage.setIsRead(1);
		DbBizManager.getInstance().addMessage(mIuMessage);
	}
}
