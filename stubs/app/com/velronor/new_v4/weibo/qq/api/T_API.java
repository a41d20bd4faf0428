// Stand-in for the Tencent QWeibo SDK's T_API (t/add, t/add_pic): posts through RequestAPI, which keeps them.
package com.velronor.new_v4.weibo.qq.api;

import com.velronor.new_v4.weibo.qq.beans.OAuth;
import com.velronor.new_v4.weibo.qq.beans.QParameter;

import java.util.ArrayList;
import java.util.List;

public class T_API {

	private static final String T = "http://open.t.qq.com/api/t/";

	public String add(OAuth oauth, String format, String content, String clientip, String jing, String wei) {
		return new RequestAPI().postContent(T + "add", parameters(format, content, clientip, jing, wei), oauth);
	}

	public String add_pic(OAuth oauth, String format, String content, String clientip, String jing, String wei, String pic) {
		List<QParameter> parameters = parameters(format, content, clientip, jing, wei);
		// The pic path goes in as a plain value; the QWeibo SDK instead uploads that file's bytes
		// as a multipart part.
		parameters.add(new QParameter("pic", pic));
		return new RequestAPI().postContent(T + "add_pic", parameters, oauth);
	}

	private static List<QParameter> parameters(String format, String content, String clientip, String jing, String wei) {
		List<QParameter> parameters = new ArrayList<QParameter>();
		parameters.add(new QParameter("format", format));
		parameters.add(new QParameter("content", content));
		parameters.add(new QParameter("clientip", clientip));
		parameters.add(new QParameter("jing", jing));
		parameters.add(new QParameter("wei", wei));
		return parameters;
	}
}
