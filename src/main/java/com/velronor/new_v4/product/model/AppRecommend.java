/*
 * Plain data holder for one recommended app entry: an int id, a title, an image reference, a
 * target URL and a creation time kept as a string. Each value is read and written only through its
 * getter and setter pair, with the id starting at 0 and the strings at null until set.
 */
package com.velronor.new_v4.product.model;

/**
 * @Description 软件推荐
 */
public class AppRecommend {
	private int recommendId;
	private String title;
	private String recommendImage;
	private String recommendUrl;
	private String createTime;
	
	public int getRecommendId() {
		return recommendId;
	}
	public void setRecommendId(int recommendId) {
		this.recommendId = recommendId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRecommendImage() {
		return recommendImage;
	}
	public void setRecommendImage(String recommendImage) {
		this.recommendImage = recommendImage;
	}
	public String getRecommendUrl() {
		return recommendUrl;
	}
	public void setRecommendUrl(String recommendUrl) {
		this.recommendUrl = recommendUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
