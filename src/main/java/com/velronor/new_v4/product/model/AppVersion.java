package com.velronor.new_v4.product.model;

/**
 * @Description 客户端版本信息
 */
public class AppVersion {
	private int versionCode;
	private String versionName;
	private String url;//下载地址
	private String description;//更新说明
}
