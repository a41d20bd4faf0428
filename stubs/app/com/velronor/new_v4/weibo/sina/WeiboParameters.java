// Stand-in for the Sina Weibo SDK's WeiboParameters: a request's named values, in order.
package com.velronor.new_v4.weibo.sina;

import java.util.LinkedHashMap;

public class WeiboParameters {

	final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}
}
