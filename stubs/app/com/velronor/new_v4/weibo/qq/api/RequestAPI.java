// Stand-in for the Tencent QWeibo SDK's RequestAPI: authorises one stand-in account and keeps what is posted, in-process, with no network.
package com.velronor.new_v4.weibo.qq.api;

import com.velronor.new_v4.weibo.qq.beans.OAuth;
import com.velronor.new_v4.weibo.qq.beans.QParameter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RequestAPI {

	/** The stand-in account: name, nick, sex (1 male), and the token and secret its authorisation gives. */
	public static final String NAME = "qq_standin";
	public static final String NICK = "qq_standin_nick";
	public static final int SEX = 1;
	public static final String TOKEN = "qq-standin-token";
	public static final String TOKEN_SECRET = "qq-standin-secret";

	/** Each post (t/add, t/add_pic, auth/revoke_auth): its parameters (content, pic, ...), "url" and "oauth_token". */
	public static final List<Map<String, String>> posted = new Vector<Map<String, String>>();

	/** Completes at once, as though the stand-in account had signed in on the authorisation page. */
	public void authorize(OAuth oauth) {
		oauth.setOauth_token(TOKEN);
		oauth.setOauth_token_secret(TOKEN_SECRET);
	}

	public String postContent(String url, List<QParameter> parameters, OAuth oauth) {
		Map<String, String> post = new LinkedHashMap<String, String>();
		for (QParameter parameter : parameters) {
			post.put(parameter.getName(), parameter.getValue());
		}
		post.put("url", url);
		post.put("oauth_token", oauth.getOauth_token());
		posted.add(post);
		return "{\"ret\":0,\"msg\":\"ok\",\"errcode\":0,\"data\":{\"id\":\"" + posted.size() + "\"}}";
	}
}
