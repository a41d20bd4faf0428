/*
 * Fetches news lists from the server over HTTP POST and turns the XML reply into a typed list
 * whose entries can belong to several news classes. Both public methods build a parameter list,
 * post it, and hand the reply text to parseNewsTopList together with an empty group of the
 * required kind. They wrap the outcome in a TaskResult: code 1 and a message on success, or code
 * -3 with the exception on any failure, parse errors included.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.DomArrayObject;
import com.velronor.new_v4.common.parse.DomObject;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.NewsTopCommon;
import com.velronor.new_v4.product.model.NewsTopInterface;
import com.velronor.new_v4.product.model.PushGroup;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.service.center.NewsMobileService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NewsMobileServiceXmlImpl implements NewsMobileService {

	@Override
	public TaskResult<Group<NewsTopInterface>> getChosenList(int page, int size) {
		TaskResult<Group<NewsTopInterface>> m_taskResult = new TaskResult<Group<NewsTopInterface>>();
		String mUrl = "/gms/client/top/getAllTops.action";
		
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("page", String.valueOf(page)));
		param.add(new BasicNameValuePair("size", String.valueOf(size)));
		// clientType is sent as the fixed value "1" by both methods here.
		param.add(new BasicNameValuePair("clientType", "1"));
		
		try {
			String content = BaseApplication.getHttpClient().post(mUrl, param).asString();
			m_taskResult.setData(parseNewsTopList(new Group<NewsTopInterface>(), content));
			m_taskResult.setCode(1);
			m_taskResult.setMsg("获取列表成功");
		}catch(Exception e) {
			m_taskResult.setCode(-3);
			m_taskResult.setException(e);
			e.printStackTrace();
		}
		
		return m_taskResult;
	}
	
	/**
	 * Fills the group it is given and returns that same object. This lets getPushNewsList pass in
	 * a PushGroup and cast the result back.
	 */
	private Group<NewsTopInterface> parseNewsTopList(Group<NewsTopInterface> list, String string) throws Exception {
		DomArrayObject rootArray = new DomArrayObject(XmlParse.getRootElement(string));
		XmlParse.setListAttribute(list, rootArray);
		//create topImage Field and set String of topImage
		Field[] topFields = new Field[] { NewsTopCommon.class.getDeclaredField("topImage") };
		int rootSize = rootArray.size();
		DomObject domObject;
		for (int i = 0; i < rootSize; i++) {
			domObject = rootArray.getDomObject(i);
			try {
				// Picks the model class for each item from its type value: "3" gives ImageNews,
				// "6" gives ImpluseNews, "4" gives Video, and any other integer, such as "7",
				// falls to ArticleNews.
				switch (Integer.parseInt(domObject.getValue("type"))) {

				case 3:
					ImageNews imageNews = (ImageNews) domObject.setFieldsData(ImageNews.class, topFields);
					// Image news also gets its album images, parsed from the same DOM node.
					imageNews.setAlbumImages(XmlParse.parseImageList(domObject));
					list.add(imageNews);
					break;

				case 6:
					list.add((ImpluseNews) domObject.setFieldsData(ImpluseNews.class, topFields));
					break;

				case 4:
					list.add((Video) domObject.setFieldsData(Video.class, topFields));
					break;
				default:
					list.add((ArticleNews) domObject.setFieldsData(ArticleNews.class, topFields));
					break;
				}
			} catch (NumberFormatException e) {
				list.add((ArticleNews) domObject.setFieldsData(ArticleNews.class, topFields));
			}
		}
		return list;
	}
	
	
	
	
	@Override
	public TaskResult<PushGroup<NewsTopInterface>> getPushNewsList(int pushId, int messageType) {
		TaskResult<PushGroup<NewsTopInterface>> m_taskResult = new TaskResult<PushGroup<NewsTopInterface>>();
		String mUrl = "/gms/client/pushServer/findPushServer.action";
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("pushId", String.valueOf(pushId)));
		param.add(new BasicNameValuePair("clientType", "1"));
		param.add(new BasicNameValuePair("messageType", String.valueOf(messageType)));
		
		try {
			String content = BaseApplication.getHttpClient().post(mUrl, param).asString();
			// The cast holds because parseNewsTopList returns the very PushGroup it was given.
			m_taskResult.setData((PushGroup<NewsTopInterface>) parseNewsTopList(new PushGroup<NewsTopInterface>(), content));
			m_taskResult.setCode(1);
			m_taskResult.setMsg("获取列表成功");
		}catch(Exception e) {
			m_taskResult.setCode(-3);
			m_taskResult.setException(e);
			e.printStackTrace();
		}
		
		return m_taskResult;
	}

}
