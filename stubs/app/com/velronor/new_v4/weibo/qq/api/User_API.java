// Stand-in for the Tencent QWeibo SDK's User_API (user/info): answers for the stand-in account's token, in-process.
package com.velronor.new_v4.weibo.qq.api;

import com.velronor.new_v4.weibo.qq.beans.OAuth;

public class User_API {

	public String info(OAuth oauth, String format) {
		if (!RequestAPI.TOKEN.equals(oauth.getOauth_token())) {
			return "{\"ret\":3,\"msg\":\"check sign error\",\"errcode\":0,\"data\":null}";
		}
		return "{\"ret\":0,\"msg\":\"ok\",\"errcode\":0,\"data\":{\"name\":\"" + RequestAPI.NAME
				+ "\",\"nick\":\"" + RequestAPI.NICK + "\",\"sex\":" + RequestAPI.SEX + "}}";
	}
}
