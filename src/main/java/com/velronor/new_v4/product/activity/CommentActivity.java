/*
 * Shows the comment list for one news item passed in through EXTRA_NEWS_DATA and lets the user
 * post a new comment. Every list load, whether from onCreate, pull-to-refresh, load-more or a
 * completed post, uses the same TaskManager key and the shared commentListListener. The
 * mRefreshOrMore flag, set just before the task starts, steers that listener. Each result replaces
 * or extends mGroup, updates the adapter and writes the server's comment count back into the
 * stored news record. Leaving by the back key or the left title button returns that count to the
 * caller under EXTRA_CHANGE_REPLYCOUNT.
 */
package com.velronor.new_v4.product.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.ActivityIntentTool;
import com.velronor.new_v4.product.adapter.CommentAdapter;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.biz.AddCommentTask;
import com.velronor.new_v4.product.model.Comment;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.product.widget.KeyboardListenLayout;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

/**
 * 评论Activity
 * 
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_NEWS_DATA = "CommentActivity.EXTRA_NEWS_DATA";
    public static final String EXTRA_CHANGE_REPLYCOUNT = "CommentActivity.EXTRA_CHANGE_REPLYCOUNT";

    /**
     * News item whose comments are shown. Its id and type key every request, its title fills the
     * list header, and its reply count is overwritten after each load.
     */
    private NewsHomeAdapter.AdpNewsHomeInterface mData;

    private CommentAdapter mCommentAdapter;
    private XListView mListView;

    private View mFooterPart;
    private KeyboardListenLayout mCommentPart;
    private EditText mCommentEdit;
    private Button mSendCommentBtn;
    private Button mRightBtn;

    /**
     * Comments loaded so far. It is null until the first result arrives, so a load-more request,
     * which reads its page number, depends on an earlier result.
     */
    private Group<Comment> mGroup;

    /**
     * True means the next load appends the following page; false means it reloads from page 1.
     * The load started from onCreate uses its initial value; a posted comment reloads page 1.
     */
    private boolean mRefreshOrMore;

    /**
     * Reads mRefreshOrMore in all three callbacks. Each request therefore sees the value last set
     * by refreshOrLoadMoreNews, or the initial false for the load started in onCreate.
     */
    private AsynTaskListener<Group<Comment>> commentListListener = new AsynTaskListener<Group<Comment>>() {

        @Override
        public boolean preExecute(BaseTask<Group<Comment>> task, Integer taskKey) {
            // For the BaseTask.DOMUST key, stops the load-more indicator when appending and the
            // refresh indicator when reloading.
            if (taskKey == BaseTask.DOMUST) {
                if (mRefreshOrMore) {
                    mListView.stopLoadMore();
                }
                else {
                    mListView.stopRefresh();
                }
            }
            return false;
        }

        @Override
        public void onResult(Integer taskKey, TaskResult<Group<Comment>> result) {
            Group<Comment> data = result.getData();

            // Appending keeps the earlier pages; a refresh discards them and adopts the new group
            // as a whole.
            if (mRefreshOrMore) {
                mGroup.addAll(data);
            }
            else {
                mGroup = data;
            }
            // Paging fields are copied from the latest response, so after page 2 arrives getPage
            // is 2 and the next load-more asks for page 3. On a refresh these calls only reassign
            // mGroup's own values.
            mGroup.setPage(data.getPage());
            mGroup.setSize(data.getSize());
            mGroup.setCount(data.getCount());

            mCommentAdapter.setData(mGroup);
            // Load-more stays enabled only while the group reports further pages, so no request is
            // made past the last one.
            mListView.setPullLoadEnable(mGroup.hasMore());
            
            // 更新评论数量并保存到数据库
            mData.setReplyCount(mGroup.getCount());
            DbBizManager.getInstance().updateNews(mData);
        }

        @Override
        public TaskResult<Group<Comment>> doTaskInBackground(Integer taskKey) {
            // Requests 10 comments per page. A refresh asks for page 1; a load-more asks for the
            // page after the last one loaded, so getPage 1 gives page 2. The news type and id are
            // sent as strings.
            return TaskManager.getInstance().service.getCommentList(
                    String.valueOf(mData.getNewsType()), String.valueOf(mData.getNewsId()), "1",
                    mRefreshOrMore ? mGroup.getPage() + 1 : 1, 10);
        }
    };

    private AddCommentTask mAddCommentTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);

        mData = (NewsHomeAdapter.AdpNewsHomeInterface)getIntent().getSerializableExtra(EXTRA_NEWS_DATA);

        findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
        TextView titleTv = (TextView)findViewById(R.id.title);
        titleTv.setText("评论");

        View leftBtn = findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        mRightBtn = (Button)findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);
        // The right button doubles as a login indicator. Its label is recomputed in onRestart
        // after the login or account screen returns.
        mRightBtn.setText(isNoLogin() ? "未登录" : "已登录");

        mFooterPart = findViewById(R.id.comment_btn);
        mFooterPart.setOnClickListener(this);
        mCommentPart = (KeyboardListenLayout)findViewById(R.id.shortcut_comment_part);
        mCommentEdit = (EditText)findViewById(R.id.edit_comment);
        mCommentPart.setOnKeyboardStateChangedListener(new KeyboardListenLayout.IOnKeyboardStateChangedListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                // 键盘收起时隐藏评论输入区
                if (state == -2) {
                    mCommentPart.setVisibility(View.GONE);
                    mFooterPart.setVisibility(View.VISIBLE);
                }
            }
        });
        mSendCommentBtn = (Button)findViewById(R.id.btn_sendcomment);
        mSendCommentBtn.setOnClickListener(this);

        // AddCommentTask reads the edit box itself and is bound once to this news item's id and
        // type; the send button only calls startTask on it.
        mAddCommentTask = new AddCommentTask(this, mCommentEdit);
        mAddCommentTask.setData(String.valueOf(mData.getNewsId()), String.valueOf(mData.getNewsType()));
        mAddCommentTask.setTaskInterface(new AddCommentTask.TaskInterface() {

            @Override
            public void onComplete() {
                // When posting completes, the list reloads from page 1, so the new comment and the
                // updated count appear and any appended pages are dropped.
                refreshOrLoadMoreNews(false);
            }
        });

        initListView();

        // get commentList
        TaskManager.getInstance().startTask(commentListListener, TaskKey.NEWS_GETCOMMENTLIST_BYID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            goBack();
            break;
        case R.id.right_btn:
            if (isNoLogin()) {
                ActivityIntentTool.gotoActivityNotFinish(this, LoginActivity.class);
            }
            else {
                ActivityIntentTool.gotoActivityNotFinish(this, AccountActivity.class);
            }
            break;
        case R.id.comment_btn:
            showCommentView();
            break;
        case R.id.btn_sendcomment:
            mAddCommentTask.startTask();
            break;
        }
    }

    private void initListView() {
        TextView listTitle = new TextView(this);
        listTitle.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.comment_listtitle_height)));
        listTitle.setGravity(Gravity.CENTER);
        listTitle.setSingleLine(true);
        listTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        listTitle.setBackgroundResource(R.drawable.bar_listitem01_unsel);
        listTitle.setTextColor(getResources().getColor(R.color.gray_content));
        listTitle.setText(mData.getTitle());
        listTitle.setTextSize(18);

        View divider = new View(this);
        divider.setBackgroundResource(R.drawable.divider_line01);

        mListView = (XListView)findViewById(R.id.listview);
        // Both headers, the title row and then the divider, are added before setAdapter, which
        // older ListView versions require.
        mListView.addHeaderView(listTitle);
        mListView.addHeaderView(divider);

        mCommentAdapter = new CommentAdapter(this);
        mListView.setAdapter(mCommentAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                refreshOrLoadMoreNews(false);
            }

            @Override
            public void onLoadMore() {
                refreshOrLoadMoreNews(true);
            }
        });
    }

    /**
     * 刷新/加载更多评论
     * 
     * @param refreshOrLoadMore
     *            true加载更多，false刷新
     */
    public void refreshOrLoadMoreNews(boolean refreshOrLoadMore) {
        // The flag must be set before the task starts because the listener reads it in its
        // background call.
        mRefreshOrMore = refreshOrLoadMore;

        TaskManager tm = TaskManager.getInstance();
        // Any list task still pending under this key is cancelled first, so an older request's
        // mode does not clash with the new flag.
        tm.cancelTask(TaskKey.NEWS_GETCOMMENTLIST_BYID);
        tm.startTask(commentListListener, TaskKey.NEWS_GETCOMMENTLIST_BYID);
    }

    private void showCommentView() {
        // INVISIBLE keeps the footer's space in the layout while the input bar is shown. The
        // keyboard listener makes the footer visible again when it hides the bar.
        mFooterPart.setVisibility(View.INVISIBLE);
        mCommentPart.setVisibility(View.VISIBLE);

        // Focus comes first because showSoftInput opens the keyboard for the focused edit box.
        mCommentEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mCommentEdit, 0);
    }

    private boolean isNoLogin() {
        IuMember iuMember = ((BaseApplication)getApplication()).getMember();
        return iuMember == null;
    }

    private void goBack() {
        // Before any load has completed, no result is set and the caller receives the default
        // canceled result with no count.
        if (mGroup != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CHANGE_REPLYCOUNT, mGroup.getCount());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Updates the login label when returning from LoginActivity or AccountActivity, which are
        // opened without finishing this screen.
        mRightBtn.setText(isNoLogin() ? "未登录" : "已登录");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value;
        // The back key is consumed and routed through goBack so the caller still receives the
        // updated reply count.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            value = true;
        }
        else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }
}
