/*
 * Constant names for the two response formats, JSON and XML.
 */
package com.velronor.new_v4.weibo.qq.utils;

public class WeiBoConst {
	public class ResultType {
		public static final String ResultType_Json = "json";
		public static final String ResultType_Xml = "xml";
	}
}
