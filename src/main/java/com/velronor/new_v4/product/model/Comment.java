/*
 * A read-only comment record. Only nickname, content and time have getters; the ids and type have
 * no accessors in this class.
 */
package com.velronor.new_v4.product.model;

/**
 * @Description 评论
 */
public class Comment {
	private int rid;//评论id
	private int kid;//被评论的新闻或视频id
	private int type;//新闻类型
	private int uid;//评论用户id
	private String nickName;
	private String content;
	private String createTime;//发表时间(秒)

	public String getNickName() {
		return nickName;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
