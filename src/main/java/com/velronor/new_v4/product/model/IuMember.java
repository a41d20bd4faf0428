/*
 * A member row in _iunews_member. Most fields are read-only here, and only the nickname can be
 * changed through a setter.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.TableDescription;

/**
 * @Description 用户
 */
@TableDescription(name = "_iunews_member")
public class IuMember extends BaseModel {
	private int id;
	private String email;
	private String nickName;
	private int sex;//1 男，2 女
	private String sinaWeiBo;//绑定的新浪微博uid
	private String tencentWeiBo;//绑定的腾讯微博帐号
	/**
	 * Split on ',' to get the ids; for example, "3,17" gives 3 and 17.
	 */
	private String attents;//关注的专区id，逗号分隔

	public int getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getNickName() {
		return nickName;
	}

	public int getSex() {
		return sex;
	}

	public String getSinaWeiBo() {
		return sinaWeiBo;
	}

	public String getTencentWeiBo() {
		return tencentWeiBo;
	}

	public String getAttents() {
		return attents;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
