/*
 * Registration screen that collects an email account, a password with its confirmation, a nickname
 * and a gender choice. Tapping the right title button runs `registerMember`, which checks the
 * inputs locally in a fixed order and shows only the first failing message. If every check passes,
 * it starts a `TaskManager` task that uses `registerMemberListener` for its callbacks. The
 * background step registers the account and, on success, logs in at once and stores the
 * credentials. `onResult` then closes the screen on success and always shows the server's message.
 */
package com.velronor.new_v4.product.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.DeviceTool;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.news.module.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText passwordEdit;
	private EditText accountEdit;
	private EditText nickNameEdit;
	private EditText confirmPasswordEdit;
	private RadioButton man;

	/**
	 * Built with this activity; its `service` field carries both the register and login calls made
	 * in `doTaskInBackground`.
	 */
	private TaskManager taskManager = new TaskManager(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
		((TextView) findViewById(R.id.title)).setText(R.string.register);
		View leftBtn = findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		Button registerBtn = (Button) findViewById(R.id.right_btn);
		registerBtn.setText("注册");
		registerBtn.setVisibility(View.VISIBLE);
		registerBtn.setOnClickListener(this);

		passwordEdit = (EditText) findViewById(R.id.password);
		accountEdit = (EditText) findViewById(R.id.account);
		nickNameEdit = (EditText) findViewById(R.id.nick_name);
		confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password);
		man = (RadioButton) findViewById(R.id.man);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			registerMember();
			break;

		default:
			break;
		}

	}

	private void registerMember() {
		// Checks run in this order: email format, empty or prompt-text passwords, length, then
		// match. Only the first failing check shows a toast, and nothing is sent until all pass.
		if (!valideEmail(accountEdit.getText().toString().trim())) {
			showToast("邮箱格式错误！");
		} else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())
				|| TextUtils.isEmpty(confirmPasswordEdit.getText().toString()
						.trim())||  passwordEdit.getText().toString().equals("请输入密码")
						||  confirmPasswordEdit.getText().toString().equals("请再次输入密码")) {
			showToast("密码不能为空！");
		} else if (passwordEdit.getText().toString().trim().length()<6) {
			showToast("密码长度不能小于六位！");
		} else if (!passwordEdit.getText().toString().trim()
				.equals(confirmPasswordEdit.getText().toString().trim())) {
			showToast("输入的密码不一致！");
		} else {
			// The task callbacks come from `registerMemberListener` below; no field values are
			// passed here, because the background step reads them from the views again.
			taskManager.startTask(registerMemberListener, TaskKey.PERSON_REGISTER);
		}
	}

	private AsynTaskListener<IuMember> registerMemberListener = new AsynTaskListener<IuMember>() {

		@Override
		public boolean preExecute(BaseTask<IuMember> task, Integer taskKey) {
			if (taskKey == BaseTask.DOMUST) {
				DlgHepler.dismissProgressDialog();
			} else {
				DlgHepler.showProgressDialog(RegisterActivity.this, null,
						getResources().getString(R.string.operating));
			}
			// Runs before the background step: with `BaseTask.DOMUST` it dismisses the progress
			// dialog, and with any other key it shows one.
			return false;
		}

		@Override
		public TaskResult<IuMember> doTaskInBackground(Integer taskKey) {
			// The same trimmed values that passed validation are sent, so the stored password
			// matches the one that was checked.
			String passport = accountEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			String nickName = nickNameEdit.getText().toString().trim();
			// The third argument is always "1"; gender is sent as "1" when the man button is
			// checked and "2" otherwise.
			TaskResult<IuMember> result = taskManager.service.register(passport,
					password, "1", man.isChecked() ? "1" : "2", nickName);
			// A code of 1 counts as success here and again in `onResult`; any other code skips the
			// login and only surfaces the message.
			if (result.getCode() == 1) {
				MobclickAgent.onEvent(RegisterActivity.this, "register_success");
				// `getData` may return null, which the check below guards, and the device id is
				// lowercased before it is sent.
				IuMember member = taskManager.service.login(passport, password, "1",
						DeviceTool.getDeviceId(RegisterActivity.this)
								.toLowerCase()).getData();
				// Credentials and the new member are stored only if the login returned the same
				// email that was registered.
				if (member != null && passport.equals(member.getEmail())) {
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(RegisterActivity.this)
							.edit();
					PreferenceTool.storeLoginAndPassword(editor, passport,
							password);
					PreferenceTool.storeUsername(editor, nickName);
					((BaseApplication) getApplication()).changeMember(member);
				}
			}
			return result;
		}

		@Override
		public void onResult(Integer taskKey, TaskResult<IuMember> result) {
			// On failure the screen stays open so the user can correct input, but the message is
			// shown in both cases.
			if (result.getCode() == 1) {
				finish();
			}
			showToast(result.getMsg());
		}
	};

	private boolean valideEmail(String email) {
		String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();
	}
}
