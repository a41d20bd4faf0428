/*
 * Lists the system messages stored in `DbBizManager` and opens a detail screen when one is tapped.
 * A long press records the row in `mPosition` and shows a delete dialog. The dialog deletes either
 * that message or all of them, then reloads the list. `onResume` also reloads, so changes made in
 * the detail screen, such as the read flag, appear on return.
 */
package com.velronor.new_v4.product.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.product.adapter.SysMessageAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.news.module.R;

import java.util.List;

public class SysMessageActivity extends BaseActivity {
	private List<IuMessage> mList;
	private SysMessageAdapter adapter;
	private Dialog mDeleteMessageDialog;
	
	/**
	 * Set by the long-press handler just before the dialog is shown, then read by the dialog's
	 * click handler.
	 */
	private int mPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_layout);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
		((TextView) findViewById(R.id.title))
				.setText(R.string.system_message);
		View leftBtn = findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDeleteMessageDialog = DlgHepler.createDeleteMessageDialog(this, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 0: delete the long-pressed message, otherwise delete all
				if (which == 0) {
					DbBizManager.getInstance().deleteMessage(mList.get(mPosition));
				}else{
					DbBizManager.getInstance().deleteMessage(null);
				}
				// Re-reading from the database keeps `mList` and the adapter rows in the same
				// order, which the tap and long-press handlers rely on when they index by
				// position.
				mList = DbBizManager.getInstance().getMessage(null);
				adapter.setData(mList);
			}
		});
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new SysMessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SysMessageActivity.this,
						SysMessageDetailActivity.class);
				// The whole message is passed as an extra, and the detail screen reads it back
				// with `getSerializableExtra`.
				intent.putExtra(SysMessageDetailActivity.EXTRA_MESSAGE,
						mList.get(position));
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPosition = position;
				mDeleteMessageDialog.show();
				// Returning true consumes the long press, so the normal item click does not also
				// open the detail screen.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mList = DbBizManager.getInstance().getMessage(null);
		adapter.setData(mList);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog window is not left attached to a finished
		// activity.
		mDeleteMessageDialog.dismiss();
		super.onDestroy();
	}
}
