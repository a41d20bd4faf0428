package com.velronor.new_v4.weibo;

import android.app.Activity;

import com.velronor.new_v4.weibo.qq.api.RequestAPI;
import com.velronor.new_v4.weibo.sina.AuthDialogListener;
import com.velronor.new_v4.weibo.sina.Weibo;

/**
 * 微博授权
 */
public class OAuth {

	/**
	 * 授权后登陆或绑定
	 * @param activity	finished once the account is handled, unless a tab embeds it
	 * @param isBind	true binds the account to the logged-in member, false logs in with it (registering it first)
	 * @param weiboType	1 新浪微博, 2 腾讯微博; any other does nothing
	 */
	public static void wbOAuth(Activity activity, boolean isBind, int weiboType) {
		if (WeiboUtil.WEIBOTYPE_SINA == weiboType) {
			Weibo.getInstance().authorize(activity, new AuthDialogListener(activity, isBind));
		} else if (WeiboUtil.WEIBOTYPE_TENCENT == weiboType) {
			com.velronor.new_v4.weibo.qq.beans.OAuth oauth = new com.velronor.new_v4.weibo.qq.beans.OAuth("QWeibo4android://OAuthActivity");
			new RequestAPI().authorize(oauth);
			BindAccountUtil.bindAccount(activity, new UserInfo(oauth.getOauth_token(), oauth.getOauth_token_secret()), isBind);
		}
	}
}
