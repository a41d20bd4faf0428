package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.TableDescription;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter;

/**
 * @Description 视频新闻（旧接口）
 */
@TableDescription(name = "_news_video")
public class VedioNews extends NewsTopCommon implements NewsTopInterface,
		NewsHomeAdapter.AdpNewsHomeInterface {
	private int newsId;
	private String title;
	private String summary;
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
