/*
 * Abstract base that gives ArticleNews, VedioNews and Video a top image and a read flag, persisted
 * with each subclass through BaseModel.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.BaseModel;

import java.io.Serializable;

/**
 * @Description 头条类新闻的公共部分：头条大图与已读标记（字段名被反射使用）
 */
public abstract class NewsTopCommon extends BaseModel implements Serializable {
	private String topImage;
	/**
	 * An int flag rather than a boolean.
	 */
	private int isRead;

	public String getTopImage() {
		return topImage;
	}

	public void setTopImage(String topImage) {
		this.topImage = topImage;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
