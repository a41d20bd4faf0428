/*
 * Submits user feedback: saveOpinion posts type, content, version, memo and clientType 1, then
 * passes the TaskResult to XmlParse.parseResult with the element name "feedBack" and stores the
 * returned object as data.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.FeedBack;
import com.velronor.new_v4.service.center.FeedbackMobileService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈服务
 */
public class FeedBackMobileServiceXmlImpl implements FeedbackMobileService {

	/**
	 * 保存意见反馈内容
	 */
	@Override
	public TaskResult<FeedBack> saveOpinion(String type, String content,
			String version,String memo) {
		String url = "/gms/client/system/saveOpinion.action";
		TaskResult<FeedBack> result = new TaskResult<FeedBack>();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("clientType", "1"));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("version", version));
		// memo and version are added even when null, unlike the optional uid in the comment
		// service.
		params.add(new BasicNameValuePair("memo", memo));

		try {
			String str = BaseApplication.getHttpClient().post(url, params).asString();
			FeedBack feedBack = XmlParse.parseResult(str, FeedBack.class,
					result, "feedBack");
			result.setData(feedBack);
		} catch (Exception e) {
			result.setException(e);
			result.setCode(-3);
			e.printStackTrace();
		}
		return result;
	}

}
