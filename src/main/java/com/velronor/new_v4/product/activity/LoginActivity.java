/*
 * Runs a login screen: it checks that the account looks like an email address and that the
 * password is not blank, then starts a background task under TaskManager's PERSON_LOGIN key. When
 * that task returns code 1, the member is put on the application object, the credentials and
 * nickname are saved to the default shared preferences, the member is added through DbBizManager
 * and the screen closes. The register button opens RegisterActivity, and the two third-party
 * buttons call OAuth.wbOAuth with 1 or 2 and then close this screen. Both the background call and
 * the result handler read the account and password fields directly.
 */
package com.velronor.new_v4.product.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.ActivityIntentTool;
import com.velronor.new_v4.common.tools.DeviceTool;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.weibo.OAuth;
import com.velronor.news.module.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // btn
    private Button loginbtn;

    // edittext
    private EditText account, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        initView();
        // These lookups must follow setContentView, because findViewById only searches the layout
        // that has already been inflated.
        loginbtn = (Button) findViewById(R.id.loginbtn);
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        // A view's own findViewById returns the view itself when the id matches, so the listener
        // ends up on loginbtn.
        loginbtn.findViewById(R.id.loginbtn)
                .setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.btn_sina).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
    }

    private void initView() {
        findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
        ((TextView) findViewById(R.id.title)).setText("登陆");
        findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.left_btn).setOnClickListener(this);
    }

    private boolean valideEmail(String inputStr) {
        String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(inputStr);

        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();

                break;
            case R.id.register_btn:
                ActivityIntentTool.gotoActivity(this, RegisterActivity.class);

                break;
            case R.id.loginbtn:
                login();
                break;
            case R.id.btn_sina:
                // The third argument picks the provider: 1 for this button and 2 for the QQ
                // button. The login screen closes right after the hand-off.
                OAuth.wbOAuth(this, false, 1);
                finish();
                break;
            case R.id.btn_qq:
                OAuth.wbOAuth(this, false, 2);
                finish();
                break;
        }
    }

    private void login() {
        // Only the trimmed account is validated as an email; the password is checked only for
        // being empty after trimming.
        if (!valideEmail(account.getText().toString().trim())) {
            showToast("邮箱格式错误！");
        } else if (password.getText().toString().trim().length() == 0) {
            showToast("密码不能为空！");
        } else {
            TaskManager.getInstance().startTask(loginListener, TaskKey.PERSON_LOGIN);
        }

    }

    /**
     * 登陆异步实现
     */
    private AsynTaskListener<IuMember> loginListener = new AsynTaskListener<IuMember>() {

        @Override
        public boolean preExecute(BaseTask<IuMember> task, Integer taskKey) {
            // The same hook is called with either the real task key or BaseTask.DOMUST. DOMUST
            // dismisses the progress dialog, and any other key shows it.
            if (taskKey.intValue() == BaseTask.DOMUST) {
                DlgHepler.dismissProgressDialog();
            } else {
                DlgHepler.showProgressDialog(LoginActivity.this, null, getResources().getString(R.string.operating));

            }
            return false;
        }

        @Override
        public void onResult(Integer taskKey, TaskResult<IuMember> result) {
            DlgHepler.dismissProgressDialog();
            // Code 1 counts as success; in every case the server message is shown as a toast
            // afterwards.
            if (result.getCode() == 1) {
                IuMember member = result.getData();
                ((BaseApplication) getApplication()).setMember(member);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
                // The trimmed values are stored, matching exactly what doTaskInBackground sent.
                PreferenceTool.storeLoginAndPassword(editor, account.getText().toString().trim(),
                        password.getText().toString().trim());
                PreferenceTool.storeUsername(editor,
                        member.getNickName());
                DbBizManager.getInstance().addMember(member);
                finish();
            }
            showToast(result.getMsg());

        }

        @Override
        public TaskResult<IuMember> doTaskInBackground(Integer taskKey) {
            // The fixed "1" and the lower-cased device id are sent along with the trimmed
            // credentials.
            return TaskManager.getInstance().service.login(account.getText().toString().trim(), password.getText().toString()
                    .trim(), "1", DeviceTool.getDeviceId(LoginActivity.this).toLowerCase());

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that a login task may still be showing when the activity
        // goes away.
        DlgHepler.dismissProgressDialog();
    }

}
