/*
 * Handles the result of the Sina Weibo OAuth dialog. On success it sets the new token on the
 * shared Weibo instance. It then either binds the fetched Weibo uid to the current member or
 * registers and logs in a member by that uid, using the Weibo nickname and gender. Both paths set
 * the Sina lock, clear the QQ lock and write uid, token and expiry through one preferences editor.
 * The uid and profile requests are made directly inside onComplete and read the token stored
 * first. Error, cancel and exception callbacks only show a toast.
 */
package com.velronor.new_v4.weibo.sina;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.DeviceTool;
import com.velronor.new_v4.product.model.IuMember;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博授权回调接口
 */
public class AuthDialogListener implements WeiboDialogListener {

    /**
     * Context for requests, preferences and toasts; it is finished after onComplete unless it is a
     * child activity.
     */
    private Activity mActivity;

    /** 用于区分是登陆还是绑定操作 */
    private boolean mIsBind;

    public AuthDialogListener(Activity activity, boolean isBind) {
        mActivity = activity;
        mIsBind = isBind;
    }

    /**
     * Whatever happens, a toast is shown and the activity finishes (unless a tab embeds it); any exception below is only
     * logged, leaving the failure message in place.
     */
    public void onComplete(Bundle values) {
        // Bundle.getString gives null for a missing key, and that null is passed on into the
        // token.
        String token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");

        AccessToken accessToken = new AccessToken(token, Weibo.getAppSecret());

        accessToken.setExpiresIn(expiresIn);

        // 用于以后调微博API
        Weibo.getInstance().setAccessToken(accessToken);

        // This stays the failure text unless a branch reaches its end, so an exception or a
        // rejected code leaves it shown.
        String returnMessage = "新浪账户登陆失败";

        BaseApplication application = (BaseApplication) mActivity.getApplication();

        try {
            if (mIsBind) {
                // The request uses the token set just above on the shared instance, so that step
                // must come first.
                String uid = getUid(mActivity);
                // Only the third argument is filled, with the uid; the others are null.
                application.updateMember(null, null, uid, null);

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();

                // 锁定使用新浪的用户
                PreferenceTool.setWeiboSinaLock(editor, 1);
                // Clearing the QQ lock leaves Sina as the only marked account.
                PreferenceTool.setWeiboQQLock(editor, 0);
                PreferenceTool.setWeiboSina(editor, uid, accessToken.getToken(), String.valueOf(accessToken.getExpiresIn()));

                returnMessage = "新浪账户绑定成功";
            } else {
                String uid = getUid(mActivity);
                String[] nickNameAndSex = getNameAndSex(mActivity, uid);

                IuMember iuMember;
                TaskManager taskManager = TaskManager.getInstance();
                // The array order is reversed here: the gender code (index 1) goes before the
                // nickname (index 0).
                TaskResult<IuMember> taskResult = taskManager.service.register(uid, "", "2",
                        nickNameAndSex[1], nickNameAndSex[0]);

                // Codes 1 and 2 both go on to login, but only 1 records the register event; any
                // other code skips login.
                if (taskResult.getCode() == 1 || taskResult.getCode() == 2) {
                    if (taskResult.getCode() == 1) {
                        // 注册成功事件
                        MobclickAgent.onEvent(mActivity, "register_success");
                    }
                    // The device id is lowercased before it is sent.
                    taskResult = taskManager.service.login(uid, "", "2",
                            DeviceTool.getDeviceId(mActivity).toLowerCase());
                    if (taskResult.getCode() == 1) {
                        iuMember = taskResult.getData();
                        // The Weibo nickname replaces whatever the login response held.
                        iuMember.setNickName(nickNameAndSex[0]);

                        application.changeMember(iuMember);

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                                mActivity).edit();

                        // 锁定使用新浪的用户
                        PreferenceTool.setWeiboSinaLock(editor, 1);
                        PreferenceTool.setWeiboQQLock(editor, 0);

                        // Here the stored id comes from the member returned by login, not from the
                        // fetched uid.
                        PreferenceTool.setWeiboSina(editor, iuMember.getSinaWeiBo(),
                                accessToken.getToken(), String.valueOf(accessToken.getExpiresIn()));

                        // 登陆成功的消息
                        returnMessage = "新浪账户登陆成功";
                    }
                }
            }
        } catch (Exception e) {
            // Appending "" turns a null message into the text "null".
            Log.e("LoginActivity", e.getMessage() + "");
        }
        Toast.makeText(mActivity, returnMessage, Toast.LENGTH_SHORT).show();
        // A child activity, embedded in a parent, is left open.
        if (!mActivity.isChild()) mActivity.finish();
    }

    public void onError(DialogError e) {
        Toast.makeText(mActivity, "微博账户验证失败,请重试！", Toast.LENGTH_SHORT).show();
        e.printStackTrace();
    }

    public void onCancel() {
        Toast.makeText(mActivity, "微博账户验证失败,请重试！", Toast.LENGTH_SHORT).show();
    }

    public void onWeiboException(WeiboException e) {
        Toast.makeText(mActivity, "微博账户验证失败,请重试！", Toast.LENGTH_SHORT).show();
        e.printStackTrace();
    }

    /**
     * This sends a GET to account/get_uid.json with the app key as source. It throws JSONException
     * if the reply has no uid.
     */
    private static String getUid(Activity context) throws WeiboException, JSONException {
        String url = Weibo.SERVER + "account/get_uid.json";
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("source", Weibo.getAppKey());
        String rlt = Weibo.getInstance().request(context, url, bundle, "GET",
                Weibo.getInstance().getAccessToken());
        JSONObject obj = new JSONObject(rlt);
        return obj.getString("uid");
    }

    /**
     * It returns {screen_name, gender code} for the uid.
     */
    private static String[] getNameAndSex(Activity context, String uid) throws WeiboException,
            JSONException {
        String[] nickNameAndSex = new String[2];
        String url = Weibo.SERVER + "users/show.json";
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("source", Weibo.getAppKey());
        bundle.add("uid", uid);
        String rlt = Weibo.getInstance().request(context, url, bundle, "GET",
                Weibo.getInstance().getAccessToken());
        JSONObject obj = new JSONObject(rlt);

        // 昵称
        nickNameAndSex[0] = obj.getString("screen_name");
        // 性别
        nickNameAndSex[1] = obj.getString("gender");
        // Only "m" maps to "1"; any other value, for example "f", maps to "2".
        if (nickNameAndSex[1].equals("m")) {
            // 男
            nickNameAndSex[1] = "1";
        } else {
            // 女
            nickNameAndSex[1] = "2";
        }
        return nickNameAndSex;
    }
}
