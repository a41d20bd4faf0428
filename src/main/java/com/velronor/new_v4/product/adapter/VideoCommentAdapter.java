package com.velronor.new_v4.product.adapter;

import android.content.Context;

import com.velronor.news.module.R;

/**
 * Rows of a video's comments, in the video screen's own row layout.
 */
public class VideoCommentAdapter extends CommentAdapter {

	public VideoCommentAdapter(Context context) {
		super(context, R.layout.video_comment_item, R.id.tv_nickName,
				R.id.tv_createTime, R.id.tv_content);
	}
}
