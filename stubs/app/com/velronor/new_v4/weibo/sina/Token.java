// Stand-in for the Sina Weibo SDK's Token: holds the token string.
package com.velronor.new_v4.weibo.sina;

public class Token {

	private String mToken;

	public Token(String token) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}
}
