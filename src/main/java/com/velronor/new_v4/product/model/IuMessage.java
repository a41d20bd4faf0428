/*
 * A locally stored message in _iunews_message. It is Serializable, so it can be passed where a
 * Serializable value is required. isRead marks whether it has been read.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.TableDescription;

import java.io.Serializable;

/**
 * @Description 本地消息
 */
@TableDescription(name = "_iunews_message")
public class IuMessage extends BaseModel implements Serializable {
	private int type;//1 系统消息，2 礼包码
	private String content;
	/**
	 * Milliseconds in a string, unlike the seconds used by the news createTime fields.
	 */
	private String createTime;//毫秒
	private int isRead;

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsRead() {
		return isRead;
	}
}
