/*
 * A video news item from the old interface, stored in _news_video. Its own field names are mapped
 * onto the shared news getters, so it can sit in the home list beside articles.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.TableDescription;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter;

/**
 * @Description 视频新闻（旧接口）
 */
@TableDescription(name = "_news_video")
public class VedioNews extends NewsTopCommon implements NewsTopInterface,
		NewsHomeAdapter.AdpNewsHomeInterface {
	private int videoId;//即newsId；字段名与_news_video的列同名（表主键）
	private String title;
	private String introduction;//即summary
	private String source;
	private String createTime;//秒
	private String smallImage;
	private int replyCount;
	private String videos;//视频地址
	private int count;

	public int getNewsType() {
		return CategoryType.NEWS_VEDIO;
	}

	public int getNewsId() {
		// The news id is videoId, the table key.
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		// Summary is served from introduction.
		return introduction;
	}

	public String getSource() {
		return source;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public String getVideos() {
		return videos;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
}
