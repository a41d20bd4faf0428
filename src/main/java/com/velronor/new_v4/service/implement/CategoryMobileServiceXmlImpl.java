/*
 * Wraps the category endpoints of the server. Each method builds form parameters, posts them
 * through BaseApplication's HTTP client, parses the XML reply into a Group of Category and returns
 * it in a TaskResult. The code is 1 on success, and -3 plus the exception on any failure. The
 * methods share no state, so they can be called in any order.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.DomArrayObject;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Category;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.service.center.CategoryMobileService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 类目服务
 */
public class CategoryMobileServiceXmlImpl implements CategoryMobileService {

	/**
	 * 获取类目列表
	 */
	@Override
	public TaskResult<Group<Category>> getCategoryList(String type) {
		TaskResult<Group<Category>> result = new TaskResult<Group<Category>>();
		// This is the same path getVideoCategoryList uses; only the parameter set differs, type
		// here versus videoType with paging there.
		String url = "/gms/client/category/findCategoryByType.action";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();

			Group<Category> data = XmlParse.parseList(content, Category.class,
					false);
			result.setData(data);
			result.setCode(1);
			result.setMsg("获取列表成功");
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
			result.setMsg("获取列表失败");
		}
		return result;
	}

	/**
	 * 获取分类是否有更新
	 * 
	 * @param type
	 */
	@Override
	public TaskResult<Group<Category>> updateCategoryList(String type) {
		TaskResult<Group<Category>> result = new TaskResult<Group<Category>>();
		// Although the path names an update count, the reply is parsed exactly as getCategoryList
		// parses its reply, into a Group of Category.
		String url = "/gms/client/category/getCategoryUpdateCount.action";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();
			Group<Category> data = XmlParse.parseList(content, Category.class,
					false);
			result.setData(data);
			result.setCode(1);
			result.setMsg("获取列表成功");
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
			result.setMsg("获取列表失败");
		}
		return result;
	}

	/**
	 * 获取分类列表
	 */
	@Override
	public TaskResult<Group<Category>> getVideoCategoryList(String videoType,
			int page, int size) {
		String url = "/gms/client/category/findCategoryByType.action";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("videoType", videoType));
		// page and size go as decimal strings, e.g. page 2 and size 20 become "2" and "20".
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("size", String.valueOf(size)));
		TaskResult<Group<Category>> result = new TaskResult<Group<Category>>();
		try {
			String str = BaseApplication.getHttpClient().post(url, params).asString();
			Group<Category> data = XmlParse.parseList(str, Category.class,
					false);
			// The body is parsed a second time to read the paging attributes from the root
			// element; if that step throws, the list already parsed is dropped and the whole call
			// reports -3.
			DomArrayObject xml = new DomArrayObject(XmlParse.getRootElement(str));
			data.setPage(xml.getIntAttribute("page"));
			data.setSize(xml.getIntAttribute("size"));
			data.setCount(xml.getIntAttribute("count"));
			result.setData(data);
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
