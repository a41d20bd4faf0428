/*
 * Loads video lists and reports video counter updates by posting form parameters to video
 * endpoints and parsing the XML replies. Every public method wraps the exchange in a TaskResult:
 * code 1 and a success message, or code -3, the exception and a failure message. None of them
 * prints the stack trace. The two list shapes need different parsers: parseListNews reads a list
 * nested one level below the root, while parseVideoList reads the root itself. The hot-video query
 * reuses parseVideoList.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.DomArrayObject;
import com.velronor.new_v4.common.parse.DomObject;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.VedioNews;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.service.center.VedioMobileService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VedioMobileServiceXmlImpl implements VedioMobileService {

	/**
	 * Sends orderType along with cid, page and size, and returns the page as VedioNews items.
	 */
	@Override
	public TaskResult<Group<VedioNews>> findVediosByCategory(int cid, int orderType,
			int page, int size) {

		// Same endpoint as the three-argument overload below. The only difference in the request
		// is the extra orderType pair, yet the reply here is parsed with parseListNews instead of
		// parseVideoList.
		String mUrl = "/gms/client/video/findVideosByCategory.action";

		TaskResult<Group<VedioNews>> m_taskResult = new TaskResult<Group<VedioNews>>();

		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("cid", String.valueOf(cid)));
		param.add(new BasicNameValuePair("orderType", String.valueOf(orderType)));
		param.add(new BasicNameValuePair("page", String.valueOf(page)));
		param.add(new BasicNameValuePair("size", String.valueOf(size)));
		param.add(new BasicNameValuePair("clientType", "1"));

		try {
			String content = BaseApplication.getHttpClient().post(mUrl, param)
					.asString();
			m_taskResult.setData(parseListNews(content));
			m_taskResult.setCode(1);
			m_taskResult.setMsg("获取列表成功");
		} catch (Exception e) {
			m_taskResult.setCode(-3);
			m_taskResult.setException(e);
			m_taskResult.setMsg("获取列表失败");
		}
		return m_taskResult;
	}

	/**
	 * Takes the first child array of the root, at index 0, and reads paging data from its page,
	 * size and count attributes. Each of that array's items is then mapped to VedioNews. Items or
	 * attributes placed directly on the root are ignored.
	 */
	private Group<VedioNews> parseListNews(String string) throws Exception {
		Group<VedioNews> list = new Group<VedioNews>();
		DomArrayObject array = new DomArrayObject(XmlParse.getRootElement(string)).getDomArrayObject(0);
		list.setPage(array.getIntAttribute("page"));
		list.setSize(array.getIntAttribute("size"));
		list.setCount(array.getIntAttribute("count"));

		int size = array.size();
		for (int i = 0; i < size; i++) {
			DomObject domObject = array.getDomObject(i);
			list.add((VedioNews) domObject.setFieldsData(VedioNews.class));
		}
		
		return list;
	}

	@Override
	public TaskResult<Group<Video>> findVediosByCategory(int cid, int page, int size) {
		String mUrl = "/gms/client/video/findVideosByCategory.action";
		
		TaskResult<Group<Video>> m_taskResult = new TaskResult<Group<Video>>();

		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("cid", String.valueOf(cid)));
		param.add(new BasicNameValuePair("page", String.valueOf(page)));
		param.add(new BasicNameValuePair("size", String.valueOf(size)));
		param.add(new BasicNameValuePair("clientType", "1"));

		try {
			String content = BaseApplication.getHttpClient().post(mUrl, param)
					.asString();
			m_taskResult.setData(parseVideoList(content));
			m_taskResult.setCode(1);
			m_taskResult.setMsg("获取列表成功");
		} catch (Exception e) {
			m_taskResult.setCode(-3);
			m_taskResult.setException(e);
			m_taskResult.setMsg("获取列表失败");
		}
		return m_taskResult;
	}
	
	/**
	 * Reads page, size and count straight from the root element and maps each child of the root to
	 * a Video.
	 */
	private Group<Video> parseVideoList(String string) throws Exception {
		Group<Video> list = new Group<Video>();
		
		DomArrayObject rootArray = new DomArrayObject(
				XmlParse.getRootElement(string));
		list.setPage(rootArray.getIntAttribute("page"));
		list.setSize(rootArray.getIntAttribute("size"));
		list.setCount(rootArray.getIntAttribute("count"));
		
		int size = rootArray.size();
		for (int i = 0; i < size; i++) {
			DomObject domObject = rootArray.getDomObject(i);
			Video video = (Video) domObject.setFieldsData(Video.class);
			// topImage is copied from the node after the reflective mapping. The Video therefore
			// ends with the node's topImage value, whatever setFieldsData put there.
			video.setTopImage(domObject.getValue("topImage"));
			list.add(video);
		}

		return list;
	}

	/**
	 * The reply body is read but discarded and no data is set. Code 1 therefore only means the
	 * post and the read finished without an exception.
	 */
	@Override
	public TaskResult<Void> updateCount(int vid, int type) {
		String mUrl = "/gms/client/video/updateCount.action";
		
		TaskResult<Void> m_taskResult = new TaskResult<Void>();
		
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("vid", String.valueOf(vid)));
		// No clientType is sent with this request.
		param.add(new BasicNameValuePair("type", String.valueOf(type)));
		
		try {
			BaseApplication.getHttpClient().post(mUrl, param)
			.asString();
			m_taskResult.setCode(1);
			m_taskResult.setMsg("获取列表成功");
		}  catch (Exception e) {
			m_taskResult.setCode(-3);
			m_taskResult.setException(e);
			m_taskResult.setMsg("获取列表失败");
		}
		
		
		return m_taskResult;
	}

	/**
	 * Shares parseVideoList with the category query, so the hot list reply must use the same
	 * layout, with page, size and count on the root.
	 */
	@Override
	public TaskResult<Group<Video>> findVideoByisHot(int page, int size) {
		String mUrl = "/gms/client/video/findVideoByisHot.action";
		
		TaskResult<Group<Video>> m_taskResult = new TaskResult<Group<Video>>();
		
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("page", String.valueOf(page)));
		param.add(new BasicNameValuePair("size", String.valueOf(size)));
		param.add(new BasicNameValuePair("clientType", "1"));
		
		try {
			String content = BaseApplication.getHttpClient().post(mUrl, param)
					.asString();
			m_taskResult.setData(parseVideoList(content));
			m_taskResult.setCode(1);
			m_taskResult.setMsg("获取列表成功");
		} catch (Exception e) {
			m_taskResult.setCode(-3);
			m_taskResult.setException(e);
			m_taskResult.setMsg("获取列表失败");
		}
		
		return m_taskResult;
	}

}
