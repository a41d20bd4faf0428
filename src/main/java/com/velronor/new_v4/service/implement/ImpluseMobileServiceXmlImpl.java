/*
 * Talks to a separate highlight index service over absolute URLs, not the relative paths used
 * elsewhere. Both public calls post uid plus an accessToken, which is the MD5 of the constant
 * TOKEN and so is identical on every call. Each then maps the XML reply with
 * DomObject.setFieldsData: the list call reads paging attributes from the root and one ImpluseNews
 * per direct child, while the single call maps the root itself. Failures give code -3, the
 * exception and a printed stack trace.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.DomArrayObject;
import com.velronor.new_v4.common.parse.DomObject;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.MD5;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.ImpluseResult;
import com.velronor.new_v4.service.center.ImpluseMobileService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 精彩指数服务
 */
public class ImpluseMobileServiceXmlImpl implements ImpluseMobileService {
	/**
	 * Only its MD5 digest is sent, computed from its bytes in the platform default charset.
	 */
	private final static String TOKEN = "portal.example/center/getAccessToken";

	/**
	 * 获取精彩指数列表
	 */
	@Override
	public TaskResult<Group<ImpluseNews>> getImpluseNewsList(String uid,
			int type, int page, int size) {
		String url = "http://portal.example/center/get_key_list";
		TaskResult<Group<ImpluseNews>> result = new TaskResult<Group<ImpluseNews>>();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("size", String.valueOf(size)));
		params.add(new BasicNameValuePair("accessToken", MD5
				.getMD5(TOKEN.getBytes())));
		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();
			result.setData(parseImpluseNewsList(content));
			result.setCode(1);
			result.setMsg("获取列表成功");
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
			result.setMsg("获取列表失败");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取精彩指数
	 */
	@Override
	public TaskResult<ImpluseResult> getImpluseResult(String uid, String kid) {

		String url = "http://portal.example/center/get_key";
		TaskResult<ImpluseResult> result = new TaskResult<ImpluseResult>();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("kid", kid));
		params.add(new BasicNameValuePair("accessToken", MD5
				.getMD5(TOKEN.getBytes())));
		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();
			ImpluseResult impluseResult = parseImpluseResult(content);
			// kid is parsed only after the reply arrives, so a null or non-numeric kid makes the
			// call fail with -3 even though the server answered; e.g. "12" sets kid 12, while
			// "abc" fails.
			impluseResult.setKid(Integer.parseInt(kid));
			result.setData(impluseResult);
			result.setCode(1);
			result.setMsg("获取列表成功");
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
			result.setMsg("获取列表失败");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike the picture news parser, the children of the root are items themselves, not arrays,
	 * and page, size and count are read whatever the child count.
	 */
	private Group<ImpluseNews> parseImpluseNewsList(String str)
			throws Exception {
		Group<ImpluseNews> data = new Group<ImpluseNews>();
		DomArrayObject xml = new DomArrayObject(XmlParse.getRootElement(str));
		data.setPage(xml.getIntAttribute("page"));
		data.setSize(xml.getIntAttribute("size"));
		data.setCount(xml.getIntAttribute("count"));
		int rootSize = xml.size();
		for (int i = 0; i < rootSize; i++) {
			DomObject obj = xml.getDomObject(i);
			ImpluseNews news = (ImpluseNews) obj
					.setFieldsData(ImpluseNews.class);
			data.add(news);
		}
		return data;
	}

	/**
	 * The whole root element maps to one ImpluseResult; the caller then overwrites its kid with
	 * the request argument.
	 */
	private ImpluseResult parseImpluseResult(String str) throws Exception {
		DomObject obj = new DomObject(XmlParse.getRootElement(str));
		return (ImpluseResult) obj.setFieldsData(ImpluseResult.class);
	}
}
