/*
 * Submits the text of a comment field as a comment on one news item through the shared task
 * manager. Call setData with the item id and type, then startTask. A field that is empty after
 * trimming is rejected with a toast and no task starts. The task manager calls preExecute as the
 * task starts, doTaskInBackground for the service call, and onResult with the reply. A later
 * preExecute call with the finishing key closes the progress dialog and notifies the optional
 * TaskInterface.
 */
package com.velronor.new_v4.product.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.model.Comment;
import com.velronor.new_v4.product.model.IuMember;

/**
 * 提交评论task
 */
public class AddCommentTask implements
        AsynTaskListener<Comment> {

    private Activity  mActvity;
    private EditText  mCommentEdit;
    private String    mNewsId;
    private String    mNewsType;
    /**
     * Optional; notified only when preExecute receives the finishing key.
     */
    private TaskInterface mTaskInterface;
    
    public AddCommentTask(Activity act, EditText commentEditText) {
        mActvity = act;
        mCommentEdit = commentEditText;
    }
    
    public void setData(String id , String type){
        mNewsId = id;
        mNewsType = type;
    }

    /**
     * 执行添加评论动作
     */
    public void startTask() {
        // Trimming makes whitespace-only input count as empty: "   " becomes "" and only the toast
        // is shown.
        String content = mCommentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mActvity, "评论不能为空", Toast.LENGTH_SHORT).show();
        } else {
            TaskManager.getInstance().startTask(
                    this, TaskKey.NEWS_ADDCOMMENT_BYID);
        }
    }

    @Override
    public boolean preExecute(BaseTask<Comment> task, Integer taskKey) {
        // -200 signals that the task has finished
        if (taskKey.intValue() == BaseTask.DOMUST) {
            DlgHepler.dismissProgressDialog();
            if(mTaskInterface != null)
                mTaskInterface.onComplete();
        } else {
            // Any other key means the task is starting, so a progress dialog covers the screen
            // until the finishing call dismisses it.
            DlgHepler.showProgressDialog(mActvity, null, "评论提交中...");
        }
        return false;
    }

    @Override
    public void onResult(Integer taskKey, TaskResult<Comment> result) {
        // The field is cleared and the message from the result is toasted, whatever that message
        // says.
        mCommentEdit.setText("");
        Toast.makeText(mActvity, result.getMsg(), Toast.LENGTH_SHORT).show();
        // 再评论完成后，关闭软键盘
        InputMethodManager inputManager = 
                (InputMethodManager)mActvity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the comment field's window token, so the field must still
        // be attached to the window.
        inputManager.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
    }

    @Override
    public TaskResult<Comment> doTaskInBackground(Integer taskKey) {
        BaseApplication application = (BaseApplication) mActvity
                .getApplication();
        // With no member logged in, userId stays null and is passed to the service as null.
        IuMember member = application.getMember();
        String userId = null;
        if (null != member) {
            userId = String.valueOf(member.getId());
        }
        // The field is read again here rather than reusing the text checked in startTask, so
        // anything typed in the meantime is what gets sent.
        return TaskManager.getInstance().service.addComment(mNewsType, mNewsId, mCommentEdit.getText()
                .toString().trim(), userId);
    }
    
    public void setTaskInterface(TaskInterface iface){
        mTaskInterface = iface;
    }
    
    public interface TaskInterface{
        public void onComplete();
    }
}
