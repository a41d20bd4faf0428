/*
 * Hosts NewsActivity as an embedded activity inside the container frame and manages the title bar
 * around it. Tapping the title scrolls the embedded list to the top. The left button toggles a
 * share-app dialog whose item indexes 0 to 3 lead to two Weibo shares, an SMS and an email, and
 * the right button opens PersonActivity. A badge shows how many stored messages are unread and is
 * recounted on each restart. Every key press is handed to the parent activity.
 */
package com.velronor.new_v4.product.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronor.new_v4.common.db.DBUtil;
import com.velronor.new_v4.common.tools.ActivityIntentTool;
import com.velronor.new_v4.product.base.BaseActivityGroup;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.new_v4.weibo.WeiboUtil;
import com.velronor.news.module.R;

public class ContentActivity extends BaseActivityGroup implements View.OnClickListener, DialogInterface.OnClickListener {

    private FrameLayout mContainer;

    private Dialog mShareAppDialog;
    
    private TextView unreadMsg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout);
        
        initView();
    }
    
    private void initView() {
        TextView titleTv = (TextView)findViewById(R.id.title);
        titleTv.setText(R.string.content_chosen);
        // The cast to NewsActivity holds because onTabChanged embeds only that activity.
        titleTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ((NewsActivity)getCurrentActivity()).setSelectionTop();
            }
        });
        
        View leftBtn = findViewById(R.id.left_btn);
        // Replaces the layout's size with wrap_content on both axes, so the share drawable set
        // next determines the button's size.
        leftBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        leftBtn.setBackgroundResource(R.drawable.btn_appshare_unsel);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        
        View rightBtn = findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.btn_person_unsel);
        rightBtn.setOnClickListener(this);
        
        unreadMsg = (TextView) findViewById(R.id.msg_count);
        initUnreadMessage();
        
        // The activity itself receives the dialog's item clicks through its
        // DialogInterface.OnClickListener overload.
        mShareAppDialog = DlgHepler.createShareAppDialog(this, this);
        
        mContainer = (FrameLayout)findViewById(R.id.container);
        // Index 0 is the only tab ever shown and becomes the local activity id "0".
        onTabChanged(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // The same button both opens and closes the share dialog.
                if (mShareAppDialog.isShowing()) {
                    mShareAppDialog.dismiss();
                }
                else {
                    mShareAppDialog.show();
                }
                break;
            case R.id.right_btn:
                ActivityIntentTool.gotoActivityNotFinish(this, PersonActivity.class);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped item; indexes outside 0 to 3 do nothing.
        switch (which) {
        case 0:
            WeiboUtil.shareWeibo(this, false, 1,  getString(R.string.shareapp_wbsina), null);
            break;
        case 1:
            WeiboUtil.shareWeibo(this, false, 2, getString(R.string.shareapp_wbtencent), null);
            break;
        case 2:
            // An smsto URI without a number opens a message composer with only the body filled in.
            Uri smsToUri = Uri.parse("smsto:");
            Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
            smsIntent.putExtra("sms_body", getString(R.string.shareapp_sms_content));
            startActivity(smsIntent);
            break;
        case 3:
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            // The message/rfc822 type limits the matching apps to those that handle email.
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareapp_email_title));
            email.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareapp_email_content));
            startActivity(email);
            break;
        }
    }
    
    private void onTabChanged(int index) {
        // Old views are removed first so that only the newly started activity's window is shown.
        mContainer.removeAllViews();
        Window news = getLocalActivityManager().startActivity(String.valueOf(index),
                new Intent(this, NewsActivity.class));
        mContainer.addView(news.getDecorView());
    }
    
    private void initUnreadMessage() {
        // Counts stored messages whose isRead column is 0. With 3 unread, the badge shows "3";
        // with 0, it is hidden entirely.
        long unreadCount = DBUtil.getRowCount(IuMessage.class, "isRead=0");
        if(unreadCount > 0) {
            unreadMsg.setVisibility(View.VISIBLE);
            unreadMsg.setText(String.valueOf(unreadCount));
        }else {
            unreadMsg.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, goes to the parent activity, and its answer is returned
        // unchanged.
        return getParent().onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recounts on return so the badge follows the current database state.
        initUnreadMessage();
    }
}
