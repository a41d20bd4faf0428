/*
 * Lets the user edit and send a share text to one of two microblog services, chosen by the
 * EXTRA_TYPE value in the intent. The source URL and file name from the intent are passed through
 * unchanged. A counter shows how many of 100 characters remain. The right button reads post or log
 * in depending on whether a member is signed in, and a tap on it hands the text to
 * WeiboUtil.shareNewsWeibo in either state.
 */
package com.velronor.new_v4.product.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.weibo.WeiboUtil;
import com.velronor.news.module.R;

/**
 * 微博分享
 */
public class WbShareActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_TYPE = "WbShareActivity.EXTRA_TYPE";
    public static final String EXTRA_SOURCEURL = "WbShareActivity.EXTRA_SOURCEURL";
    public static final String EXTRA_FILENAME = "WbShareActivity.EXTRA_FILENAME";
    public static final String EXTRA_CONTENT = "WbShareActivity.EXTRA_CONTENT";

    private int mWeiboType;
    private String mSourceUrl;
    private String mFileName;

    private EditText mContentEdit;
    private TextView mCountTv;
    private Button mRightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbshare_layout);

        mWeiboType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        mSourceUrl = getIntent().getStringExtra(EXTRA_SOURCEURL);
        mFileName = getIntent().getStringExtra(EXTRA_FILENAME);

        mContentEdit = (EditText) findViewById(R.id.content);
        // The passed content is wrapped in 【】; a missing extra is concatenated as the text null.
        mContentEdit.setText("【" + getIntent().getStringExtra(EXTRA_CONTENT) + "】");
        mCountTv = (TextView) findViewById(R.id.count);

        // The remaining count is 100 minus the current length: 10 characters of content plus the
        // two brackets leave 88. Nothing here stops the count going below zero.
        mCountTv.setText("您还可以输入" + (100 - mContentEdit.getText().length()) + "字");
        // Puts the cursor after the prefilled text.
        mContentEdit.setSelection(mContentEdit.getText().length());
        mContentEdit.requestFocus();
        mContentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit from the whole current length.
                mCountTv.setText("您还可以输入" + (100 - mContentEdit.getText().length()) + "字");
               
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });

        // 类型 1 为新浪微博
        ((TextView) findViewById(R.id.title)).setText(mWeiboType == 1 ? "分享至新浪微博"
                : "分享至腾讯微博");

        View leftBtn = findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        mRightBtn = (Button) findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        // The label reflects the login state at creation and is refreshed in onRestart.
        mRightBtn.setText(isLogin() ? "发表" : "登录");
        mRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                // Called whether or not a member is logged in; only the label differs between the
                // two states.
                WeiboUtil.shareNewsWeibo(this, mWeiboType, mSourceUrl, mContentEdit.getText()
                        .toString(), mFileName);
                break;
        }
    }

    private boolean isLogin() {
        BaseApplication app = (BaseApplication) getApplication();
        IuMember member = app.getMember();
        // Logged in means a member object with an id above zero.
        return member != null && member.getId() > 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reapplied on return, since the login state may change while another activity is in
        // front.
        mRightBtn.setText(isLogin() ? "发表" : "登录");
    }
}
