/*
 * Shows one item from a list of game code offers in a web view and lets the user reserve it or
 * claim a code for it, depending on the list type it was opened with. The intent carries the type,
 * the starting position and the whole list, and setPageData moves through that list by a delta,
 * loading the page for each item's kid. Claiming runs impluseResultListener through this
 * activity's TaskManager. Its background step requests a result for the logged-in member and the
 * current kid. On success, onResult stores a message in the database and shows a dialog whose
 * positive button opens that message. pos is the shared cursor read by the page loader, the
 * reserve button and the background claim request.
 */
package com.velronor.new_v4.product.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.db.center.DbService;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.biz.DetailOnTouchListener;
import com.velronor.new_v4.product.biz.DetailWebViewClient;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.ImpluseResult;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.news.module.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * class name：ImpluseDetailActivity <BR>
 * class description：i游详情 <BR>
 * PS： <BR>
 */
public class ImpluseDetailActivity extends BaseActivity implements View.OnClickListener,
        DetailOnTouchListener.DetailFunctionListener {

    /**
     * Page address prefix; the current item's kid is appended to it to form the detail page
     * address.
     */
    public static final String GET_IMPLUSE_BASEURL = "http://fh.gamesite.example/center/keyDesc/kid/";

    public static final String EXTRA_TYPE = "ImpluseDetailActivity.EXTRA_TYPE";
    public static final String EXTRA_POSITION = "ImpluseDetailActivity.EXTRA_POSITION";   
    public static final String EXTRA_NEWS_LIST = "NewsDetailActivity.EXTRA_NEWS_LIST"; 
    
    /**
     * Id passed to showDialog; onCreateDialog ignores the id and always builds the claim-success
     * dialog.
     */
    private static int DIALOG_TYPE = 10012;

    private WebView webView;  
    private View loadFail, proBar;
    float mLastMotionX;
    float mLastMotionY;
    private int mType;
    private int pos;
    private List<ImpluseNews> mList;
    private TaskManager taskManager = new TaskManager(this);
    private String messageTag;
    private View header_part ;    
    
    private AsynTaskListener<ImpluseResult> impluseResultListener = new AsynTaskListener<ImpluseResult>(){
        @Override
        public boolean preExecute(BaseTask<ImpluseResult> task, Integer tag) {
            // With the DOMUST tag the progress dialog is dismissed, and with any other tag it is
            // shown, so this one callback opens and closes the dialog around the claim request.
            if(tag == BaseTask.DOMUST){
                DlgHepler.dismissProgressDialog();
            }else{
                DlgHepler.showProgressDialog(ImpluseDetailActivity.this, null, "领取中，请稍等...");
            }
            return false;
        }

        @Override
        public void onResult(Integer taskKey,
                TaskResult<ImpluseResult> result) {
            ImpluseResult data = result.getData();
            int status = data.getStatus();
            // Status 1 is treated as a successful claim; any status above 1 shows the server's
            // message as a centred toast, and status 0 or below gives no feedback.
            if(status == 1){
                // 将领取关联消息加入到数据库中
                int claimedPos = 0;    
                // The result carries the kid, not a position, so the list is searched for the
                // matching item; if none matches, claimedPos stays 0 and the first item's title
                // goes into the message.
                for ( int i =0; i< mList.size(); i++ ) {
                    if(mList.get(i).getKid() == data.getKid()) {
                        claimedPos = i;
                        break;
                    }
                }
                IuMessage msg = new IuMessage();
                msg.setType(2);
                msg.setContent("亲爱的i游新闻用户： \n  您所领取的 《" + mList.get(claimedPos).getTitle() + "》CDKey为:" + data.getCdkey());
                // createTime is milliseconds since the epoch, as a string. It is stored on the
                // message and also built into messageTag so the dialog can find this exact message
                // later; type 2 and time 123456 give the tag "2,123456".
                String createTime = String.valueOf(new Date().getTime());
                msg.setCreateTime(createTime);
                DbBizManager.getInstance().addMessage(msg);
                // 弹出确认Dialog
                messageTag = "2" + "," + createTime;
                showDialog(DIALOG_TYPE);
                
            }else if(status > 1){
                Toast toast=Toast.makeText(ImpluseDetailActivity.this, data.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        @Override
        public TaskResult<ImpluseResult> doTaskInBackground(Integer taskKey) {
            // Runs off the UI thread and reads pos and the member when it runs, so the claim is
            // for whichever item is current then; the claim button starts the task only when a
            // member with a positive id exists.
            return taskManager.service.getImpluseResult(String.valueOf(((BaseApplication)getApplication()).getMember().getId()), String.valueOf(mList.get(pos).getKid()));
        }
    };
    
    /**
     * 
     * {@inheritDoc}.
     *
     * @param savedInstanceState
     * @see com.velronor.new_v4.product.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.impluse_detail_layout);

        initData();
        
        // An empty list leaves nothing to show, so the screen closes before any view is set up;
        // otherwise setPageData(0) loads the item at the incoming position.
        if(mList.size() == 0) {
            finish();
        } else {
            initView();
            setPageData(0);
        }
    }
    
    private void initData() {
        // A missing type defaults to 0, which takes the claim branch, because only TYPE_SCHEDULE
        // selects reserving; a missing position defaults to the first item.
        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        pos = getIntent().getIntExtra(EXTRA_POSITION, 0);
        mList = (ArrayList<ImpluseNews>) getIntent().getSerializableExtra(EXTRA_NEWS_LIST);
    }    
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
        ((TextView)findViewById(R.id.title)).setText("i游发号");
        View leftBtn = findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        
        Button rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setVisibility(Button.VISIBLE);
        // The right button's action depends on the list type: the reserve branch only marks the
        // item locally, while the other branch claims a code over the network.
        if(mType == ImpluseActivity.TYPE_SCHEDULE) {    // 预定
            rightBtn.setText("预定");
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast toast=Toast.makeText(ImpluseDetailActivity.this, "预定成功！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The toast is shown before the write; the current item is flagged with
                    // isSchedule 1 and saved through DbBizManager, with no server call.
                    ImpluseNews news = mList.get(pos);
                    news.setIsSchedule(1);
                    DbBizManager.getInstance().updateImpluseNews(news);
                }
            });
        } else {    // 领取
            rightBtn.setText("领取");
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IuMember member = ((BaseApplication) getApplication()).getMember();
                    // A missing member, or an id of 0 or less, sends the user to the login screen;
                    // the claim is not retried automatically after login.
                    if ((member != null) && (member.getId() > 0)) {
                        taskManager.startTask(impluseResultListener, TaskKey.IMPLUSE_GETRESULT_BYKID);
                    } else {
                        // 登录之后才能领取
                        Intent intent = new Intent(ImpluseDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
        
        header_part = findViewById(R.id.titlebar);
        loadFail = findViewById(R.id.load_fail);   
        proBar = findViewById(R.id.proBar);
        
        // Swipes and taps on the web view reach this activity through DetailFunctionListener,
        // which calls setPageData and setFullScreen.
        DetailOnTouchListener onTouchListener = new DetailOnTouchListener();
        onTouchListener.setDetailFunctionListnener(this);
        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The web view client gets the load-failure view and the progress bar, so it can show or
        // hide them as pages load.
        webView.setWebViewClient(new DetailWebViewClient(loadFail, proBar));
        webView.setOnTouchListener(onTouchListener);
        WebSettings webSettings = webView.getSettings();

        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public void setPageData(int delta) {
        // The cursor moves only when the target index is in range. With 5 items and pos 4, a delta
        // of +1 gives 5, which is past the end, so pos stays 4 and a toast is shown. With pos 2, a
        // delta of -1 loads index 1.
        int position = pos + delta;
        if(position < 0) {
            showToast("已经是首页了");
        } else if(position >= mList.size()) {
            showToast("已经是末页了");
        } else {
            pos = position;
            // 更新webView
            webView.loadUrl(GET_IMPLUSE_BASEURL + mList.get(pos).getKid());
        }
    }
    
    @Override
    public void setFullScreen() {
        // Toggles the title bar, so the web view gets the whole screen while the bar is hidden.
        if(header_part.isShown()) {
            header_part.setVisibility(View.GONE);
        } else {
            header_part.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * {@inheritDoc}.
     *
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // messageTag is read when the button is clicked, not when the dialog is built, so a reused
        // dialog still looks up the latest claim's message.
        return new AlertDialog.Builder(ImpluseDetailActivity.this)
                    .setTitle("领取成功，请到个人中心-消息中查看。")
                    .setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            DbService instance = DbBizManager.getInstance();
                            // The message is looked up by the type-and-time tag built in onResult,
                            // then passed to SysMessageDetailActivity for display.
                            IuMessage message = instance.getMessage(messageTag).get(0);
                            if (message != null) {
                                Intent intent = new Intent(ImpluseDetailActivity.this, SysMessageDetailActivity.class);
                                intent.putExtra(SysMessageDetailActivity.EXTRA_MESSAGE, message);
                                startActivity(intent);
                            }
                        }
                    }).setNegativeButton("稍后再去", null).create();
    }

}
