/*
 * Collects a feedback category and text and submits them on a background thread. The three radio
 * buttons map to type codes "1", "2" and "3", with "2" preselected. Submitting shows a progress
 * dialog and sends the type, the text and the app's version name to saveOpinion. The thread
 * reports through a main-thread handler, which shows a success or failure toast, closes the dialog
 * and finishes the screen either way.
 */
package com.velronor.new_v4.product.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.model.FeedBack;
import com.velronor.news.module.R;

/**
 * 反馈
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts at "2" to match the option checked in initView.
     */
    private String type = "2";

    private RadioButton bug;
    private RadioButton proposal;
    private RadioButton other;
    private EditText content;
    
    /**
     * Only a call with isChecked true changes type, but every call clears the text, so switching
     * category discards any typed feedback.
     */
    private CompoundButton.OnCheckedChangeListener onCheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(buttonView.getId() == R.id.bug_title_feed && isChecked) {
                type = "1";
            }else if(buttonView.getId() == R.id.content_title_feed && isChecked) {
                type = "2";
            }else if(buttonView.getId() == R.id.whatever_title_feed && isChecked) {
                type = "3";
            }
            content.setText("");
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                showToast("反馈提交成功！");
            } else {
                showToast("反馈提交失败！");
            }
            DlgHepler.dismissProgressDialog();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);

        initView();
    }

    private void initView() {
        TextView titleTv = (TextView)findViewById(R.id.title);
        titleTv.setText(R.string.title_feedback);

        View leftBtn = findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        Button rightBtn = (Button)findViewById(R.id.right_btn);
        rightBtn.setText("提交");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        
        bug = (RadioButton)findViewById(R.id.bug_title_feed);
        proposal = (RadioButton)findViewById(R.id.content_title_feed);
        other = (RadioButton)findViewById(R.id.whatever_title_feed);
        
        content = (EditText)findViewById(R.id.text_body_feed);
        
        bug.setOnCheckedChangeListener(onCheckChange);
        proposal.setOnCheckedChangeListener(onCheckChange);
        other.setOnCheckedChangeListener(onCheckChange);
        
        // Checking this option also runs onCheckChange, which sets type to "2" and empties the
        // text field.
        proposal.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        case R.id.right_btn:
            submit();
            break;
        }
    }

    private void submit() {
        // The dialog stays up until the handler dismisses it.
        DlgHepler.showProgressDialog(this, null, "反馈提交中...");
        new Thread() {
            @Override
            public void run() {
                try {
                    // The installed app's version name is sent with the feedback.
                    PackageInfo info = getPackageManager().getPackageInfo(
                            getPackageName(), 0);
                    TaskResult<FeedBack> result = TaskManager.getInstance().service.saveOpinion(type, content.getText().toString(), info.versionName, "");
                    // A result code of 1 counts as success and is sent as 200. Any other code, or
                    // any exception such as a missing package entry, sends 0.
                    if(result.getCode() == 1) {
                        handler.sendEmptyMessage(200);
                    }else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }
            };
        }.start();
    }
}
