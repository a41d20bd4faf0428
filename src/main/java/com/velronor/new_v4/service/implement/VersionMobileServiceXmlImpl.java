/*
 * Asks the server for the latest client version and turns its XML reply into an AppVersion inside
 * a TaskResult. updateVersion posts clientType 1, and parseResult copies the reply's state and
 * message into the result. It builds the app element into an AppVersion only when state is 1.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.DomObject;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.AppVersion;
import com.velronor.new_v4.service.center.VersionMobileService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class VersionMobileServiceXmlImpl implements VersionMobileService {
	@Override
	public TaskResult<AppVersion> updateVersion() {
		TaskResult<AppVersion> result = new TaskResult<AppVersion>();

		String url = "/gms/client/system/getVersionInfo.action";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("clientType", "1"));

		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();
			result.setData(parseResult(content, result));
		} catch (Exception e) {
			// Any failure in posting or parsing sets code -3 and leaves data unset, including a
			// non-numeric state or a missing app element after state was already set to 1.
			result.setCode(-3);
		}
		return result;
	}

	private AppVersion parseResult(String content,
			TaskResult<AppVersion> taskResult) throws Exception {
		AppVersion version = null;

		DomObject obj = new DomObject(XmlParse.getRootElement(content));
		taskResult.setCode(Integer.parseInt(obj.getValue("state")));
		taskResult.setMsg(obj.getValue("message"));

		// A state other than 1 returns null, so data is null while code and msg carry the server's
		// answer.
		if (taskResult.getCode() != 1) {
			return version;
		} else {
			DomObject domApp = obj.getDomObject("app");
			version = (AppVersion) domApp.setFieldsData(AppVersion.class);
		}
		return version;
	}

}
