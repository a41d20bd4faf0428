// Stand-in for the Sina Weibo SDK's Weibo: authorises one stand-in account and answers its API calls in-process, with no network.
package com.velronor.new_v4.weibo.sina;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class Weibo {

	public static String SERVER = "https://api.weibo.com/2/";

	/** The stand-in account: uid, screen name, gender, and the access token its authorisation gives. */
	public static final String UID = "1000000001";
	public static final String SCREEN_NAME = "sina_standin";
	public static final String GENDER = "m";
	public static final String TOKEN = "sina-standin-token";

	/** Each post to statuses/update or statuses/upload: its parameters (status, pic, ...) and "api", the path after SERVER. */
	public static final List<Map<String, String>> posted = new Vector<Map<String, String>>();

	private static Weibo sInstance;

	private Token mAccessToken;

	public static String getAppKey() {
		return "standin-app-key";
	}

	public static String getAppSecret() {
		return "standin-app-secret";
	}

	public static synchronized Weibo getInstance() {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	public Token getAccessToken() {
		return mAccessToken;
	}

	/** Completes at once, as though the stand-in account had signed in on the authorisation page. */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", TOKEN);
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	public String request(Context context, String url, WeiboParameters params, String httpMethod, Token token) throws WeiboException {
		if (token == null || !TOKEN.equals(token.getToken())) {
			throw new WeiboException("invalid_access_token", 21332);
		}
		String api = url.substring(SERVER.length());
		if (api.equals("account/get_uid.json")) {
			return "{\"uid\":" + UID + "}";
		}
		if (api.equals("users/show.json") && UID.equals(params.values.get("uid"))) {
			return "{\"id\":" + UID + ",\"screen_name\":\"" + SCREEN_NAME + "\",\"gender\":\"" + GENDER + "\"}";
		}
		if ("POST".equals(httpMethod) && (api.equals("statuses/update.json") || api.equals("statuses/upload.json"))) {
			Map<String, String> post = new LinkedHashMap<String, String>(params.values);
			post.put("api", api);
			posted.add(post);
			return "{\"id\":" + posted.size() + ",\"text\":" + JSONObject.quote(params.values.get("status")) + "}";
		}
		throw new WeiboException("Request Api not found!", 10020);
	}
}
