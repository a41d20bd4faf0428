// Stand-in for the Sina Weibo SDK's WeiboException: an error answer with its Sina error code.
package com.velronor.new_v4.weibo.sina;

public class WeiboException extends Exception {

	private int mStatusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
