/*
 * A list adapter that renders each Comment of a Group into a row, reusing rows through a
 * ViewHolder kept in the view's tag. The row layout and the ids of its three text views are fields
 * set by the constructor, so a subclass can reuse the binding with another row layout. setData
 * swaps in the group and asks the list to redraw.
 */
package com.velronor.new_v4.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronor.new_v4.common.tools.StringFormattersTool;
import com.velronor.new_v4.product.model.Comment;
import com.velronor.new_v4.product.model.Group;
import com.velronor.news.module.R;

import java.util.Date;

/**
 * Rows of a news item's comments: nickname (or "anonymous"), time and text.
 */
public class CommentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before setData is called.
	 */
	private Group<Comment> mData = new Group<Comment>();
	private int mLayout, mNameId, mTimeId, mContentId;

	public CommentAdapter(Context context) {
		this(context, R.layout.comment_list_item, R.id.name, R.id.time, R.id.content);
	}

	/** For row layouts that name the nickname, time and text views otherwise. */
	protected CommentAdapter(Context context, int layout, int nameId, int timeId, int contentId) {
		mContext = context;
		mLayout = layout;
		mNameId = nameId;
		mTimeId = timeId;
		mContentId = contentId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayout, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(mNameId);
			holder.time = (TextView) convertView.findViewById(mTimeId);
			holder.content = (TextView) convertView.findViewById(mContentId);
			convertView.setTag(holder);
		} else {
			// Only rows made here carry a ViewHolder tag, since the list hands back views this
			// adapter returned.
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = mData.get(position);
		// A null nickname and an empty one both count as missing.
		if (TextUtils.isEmpty(comment.getNickName())) {
			holder.name.setText(R.string.anonymous_user);
		} else {
			holder.name.setText(comment.getNickName());
		}
		// createTime is Unix seconds as decimal text.
		holder.time.setText(StringFormattersTool.formatDate(new Date(Long
				.parseLong(comment.getCreateTime()) * 1000L)));
		holder.content.setText(comment.getContent());
		return convertView;
	}

	/** The group is kept, not copied: callers add pages to it and pass it again. */
	public void setData(Group<Comment> data) {
		mData = data;
		// Makes the list call getCount and getView again for the visible rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are only positions, so they change when items are inserted before a row.
		return position;
	}

	private static class ViewHolder {
		TextView name;
		TextView time;
		TextView content;
	}
}
