/*
 * Manages the logged-in member's account screen. Each onResume rebuilds the title bar, the name
 * and avatar, and the two SlipButton listeners, then recomputes the bind switches from default
 * SharedPreferences. Turning a switch on starts the OAuth flow for that provider, and turning it
 * off clears its lock flag. The logout button opens a confirm dialog that clears the member from
 * the application and the database and sends a logout call on a background thread.
 */
package com.velronor.new_v4.product.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.product.widget.SlipButton;
import com.velronor.new_v4.weibo.OAuth;
import com.velronor.news.module.R;

/**
 * 帐号管理界面
 * 
 */
public class AccountActivity extends BaseActivity implements
		SlipButton.OnChangedListener {

	private SlipButton mBindSina;
	private SlipButton mBindTencent;
	// 任务管理
	private TaskManager taskManager = new TaskManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running both steps on every resume refreshes the switches after the OAuth flow returns
		// to this activity.
		initView();
		initBind();
	}

	private void initView() {
		findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
		((TextView) findViewById(R.id.title)).setText("帐号管理");
		findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		BaseApplication app = (BaseApplication) getApplication();
		// The code assumes a logged-in member, so getMember() must not be null or the following
		// calls throw.
		IuMember member = app.getMember();
		TextView username = (TextView) findViewById(R.id.username);
		username.setText(member.getNickName());
		ImageView avator = (ImageView) findViewById(R.id.avator);
		// Sex code 1 picks the male avatar, and every other value, including unset, picks the
		// female one.
		if (member.getSex() == 1) {
			avator.setImageResource(R.drawable.account_icon_man);
		} else {
			avator.setImageResource(R.drawable.account_icon_woman);
		}

		mBindSina = (SlipButton) findViewById(R.id.bind_sina);
		mBindTencent = (SlipButton) findViewById(R.id.bind_qq);
		mBindTencent.SetOnChangedListener(this);
		mBindSina.SetOnChangedListener(this);
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
	}

	@Override
	public void OnChanged(View view, boolean checkState) {
		// Only bind_qq maps to type 2, so any other switch id, bind_sina among them, starts type
		// 1.
		if (checkState) {
			// 2: 腾讯微博, 1: 新浪微博
			OAuth.wbOAuth(this, true,
					view.getId() == R.id.bind_qq ? 2
							: 1);
		} else {
			unBindAccount(view.getId());
		}
	}

	private void unBindAccount(int id) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// The lock is reset only if it is currently 1; the stored token string is left in place.
		if (id == R.id.bind_qq) {
			if (prefs.getInt("weibo_qq_lock", 0) == 1) {
				PreferenceTool.setWeiboQQLock(editor, 0);
			}
		} else {
			if (prefs.getInt("weibo_sina_lock", 0) == 1) {
				PreferenceTool.setWeiboSinaLock(editor, 0);
			}
		}
	}

	/**
	 * The id argument is ignored, so every showDialog call builds this logout confirmation.
	 */
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(AccountActivity.this)// 创建构造器
				.setTitle(R.string.logout_dialog_msg)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {// 添加肯定按钮
									// 清空member表
									BaseApplication app = (BaseApplication) getApplication();
									// The id is read into a final local before setMember(null),
									// because getMember() no longer gives it afterwards and the
									// worker thread needs it.
									final int id = app.getMember().getId();
									app.setMember(null);
									// A null where clause deletes every row of the member table.
									DBUtil.delete("_iunews_member", null, null);
									// The logout request runs on its own thread to keep it off the
									// UI thread, and finish() does not wait for it.
									new Thread(){
										public void run() {
											taskManager.service.logout(String.valueOf(id));
										};
									}.start();
									finish();
								}
						// 用户点击"确定"按钮后，Dialog的onClick方法被调用，在这个方法里可以获取数据
					}).setNegativeButton(R.string.cancel, null)
				.create();
	}

	protected void onRestart() {
		super.onRestart();
		// onResume follows onRestart and calls initBind again, so after a restart it runs twice.
		initBind();
	}

	private void initBind() {
		BaseApplication app = (BaseApplication) getApplication();
		IuMember member = app.getMember();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// 搜激活过的账号
		String tokenSina = prefs.getString("weibo_sina", "");
		// The first comma field is the account id compared below, e.g. "12345,abc" gives "12345";
		// an empty string splits to one empty element, so index 0 always exists.
		String[] argsSina = tokenSina.split(",");
		// The switch shows as bound only when the lock is 1, a token is stored and its id matches
		// the member's saved account.
		if (prefs.getInt("weibo_sina_lock", 0) == 1
				&& !"".equals(tokenSina) && argsSina[0].equals(member.getSinaWeiBo())) {
			mBindSina.setCheck(true);
		} else {
			mBindSina.setCheck(false);
		}
		String tokenTencent = prefs.getString("weibo_qq", "");
		String[] argsTencent = tokenTencent.split(",");
		if (prefs.getInt("weibo_qq_lock", 0) == 1
				&& !"".equals(tokenTencent) && argsTencent[0].equals(member.getTencentWeiBo())) {
			mBindTencent.setCheck(true);
		} else {
			mBindTencent.setCheck(false);
		}
	}
}
