/*
 * Covers member login, logout, registration and profile updates. Each public method posts its form
 * parameters through BaseApplication's HTTP client and hands the reply to the private parseResult.
 * parseResult sets the TaskResult's code and message from the reply and returns the member only
 * when that code is 1. Exceptions from the request or the parsing are caught and turn into code -3
 * with the exception attached.
 */
package com.velronor.new_v4.service.implement;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.parse.DomObject;
import com.velronor.new_v4.common.parse.XmlParse;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.IuMember;
import com.velronor.new_v4.service.center.MemberMobileService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 会员服务
 */
public class MemberMobileServiceXmlImpl implements MemberMobileService {

	/**
	 * 登陆
	 */
	@Override
	public TaskResult<IuMember> login(String userName, String password,
			String type, String token) {
		TaskResult<IuMember> result = new TaskResult<IuMember>();
		String url = "/gms/client/member/memberLogin.action";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The user name is sent under the name passport, matching register.
		params.add(new BasicNameValuePair("passport", userName));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("token", token));
		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();
			// parseResult sets the code and message on result before the data is stored, so no
			// code is set here on success.
			result.setData(parseResult(content, result));
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * 注销
	 */
	@Override
	public TaskResult<IuMember> logout(String uid) {
		TaskResult<IuMember> result = new TaskResult<IuMember>();
		String url = "/gms/client/member/memberOut.action";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();
			result.setData(parseResult(content, result));
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * 注册
	 * 
	 * @param passport
	 * @param password
	 * @param type
	 * @param gender
	 * @param nickName
	 * @return TaskResult<IuMember>
	 */
	@Override
	public TaskResult<IuMember> register(String passport, String password,
			String type, String gender, String nickName) {
		TaskResult<IuMember> result = new TaskResult<IuMember>();
		String url = "/gms/client/member/register.action";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("passport", passport));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("gender", gender));
		params.add(new BasicNameValuePair("clientType", "1"));
		params.add(new BasicNameValuePair("nickName", nickName));
		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();
			result.setData(parseResult(content, result));
		} catch (Exception e) {
			result.setCode(-3);
			// Only register puts an empty IuMember into data on failure; the other methods leave
			// data unset.
			result.setData(new IuMember());
			result.setException(e);
		}
		return result;
	}

	/**
	 * 会员信息修改
	 * 
	 * @param memberId
	 * @param attents
	 * @param tencent
	 * @param sina
	 * @param pushToken
	 * @return TaskResult<IuMember>
	 */
	@Override
	public TaskResult<IuMember> updateMember(String memberId,
			String attents, String tencent, String sina, String pushToken) {
		TaskResult<IuMember> result = new TaskResult<IuMember>();
		String url = "/gms/client/member/updateMember.action";
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", memberId));
		// Each optional field is sent only when it is non-null, so passing null omits it from the
		// request; uid is sent every time.
		if (attents != null) {
			params.add(new BasicNameValuePair("attents", attents));
		}
		if (tencent != null) {
			params.add(new BasicNameValuePair("tencent", tencent));
		}
		if (sina != null) {
			params.add(new BasicNameValuePair("sina", sina));
		}
		if (pushToken != null) {
			params.add(new BasicNameValuePair("pushToken", pushToken));
		}
		try {
			String content = BaseApplication.getHttpClient().post(url,
					params).asString();
			result.setData(parseResult(content, result));
		} catch (Exception e) {
			result.setCode(-3);
			result.setException(e);
		}
		return result;
	}

	/**
	 * 解析结果
	 * 
	 * @param str
	 * @param result
	 * @return IuMember
	 */
	private IuMember parseResult(String str, TaskResult<IuMember> result)
			throws Exception {
		// Children of the root are looked up by name: state, message and, on success, member.
		DomObject obj = new DomObject(XmlParse.getRootElement(str));
		// The state element becomes the result code; if its text is not a decimal integer,
		// Integer.parseInt throws and the caller reports -3 instead.
		result.setCode(Integer.parseInt(obj.getValue("state")));
		result.setMsg(obj.getValue("message"));
		IuMember member = null;
		// The member element is read only for code 1; any other state, e.g. 0, returns null data
		// and keeps the server's code and message.
		if (result.getCode() == 1) {
			DomObject objMember = obj.getDomObject("member");
			member = (IuMember) objMember.setFieldsData(IuMember.class);
		}
		return member;
	}
}
