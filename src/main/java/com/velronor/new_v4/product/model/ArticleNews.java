/*
 * An article news item stored in _news_article. Its getters satisfy NewsTopInterface and the
 * home-list adapter interface, and it reports CategoryType.NEWS_ARTICLE as its type. The top image
 * and read flag come from NewsTopCommon.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.TableDescription;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter;

/**
 * @Description 新闻（文章）
 */
@TableDescription(name = "_news_article")
public class ArticleNews extends NewsTopCommon implements NewsTopInterface,
		NewsHomeAdapter.AdpNewsHomeInterface {
	private int newsId;
	private String title;
	private String summary;
	private String source;
	/**
	 * Held as a string of seconds, not parsed here.
	 */
	private String createTime;//秒
	private int replyCount;
	private String smallImage;
	private int prefectureId;//首页新闻为0
	private int prefectureType;//1 新闻，其他 攻略

	/**
	 * A fixed type, so mixed lists can tell articles apart from VedioNews and Video, which both
	 * return NEWS_VEDIO.
	 */
	public int getNewsType() {
		return CategoryType.NEWS_ARTICLE;
	}

	public int getNewsId() {
		return newsId;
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

	public int getPrefectureId() {
		return prefectureId;
	}

	public int getPrefectureType() {
		return prefectureType;
	}

	/**
	 * The only setter declared here, so replyCount is the only own field that can change after
	 * construction.
	 */
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
}
