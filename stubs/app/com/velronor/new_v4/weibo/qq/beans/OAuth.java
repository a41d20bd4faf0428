// Stand-in for the Tencent QWeibo SDK's OAuth bean: the OAuth 1 token and secret of the signed-in account.
package com.velronor.new_v4.weibo.qq.beans;

public class OAuth {

	private String oauth_token;
	private String oauth_token_secret;

	/** The callback page is never opened by the stand-in. */
	public OAuth(String oauth_callback) {
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}
}
