/*
 * A read-only record of one live stream entry: display text and images, plus the playback url. It
 * has getters only.
 */
package com.velronor.new_v4.product.model;

/**
 * @Description 专区直播
 */
public class PrefectureLive {
	private String title;
	private String source;
	private String time;
	private String summary;
	private String showImage;
	private String url;//播放地址

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getTime() {
		return time;
	}

	public String getSummary() {
		return summary;
	}

	public String getShowImage() {
		return showImage;
	}

	public String getUrl() {
		return url;
	}
}
