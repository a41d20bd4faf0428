// Stand-in for the Sina Weibo SDK's AccessToken: the OAuth2 access token and when it expires.
package com.velronor.new_v4.weibo.sina;

public class AccessToken extends Token {

	/** Time of expiry in ms. */
	private long mExpiresIn;

	/** The secret is the app's; the stand-in signs nothing with it. */
	public AccessToken(String token, String secret) {
		super(token);
	}

	/** @param expiresIn seconds from now, as the authorisation gives it */
	public void setExpiresIn(String expiresIn) {
		mExpiresIn = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	/** @param expiresIn the time of expiry, as getExpiresIn gave it */
	public void setExpiresIn(long expiresIn) {
		mExpiresIn = expiresIn;
	}

	public long getExpiresIn() {
		return mExpiresIn;
	}
}
