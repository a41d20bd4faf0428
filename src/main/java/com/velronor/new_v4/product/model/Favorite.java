/*
 * One row of _news_favorite, used for both favorites and browsing history. The isFavorite and
 * isHistory flags are separate, so one row can carry both. It copies a news item's display fields
 * (title, summary, source, time, replies, thumbnail), so a list can show it without loading the
 * source record. newsId together with newsType identifies that source.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.TableDescription;

/**
 * @Description 收藏与浏览记录
 */
@TableDescription(name = "_news_favorite")
public class Favorite extends BaseModel {
	/**
	 * Read back together with newsType, because the videos shown here report their own ids through
	 * getNewsId.
	 */
	private int newsId;
	private int newsType;
	private String title;
	private String summary;
	private String source;
	private String createTime;//秒
	private int replyCount;
	private String smallImage;
	/**
	 * Has a setter but no getter in this class.
	 */
	private int isHistory;
	/**
	 * An int flag with a getter, unlike isHistory.
	 */
	private int isFavorite;
	/**
	 * Milliseconds in a string, whereas createTime holds seconds, so the two cannot be compared
	 * directly.
	 */
	private String storeTime;//毫秒，保存时设置

	public int getNewsId() {
		return newsId;
	}

	/**
	 * CategoryType.NEWS_ARTICLE or NEWS_VEDIO, as reported by the source item's getNewsType.
	 */
	public int getNewsType() {
		return newsType;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getSource() {
		return source;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public void setIsHistory(int isHistory) {
		this.isHistory = isHistory;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setStoreTime(String storeTime) {
		this.storeTime = storeTime;
	}
}
