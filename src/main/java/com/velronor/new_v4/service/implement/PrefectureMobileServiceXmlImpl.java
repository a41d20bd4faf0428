/*
 * Queries prefecture data (lists, their news, their images and live broadcasts) by posting form
 * parameters to server endpoints and converting the XML replies into model objects. Each public
 * method follows the same steps: build the parameters, post them through the shared HTTP client
 * from BaseApplication, and parse the reply. It then sets code 1, or on any exception sets code
 * -3, attaches the exception and prints the stack trace. Two private helpers handle reply shapes
 * read without XmlParse.parseList: one flattens a two-level list and the other reads a flat one.
 * No result here gets message text.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.DomArrayObject;
import com.velronor.new_v4.common.parse.DomObject;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.new_v4.product.model.PrefectureLive;
import com.velronor.new_v4.service.center.PrefectureMobileService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PrefectureMobileServiceXmlImpl implements PrefectureMobileService {

	@Override
	public TaskResult<List<Prefecture>> getGameList(String cid, int page,
			int size) {
		String mUrl = "/gms/client/prefecture/findPrefectureByCid.action";
		TaskResult<List<Prefecture>> m_taskResult = new TaskResult<List<Prefecture>>();
		
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// cid is already a string and is sent exactly as passed, while page and size are converted
		// with String.valueOf.
		param.add(new BasicNameValuePair("cid", cid));
		param.add(new BasicNameValuePair("page", String.valueOf(page)));
		param.add(new BasicNameValuePair("size", String.valueOf(size)));
		param.add(new BasicNameValuePair("clientType", "1"));
		
		try {
			String content = BaseApplication.getHttpClient().post(mUrl, param).asString();
			// This reply nests arrays inside the root, so it goes through parseGameList rather
			// than XmlParse.parseList.
			m_taskResult.setData(parseGameList(content));
			m_taskResult.setCode(1);
		} catch (Exception e) {
			m_taskResult.setCode(-3);
			m_taskResult.setException(e);
			e.printStackTrace();
		}
		return m_taskResult;
	}

	@Override
	public TaskResult<Group<ArticleNews>> getGameNewsList(int pid,
			int page, int size) {
		String mUrl = "/gms/client/news/findNewsByPrefecture.action";
		TaskResult<Group<ArticleNews>> m_taskResult = new TaskResult<Group<ArticleNews>>();
		
		// Unlike the other requests in this class, the news and image queries send no clientType
		// parameter.
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("pid", String.valueOf(pid)));
		param.add(new BasicNameValuePair("page", String.valueOf(page)));
		param.add(new BasicNameValuePair("size", String.valueOf(size)));
		
		try {
			String content = BaseApplication.getHttpClient().post(mUrl, param).asString();
			Group<ArticleNews> data = XmlParse.parseList(content,
					ArticleNews.class, true);
			m_taskResult.setData(data);
			m_taskResult.setCode(1);
		} catch (Exception e) {
			m_taskResult.setCode(-3);
			m_taskResult.setException(e);
			e.printStackTrace();
		}
		return m_taskResult;
	}

	@Override
	public TaskResult<Group<AlbumImage>> getGameImageList(int pid, int page,
			int size) {
		String mUrl = "/gms/client/prefecture/findPrefectureImages.action";
		TaskResult<Group<AlbumImage>> m_taskResult = new TaskResult<Group<AlbumImage>>();
		
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("pid", String.valueOf(pid)));
		param.add(new BasicNameValuePair("page", String.valueOf(page)));
		param.add(new BasicNameValuePair("size", String.valueOf(size)));
		
		try {
			String content = BaseApplication.getHttpClient().post(mUrl, param).asString();
			Group<AlbumImage> data = XmlParse.parseList(content,
					AlbumImage.class, true);
			// After parsing, every image is stamped with the prefecture id pid as its image-news
			// id and with the type string "5". If the reply has no items, the loop does nothing.
			String type = String.valueOf(5);
			for (AlbumImage albumImage : data) {
				albumImage.setImageNewsId(pid);
				albumImage.setType(type);
			}
			m_taskResult.setData(data);
			m_taskResult.setCode(1);
		} catch (Exception e) {
			m_taskResult.setCode(-3);
			m_taskResult.setException(e);
			e.printStackTrace();
		}
		return m_taskResult;
	}
	
	/**
	 * Flattens a two-level reply. Each child of the root is itself an array, and the items of all
	 * those arrays are appended in index order. For example, a root holding arrays of 3 and 2
	 * items yields a list of 5 Prefecture objects, with the first array's items first. The inner
	 * grouping is not kept.
	 */
	private List<Prefecture> parseGameList(String string) throws Exception {
		List<Prefecture> result = new ArrayList<Prefecture>();

		DomArrayObject rootArray = new DomArrayObject(
				XmlParse.getRootElement(string));

		int size = rootArray.size();
		for (int i = 0; i < size; i++) {
			DomArrayObject array = rootArray.getDomArrayObject(i);
			int childSize = array.size();
			for (int j = 0; j < childSize; j++) {
				DomObject childDomObject = array.getDomObject(j);
				Prefecture prefecture = (Prefecture) childDomObject.setFieldsData(Prefecture.class);
				result.add(prefecture);
			}
		}

		return result;
	}

	@Override
	public TaskResult<List<PrefectureLive>> findPrefectureLives(int pid) {
		String mUrl = "/gms/client/prefecture/findBroadcast.action";
		TaskResult<List<PrefectureLive>> m_taskResult = new TaskResult<List<PrefectureLive>>();
		
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("pid", String.valueOf(pid)));
		param.add(new BasicNameValuePair("clientType", "1"));
		
		try {
			String content = BaseApplication.getHttpClient().post(mUrl, param).asString();
			// Broadcast replies are a flat list under the root, so they are read by parseLiveList.
			m_taskResult.setData(parseLiveList(content));
			m_taskResult.setCode(1);
		} catch (Exception e) {
			m_taskResult.setCode(-3);
			m_taskResult.setException(e);
			e.printStackTrace();
		}
		return m_taskResult;
	}
	
	/**
	 * Reads each direct child of the root as one PrefectureLive. A root with no children gives an
	 * empty list, not null.
	 */
	private List<PrefectureLive> parseLiveList(String string) throws Exception {
		List<PrefectureLive> result = new ArrayList<PrefectureLive>();

		DomArrayObject rootArray = new DomArrayObject(
				XmlParse.getRootElement(string));

		int size = rootArray.size();
		for (int i = 0; i < size; i++) {
			DomObject childDomObject = rootArray.getDomObject(i);
			PrefectureLive live = (PrefectureLive) childDomObject.setFieldsData(PrefectureLive.class);
			result.add(live);
		}

		return result;
	}

}
