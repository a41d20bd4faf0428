/*
 * Fetches the app recommendation list: getAppRecommend posts clientType 1 through the shared HTTP
 * client from BaseApplication, hands the XML body to XmlParse.parseList and wraps the resulting
 * Group in a TaskResult with code 1.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.AppRecommend;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.service.center.AppRecommendMobileService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * App推荐
 */
public class AppRecommendMobileServiceXmlImpl implements
		AppRecommendMobileService {

	/**
	 * App推荐列表
	 */
	@Override
	public TaskResult<Group<AppRecommend>> getAppRecommend() {
		TaskResult<Group<AppRecommend>> result = new TaskResult<Group<AppRecommend>>();
		String url = "/gms/client/recommend/findRecommends.action";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("clientType", "1"));
		// Any failure in the request or the parsing is caught here, so callers check the code,
		// which is -3 on failure, instead of handling exceptions; data stays unset in that case.
		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();
			Group<AppRecommend> appRecommends = XmlParse.parseList(content,
					AppRecommend.class, false);
			result.setData(appRecommends);
			result.setCode(1);
			result.setMsg("获取列表成功");
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
			result.setMsg("获取列表失败");
		}
		return result;
	}

}
