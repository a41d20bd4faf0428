/*
 * Loads a page of picture news for a category id. getImageNewsList posts cid, page and size, then
 * parseImageNews walks the XML by hand instead of using XmlParse.parseList, because each item also
 * carries a nested list of album images.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.DomArrayObject;
import com.velronor.new_v4.common.parse.DomObject;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.service.center.ImageNewsMobileService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 图片新闻服务
 */
public class ImageNewsMobileServiceXmlImpl implements ImageNewsMobileService {

	/**
	 * 获取图片新闻列表
	 */
	@Override
	public TaskResult<Group<ImageNews>> getImageNewsList(String cid, int page,
			int size) {
		String url = "/gms/client/imagenews/imageNewsList.action";
		TaskResult<Group<ImageNews>> result = new TaskResult<Group<ImageNews>>();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("size", String.valueOf(size)));
		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();
			result.setData(parseImageNews(content));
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
	 * 图片新闻列表解析
	 * 
	 * @param str
	 */
	private Group<ImageNews> parseImageNews(String str) throws Exception {
		Group<ImageNews> data = new Group<ImageNews>();
		DomArrayObject xml = new DomArrayObject(XmlParse.getRootElement(str));
		int rootSize = xml.size();
		// List attributes are copied from the first child only when the root has exactly one
		// child; with two or more children, the group keeps its defaults.
		if (rootSize == 1) {
			XmlParse.setListAttribute(data, xml.getDomArrayObject(0));
		}
		// Every child of the root is read as an array of items, and all items are flattened into
		// one group, e.g. children holding 3 and 4 items give 7 items.
		for (int i = 0; i < rootSize; i++) {
			DomArrayObject array = xml.getDomArrayObject(i);
			int size = array.size();
			for (int j = 0; j < size; j++) {
				DomObject obj = array.getDomObject(j);
				ImageNews imageNews = (ImageNews) obj
						.setFieldsData(ImageNews.class);
				// Album images are parsed from each item's own element.
				imageNews.setAlbumImages(XmlParse.parseImageList(obj));
				data.add(imageNews);
			}
		}
		return data;
	}
}
