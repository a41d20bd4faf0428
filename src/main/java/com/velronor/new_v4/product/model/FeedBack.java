package com.velronor.new_v4.product.model;

/**
 * @Description 意见反馈
 */
public class FeedBack {
	private int id;
	private int type;//1 bug，2 建议，3 其他
	private String content;
	private String version;//客户端版本
	private String memo;
	private String createTime;
}
