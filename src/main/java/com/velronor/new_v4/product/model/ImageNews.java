/*
 * Image-gallery news item mapped to the _news_image table that can also sit in the top-news list
 * through NewsTopInterface. getNewsId returns imageNewsId, so the list sees the gallery's own id.
 * getNewsType returns a fixed constant, so items are grouped by class, not by a stored field. The
 * album image list and the read-time string come from ImageNewsNoDb, and the read flag comes from
 * higher up the chain.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.TableDescription;

/**
 * @Description  美图（图集）
 */
@TableDescription(name="_news_image")
public class ImageNews extends ImageNewsNoDb implements NewsTopInterface{
	private int imageNewsId;//新闻id
	private int categoryId;//新闻标签(1,置顶；2,专题;3,礼包;4,约玩;5,美图;6,视频;0,默认)
	private int updateNum;//是否更新,0.不更新，1.更新默认为0， 值取2天有效期时间戳
	private int updateNumTime;//达成条件次数
	private String createTime;//发布时间
	private String title;//标题
	private String showImage;
	@Override
	public int getNewsId() {
		return imageNewsId;
	}
	@Override
	public int getNewsType() {
		// Not stored: every instance reports type 3, whatever its categoryId holds.
		return CategoryType.NEWS_IMAGE;
	}
	public int getImageNewsId() {
		return imageNewsId;
	}
	public void setImageNewsId(int imageNewsId) {
		this.imageNewsId = imageNewsId;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getUpdateNum() {
		return updateNum;
	}
	public void setUpdateNum(int updateNum) {
		this.updateNum = updateNum;
	}
	public int getUpdateNumTime() {
		return updateNumTime;
	}
	public void setUpdateNumTime(int updateNumTime) {
		this.updateNumTime = updateNumTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	@Override
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShowImage() {
		return showImage;
	}
	public void setShowImage(String showImage) {
		this.showImage = showImage;
	}
}
