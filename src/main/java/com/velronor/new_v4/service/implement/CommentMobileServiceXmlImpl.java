/*
 * Handles comment listing, posting and updating. Each method posts form parameters through
 * BaseApplication's HTTP client and parses the XML reply. The list call uses XmlParse.parseList
 * and fills the code and message itself. The add and update calls pass the TaskResult into
 * XmlParse.parseResult with the element name "reply" and set only the data afterwards. Every
 * failure is caught and reported as code -3 with the exception.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.Comment;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.service.center.CommentMobileService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 评论服务
 */
public class CommentMobileServiceXmlImpl implements CommentMobileService {

	/**
	 * 获取评论列表
	 */
	@Override
	public TaskResult<Group<Comment>> getCommentList(String type, String kid,
			String sort, int page, int size) {
		String url = "/gms/client/comment/commentList.action";
		TaskResult<Group<Comment>> result = new TaskResult<Group<Comment>>();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("size", String.valueOf(size)));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("kid", kid));
		params.add(new BasicNameValuePair("sort", sort));
		try {
			// On failure this method sets no message, unlike its success path, so callers should
			// read the code rather than the message.
			String str = BaseApplication.getHttpClient().post(url, params).asString();
			Group<Comment> data = XmlParse.parseList(str, Comment.class, true);
			result.setData(data);
			result.setCode(1);
			result.setMsg("获取列表成功");
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * 提交评论
	 */
	@Override
	public TaskResult<Comment> addComment(String type, String kid,
			String content, String uid) {
		String url = "/gms/client/comment/commentAdd.action";
		TaskResult<Comment> result = new TaskResult<Comment>();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("clientType", "1"));
		// uid is optional: a null uid leaves the parameter out of the request.
		if (uid != null)
			params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("kid", kid));
		try {
			String str = BaseApplication.getHttpClient().post(url, params).asString();
			// On success the code and message come only from what parseResult writes into result;
			// this method sets just the data.
			Comment comment = XmlParse.parseResult(str, Comment.class, result,
					"reply");
			result.setData(comment);
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * 更新评论
	 */
	@Override
	public TaskResult<Comment> updateComment(String commentId) {
		// The reply is read the same way as in addComment, so the same code and message rules
		// apply.
		String url = "/gms/client/comment/updateComment.action";
		TaskResult<Comment> result = new TaskResult<Comment>();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The comment id is sent under the name rid.
		params.add(new BasicNameValuePair("rid", commentId));
		try {
			String str = BaseApplication.getHttpClient().post(url, params).asString();
			Comment comment = XmlParse.parseResult(str, Comment.class, result,
					"reply");
			result.setData(comment);
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}
}
