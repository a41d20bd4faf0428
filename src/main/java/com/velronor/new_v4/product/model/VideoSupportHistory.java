/*
 * A local record of one up or down vote on a video, stored in _video_support_history. Only type
 * can be read back in this class.
 */
package com.velronor.new_v4.product.model;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.TableDescription;

/**
 * @Description 视频顶踩记录
 */
@TableDescription(name = "_video_support_history")
public class VideoSupportHistory extends BaseModel {
	private int videoId;
	private int type;//1 顶，2 踩

	public int getType() {
		return type;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
