/*
 * Links a Tencent Weibo (QQ) account to the current member or signs in with it, and revokes that
 * authorization. bindAccount gets the QQ profile from getQqInfo as one "name,nick,sex" string. It
 * then either updates the member's Tencent value or registers and logs in with the name. On
 * success it sets the QQ lock, clears the Sina lock, saves the name and tokens in the default
 * SharedPreferences and updates the application's member. unbindAccount posts a revoke request and
 * reads "ret" from the JSON reply.
 */
package com.velronor.new_v4.weibo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.DeviceTool;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.weibo.qq.api.RequestAPI;
import com.velronor.new_v4.weibo.qq.api.User_API;
import com.velronor.new_v4.weibo.qq.beans.QParameter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册微博账号
 *
 */
public class BindAccountUtil {
	
	/**
	 * 注册账户
	 * @param activity
	 * @param userinfo
	 * @param isBind
	 */
	public static void bindAccount(final Activity activity, final UserInfo userinfo, final boolean isBind) {
		// The QQ lookup and server calls run off the UI thread; the progress dialog spans the
		// whole task, and the activity (unless a tab embeds it) is finished afterwards, whatever the outcome.
		new AsyncTask<Void, Void, String>(){
        	
			@Override
			protected void onPreExecute() {			
				DlgHepler.showProgressDialog(activity, null, null);
			}
			
			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				
				BaseApplication app = (BaseApplication)activity.getApplication();
				IuMember member = app.getMember();
				
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
				final SharedPreferences.Editor editor = sp.edit();
				
				// With no userinfo, or when the profile does not split into exactly three fields,
				// msg stays null and no toast is shown.
				if (null != userinfo ) {

					// getQqInfo returns "" when anything fails, and "".split(",") yields a single
					// element, so the length check below rejects it.
					String info = getQqInfo(userinfo.getToken(), userinfo.getTokenSecret());
					// A name or nickname containing a comma also yields more than three parts and
					// is skipped.
					String infos[] = info.split(",");
					if (infos.length == 3) {
						//性别：1保持为1，其余都转换为2
						if (infos[2].equals("1")) {
							infos[2] = "1";//男
						} else {
							infos[2] = "2";// 女生和不知道的都设为女
						}
						TaskManager taskManager = TaskManager.getInstance();
						
						if (isBind) {
							//绑定QQ账号
							TaskResult<IuMember> result = taskManager.service.updateMember(String.valueOf(member.getId()), null, infos[0], null, null);
							
							// The failure text is preset and replaced only when code is 1 and the
							// names match.
							msg = "腾讯微博绑定失败";
							if (result.getCode() == 1) {
								IuMember resultMember = result.getData();
								if (infos[0].equals(resultMember.getTencentWeiBo())) {//绑定成功
									// The lock flags go through editor, while the name and tokens
									// go through a fresh editor from sp.edit().
									PreferenceTool.setWeiboQQLock(editor, 1);
									PreferenceTool.setWeiboSinaLock(editor, 0);
									PreferenceTool.setWeiboQQ(sp.edit(), infos[0], userinfo.getToken(), userinfo.getTokenSecret());
									app.setMember(resultMember);
									DbBizManager.getInstance().addMember(resultMember);
									msg = "腾讯微博绑定成功";
								}
							}
						} else {
							//QQ账号登陆
							TaskResult<IuMember> result = taskManager.service.register(infos[0], "", "3", infos[2], infos[1]);
							
							msg = "腾讯账户登陆失败";
							// Codes 1 and 2 both go on to log in, but only 1 records the
							// register_success event; any other code keeps the failure text.
							if (result.getCode() == 1 || result.getCode() == 2) {
								if (result.getCode() == 1) {
									MobclickAgent.onEvent(activity, "register_success");
								}
								
								//账号注册成功，登陆获取用户信息
								IuMember loginMember = taskManager.service.login(infos[0], "", "3", DeviceTool.getDeviceId(activity).toLowerCase()).getData();

								if (loginMember!=null && loginMember.getId() > 0) {
									PreferenceTool.setWeiboQQLock(editor, 1);
									PreferenceTool.setWeiboSinaLock(editor, 0);
									PreferenceTool.setWeiboQQ(sp.edit(), infos[0], userinfo.getToken(), userinfo.getTokenSecret());
									app.changeMember(loginMember);
									msg = "腾讯账户登陆成功";
								}
							}
						}
	         		}
	         	}
				return msg;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
				}
				
				DlgHepler.dismissProgressDialog();
				if (!activity.isChild()) activity.finish();
			}
			
        }.execute(new Void[]{});	
	}
	
	/**
	 * 解绑账户
	 * @param activity
	 */
	public static void unbindAccount(final Activity activity, final String token, final String tokenSecret) {
		// Revokes the QQ authorization in the background; the progress dialog spans the task, and a
		// toast tells the outcome. A request that throws returns null and counts as a failure.
		new AsyncTask<Void, Void, String>(){

			@Override
			protected void onPreExecute() {			
				DlgHepler.showProgressDialog(activity, null, null);
				
			}

			@Override
			protected String doInBackground(Void... params) {
				//调用解绑授权
				String request = "http://open.t.qq.com/api/auth/revoke_auth";
				// Uses the same callback string as getQqInfo and WeiboUtil; only the token and
				// secret differ per call.
				com.velronor.new_v4.weibo.qq.beans.OAuth oauth = new com.velronor.new_v4.weibo.qq.beans.OAuth("QWeibo4android://OAuthActivity");
				
				oauth.setOauth_token(token);
				oauth.setOauth_token_secret(tokenSecret);
				
				List<QParameter> parameters = new ArrayList<QParameter>();
				parameters.add(new QParameter("format", "json"));
				
				String result = null;
				try {
					result = new RequestAPI().postContent(request, parameters, oauth);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				DlgHepler.dismissProgressDialog();
				boolean success = false;
				// Returning early keeps a null body away from the JSONObject constructor.
				if (result == null) {
					Toast.makeText(activity, "腾讯微博解绑失败", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String retValue = jsonObject.getString("ret");
					
					// Only a ret of "0" counts as success; a body that is not JSON or lacks ret
					// throws JSONException and leaves success false.
					success = "0".equals(retValue);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(activity, success ? "腾讯微博解绑成功" : "腾讯微博解绑失败", Toast.LENGTH_SHORT).show();
			}			
        }.execute(new Void[]{});	
	}
	
	
	/**
	 * 获取账户信息
	 * @param oauth_token
	 * @param oauth_token_secret
	 * @return
	 */
	private static String getQqInfo(String oauth_token, String oauth_token_secret){
		// Stays empty if the API call or JSON parsing throws before the first field is read.
		String info = "";
		
		com.velronor.new_v4.weibo.qq.beans.OAuth oauth = new com.velronor.new_v4.weibo.qq.beans.OAuth("QWeibo4android://OAuthActivity");
		oauth.setOauth_token(oauth_token);
		oauth.setOauth_token_secret(oauth_token_secret);

		try {
			String userInfo = new User_API().info(oauth, "json");
			JSONObject json = new JSONObject(userInfo);
			JSONObject data = json.getJSONObject("data");
			// Fields are joined as name, nick, sex, which bindAccount reads as indexes 0, 1 and 2.
			// If a later key is missing, the exception leaves a partial string with fewer than
			// three fields.
			info = data.getString("name");//英文名
			info += "," + data.getString("nick");//昵称
			info += "," + data.getString("sex"); //性别
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null".
			Log.i("BindAccountActivity", String.valueOf(e.getMessage()));
		}
		
		return info;
	}

}
