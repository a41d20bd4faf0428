/*
 * Posts text, optionally with an image, to Sina or Tencent Weibo for the logged-in member.
 * shareNewsWeibo appends the link and a platform tag, then calls shareWeibo. shareWeibo requires
 * the platform's lock flag and a stored comma-joined account string whose first part matches the
 * member's account; otherwise it shows a toast and calls OAuth.wbOAuth. A worker thread sends the
 * post and reports a code through a Handler, and handlerWeiboResult turns that code into a toast.
 * update and upload build the Sina request parameters.
 */
package com.velronor.new_v4.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.common.tools.DeviceTool;
import com.velronor.new_v4.common.tools.DisplayTool;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.weibo.qq.api.T_API;
import com.velronor.new_v4.weibo.sina.AccessToken;
import com.velronor.new_v4.weibo.sina.Oauth2AccessTokenHeader;
import com.velronor.new_v4.weibo.sina.Utility;
import com.velronor.new_v4.weibo.sina.Weibo;
import com.velronor.new_v4.weibo.sina.WeiboException;
import com.velronor.new_v4.weibo.sina.WeiboParameters;

/**
 * 微博分享管理者
 */
public class WeiboUtil {
	
	/**
	 * Platform codes passed as weiboType; any other value falls through to the final bind prompt
	 * in shareWeibo.
	 */
	public final static int WEIBOTYPE_SINA = 1;
	public final static int WEIBOTYPE_TENCENT = 2;

	/**
	 * 分享新闻微博
	 * @param activity
	 * @param url	原文链接
	 * @param content	分享内容
	 * @param fileAbsolutePath	分享图片路径
	 */
	public static void shareNewsWeibo(Activity activity, int weiboType, String url, String content, String fileAbsolutePath) {
		// A null content becomes empty so the concatenation below does not start with the text
		// "null".
		if (content == null) {
			content = "";
		}
		
		// The url follows the content directly with no separator, then a platform-specific mention
		// tag; passing true makes a successful share close the activity.
		content += url + (WeiboUtil.WEIBOTYPE_TENCENT == weiboType ? " (@iyouxinwen)" : " (@i游新闻微博)");
		WeiboUtil.shareWeibo(activity, true, weiboType, content, fileAbsolutePath);
	}
	
	/**
	 * 分享微博
	 * @param activity
	 * @param completeFinish	成功分享后是否关闭界面
	 * @param weiboType	微博类型
	 * @param content	分享内容
	 * @param fileAbsolutePath	分享图片路径
	 */
	public static void shareWeibo(final Activity activity, final boolean completeFinish, final int weiboType, final String content, final String fileAbsolutePath) {
		BaseApplication app = (BaseApplication)activity.getApplication();
		final IuMember member = app.getMember();
		
		// Only a member with a positive id may share; anyone else goes to OAuth.wbOAuth with false
		// instead of true.
		if (member != null && member.getId() > 0) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
			if ((WEIBOTYPE_TENCENT == weiboType) 
					&& (sp.getInt(PreferenceTool.PREFERENCE_WEIBO_QQ_LOCK, 0) == 1)) {
				//腾讯微博 token
				final String token = sp.getString(PreferenceTool.PREFERENCE_WEIBO_QQ, "");
				// The stored Tencent value is read as account, token and secret; args[1] and
				// args[2] are used by the worker thread.
				final String[] args = token.split(",");
				
				// An empty stored value, or an account that differs from the member's Tencent
				// value, is handled as unbound.
				if (!"".equals(token) && args[0].equals(member.getTencentWeiBo())) {
					DlgHepler.showProgressDialog(activity, null, "提交中...");
					
					// The Handler is bound to the calling thread's looper, so handlerWeiboResult
					// runs there and not on the worker thread.
					final Handler handler = new Handler(){
		    			@Override
		    			public void handleMessage(Message msg) {
		    				handlerWeiboResult(activity, completeFinish, msg);
		    			}
		        	};
					
		    		new Thread() {
						@Override
						public void run() {
							WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
							// The IP is sent as the decimal text of the int WifiManager returns,
							// not in dotted form.
							String ip = String.valueOf(wifiManager.getConnectionInfo().getIpAddress());
							
							com.velronor.new_v4.weibo.qq.beans.OAuth oauth = new com.velronor.new_v4.weibo.qq.beans.OAuth("QWeibo4android://OAuthActivity");
							oauth.setOauth_token(args[1]);
							oauth.setOauth_token_secret(args[2]);
							
							T_API tapi = new T_API();
							try {
								// The image is sent only when a path is given and the SD card is
								// usable; otherwise the text alone is posted.
								if (fileAbsolutePath != null && DeviceTool.isSDCardUsable()) {
									tapi.add_pic(oauth, "json", content, ip, "", "", fileAbsolutePath);
								} else {
									tapi.add(oauth, "json", content, ip, "", "");
								}
								
								// 200 signals success; any exception sends 0, which
								// handlerWeiboResult shows as a failure.
								handler.sendEmptyMessage(200);
							} catch (Exception e) {
								handler.sendEmptyMessage(0);
							}
						}
					}.start();
				} else {
					DisplayTool.showLongToast(activity, "请先绑定微博账号");
					OAuth.wbOAuth(activity, true, weiboType);
				}
			} else if ((WEIBOTYPE_SINA == weiboType)
					&& (sp.getInt(PreferenceTool.PREFERENCE_WEIBO_SINA_LOCK, 0) == 1)) {
				//新浪微博 token
				final String token = sp.getString(PreferenceTool.PREFERENCE_WEIBO_SINA, "");
				final String[] args = token.split(",");
				
				if (!"".equals(token) && args[0].equals(member.getSinaWeiBo())) {
					DlgHepler.showProgressDialog(activity, null, "提交中...");
					
					final Handler handler = new Handler(){
		    			@Override
		    			public void handleMessage(Message msg) {
		    				handlerWeiboResult(activity, completeFinish, msg);
		    			}
		        	};
					
		    		new Thread() {
						@Override
						public void run() {
							// For Sina the stored parts are account, access token and expiry, with
							// args[2] parsed as a long.
							AccessToken accessToken = new AccessToken(args[1], Weibo.getAppSecret());
							accessToken.setExpiresIn(Long.parseLong(args[2]));
							// The token is set on the shared Weibo instance, and update and upload
							// then pass weibo.getAccessToken() to the request.
							Weibo weibo = Weibo.getInstance();
							weibo.setAccessToken(accessToken);
			        		
			        		Utility.setAuthorization(new Oauth2AccessTokenHeader());//将Token作为标准的Oauth2.0头域发送出去
							
							try {
								if (fileAbsolutePath != null && DeviceTool.isSDCardUsable()) {
									upload(activity, weibo, Weibo.getAppKey(), fileAbsolutePath, content, "", "");
								} else {
									update(activity, weibo, Weibo.getAppKey(), content, "", "");
								}
								
								handler.sendEmptyMessage(200);
							} catch (WeiboException e) {
								// The exception's status code becomes msg.what, so 20019 reaches
								// the duplicate-post message.
								handler.sendEmptyMessage(e.getStatusCode());
								e.printStackTrace();
							}
						}
					}.start();
				} else {
					DisplayTool.showLongToast(activity, "请先绑定微博账号");
					OAuth.wbOAuth(activity, true, weiboType);
				}
			} else {
				DisplayTool.showLongToast(activity, "请先绑定微博账号");
				OAuth.wbOAuth(activity, true, weiboType);
			}
		} else {
			OAuth.wbOAuth(activity, false, weiboType);
		}
	}
	
	private static void handlerWeiboResult(Activity activity, boolean completeFinish, Message msg) {
		DlgHepler.dismissProgressDialog();
			
		String showMsg = null;
		// 200 means success and 20019 a repeated post; any other code, such as 0 from a Tencent
		// failure, gives the generic failure text.
		switch (msg.what) {
		case 200:
			showMsg = "分享到微博成功！";
			break;
		case 20019:		
			// 重复发布微博
			showMsg = "此微博内容已分享，请稍后再试！";
			break;
		default:
			showMsg = "分享到微博失败！";
			break;
		}
		
		DisplayTool.showLongToast(activity, showMsg);
		// The activity closes only when the caller asked for it and the post succeeded.
		if (completeFinish && (msg.what == 200)) {
			activity.finish();
		}
	}
	
	/**
     * 发布一条微博信息<br>
     * 接口地址：statuses/update<br>
     * 
     * @param context 上下文对象
     * @param weibo 微博对象
     * @param source 应用的AppKey
     * @param status 要发布的微博文本内容
     * @param lon 要标注的地理位置经度，为空时不发送
     * @param lat 要标注的地理位置纬度，为空时不发送
     * @return 请求返回json字符串
     * @throws WeiboException 微博异常
     */
    private static String update(Context context, Weibo weibo, String source, String status, String lon, String lat) throws WeiboException {
        // source carries the app key; lon and lat are added only when non-empty, and the calls in
        // shareWeibo pass empty strings for both.
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("source", source);
        bundle.add("status", status);
        
        if (!TextUtils.isEmpty(lon)) {
            bundle.add("lon", lon);
        }
        if (!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }
        // The relative endpoint is appended to Weibo.SERVER to form the full URL.
        String url = Weibo.SERVER + "statuses/update.json";
        return weibo.request(context, url, bundle, "POST", weibo.getAccessToken());
    }
    
    /**
     * 上传图片并发布一条微博信息<br>
     * 接口地址：statuses/upload<br>
     *
     * @param context 上下文对象
     * @param weibo 微博对象
     * @param source 应用的AppKey
     * @param file 要发布的图片路径
     * @param status 要发布的微博文本内容
     * @param lon 要标注的地理位置经度，为空时不发送
     * @param lat 要标注的地理位置纬度，为空时不发送
     * @return 请求返回json字符串
     * @throws WeiboException 微博异常
     */
    private static String upload(Context context, Weibo weibo, String source, String file, String status, String lon, String lat) throws WeiboException {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("source", source);
        // pic holds the local file path; weibo.request decides how the file is sent.
        bundle.add("pic", file);
        bundle.add("status", status);

        if (!TextUtils.isEmpty(lon)) {
            bundle.add("lon", lon);
        }
        if (!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }
        String url = Weibo.SERVER + "statuses/upload.json";
        return weibo.request(context, url, bundle, "POST", weibo.getAccessToken());
    }
}
