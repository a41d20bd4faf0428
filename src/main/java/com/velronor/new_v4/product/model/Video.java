/*
 * A video record used both by the video category grid and by the news interfaces, stored in
 * _news_video like VedioNews. It has two ids: vid, which the client reads through getVid, and
 * videoId, the table key that getNewsId returns. Boxed fields can be null, and getNewsId needs
 * videoId to be set first.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.TableDescription;
import com.velronor.new_v4.product.adapter.VedioCategoryGridAdapter;

/**
 * @Description 视频
 */
@TableDescription(name = "_news_video")
public class Video extends NewsTopCommon implements NewsTopInterface,
		VedioCategoryGridAdapter.AdpVideoCategoryInterface {
	private int vid;//客户端各处使用的视频id
	/**
	 * Must be set with setVideoId before getNewsId or saving. getNewsId unboxes it, so a null
	 * value throws NullPointerException.
	 */
	private Integer videoId;//表主键，保存前由vid复制
	private Integer cid;//所属栏目
	private String name;
	private String image;
	/**
	 * Boxed, so null means unset.
	 */
	private Integer isUpdate;
	private String title;
	private String source;
	private String introduction;
	private String createTime;//秒
	/**
	 * Paired with stepCount. Both have setters, so the counts can be changed on the object after
	 * it is created.
	 */
	private int count;//顶
	private int stepCount;//踩
	private int replyCount;
	private String videos;//视频地址
	private String videosImage;
	private String showImage;
	private String smallImage;

	/**
	 * The id that favourites and pushes look up in _news_video.
	 */
	public int getNewsId() {
		// Auto-unboxes the Integer field.
		return videoId;
	}

	public int getNewsType() {
		return CategoryType.NEWS_VEDIO;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getVid() {
		return vid;
	}

	public Integer getVideoId() {
		return videoId;
	}

	public Integer getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public Integer getIsUpdate() {
		return isUpdate;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getCount() {
		return count;
	}

	public int getStepCount() {
		return stepCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public String getVideos() {
		return videos;
	}

	public String getVideosImage() {
		return videosImage;
	}

	public String getShowImage() {
		return showImage;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public void setVideosImage(String videosImage) {
		this.videosImage = videosImage;
	}
}
