// Stand-in for the Sina Weibo SDK's Utility: the stand-in sends no request, so the header scheme has no effect.
package com.velronor.new_v4.weibo.sina;

public class Utility {

	public static void setAuthorization(Oauth2AccessTokenHeader auth) {
	}
}
