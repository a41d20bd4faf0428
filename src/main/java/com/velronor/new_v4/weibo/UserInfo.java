/*
 * An immutable pair of the token and token secret from Tencent Weibo authorization, handed on for
 * binding or login.
 */
package com.velronor.new_v4.weibo;

/**
 * 腾讯微博授权所得的令牌
 */
public class UserInfo {

	private String token;
	private String tokenSecret;

	public UserInfo(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
