/*
 * A list adapter that turns each IuMessage into a row showing its text, its creation time
 * formatted by StringFormattersTool and an unread marker, reusing rows through a ViewHolder tag.
 * setData replaces the list the rows come from.
 */
package com.velronor.new_v4.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velronor.new_v4.common.tools.StringFormattersTool;
import com.velronor.new_v4.product.model.IuMessage;
import com.velronor.news.module.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the stored messages: text, time and a mark on the unread ones.
 */
public class SysMessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Empty until setData, so the list shows no rows before data arrives.
	 */
	private List<IuMessage> mData = new ArrayList<IuMessage>();

	public SysMessageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sysmessage_listitem, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.unread = convertView.findViewById(R.id.unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IuMessage message = mData.get(position);
		holder.content.setText(message.getContent());
		// createTime is epoch milliseconds as decimal text.
		holder.time.setText(StringFormattersTool.formatDate(new Date(Long
				.parseLong(message.getCreateTime()))));
		// getIsRead 0 means unread and shows the marker; any other value hides it.
		holder.unread.setVisibility(message.getIsRead() == 0 ? View.VISIBLE
				: View.GONE);
		return convertView;
	}

	public void setData(List<IuMessage> data) {
		// The caller's list is kept, not copied; a later change to it needs another setData or
		// notifyDataSetChanged before it shows.
		mData = data;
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
		// Positions serve as ids, so an id follows the row, not the message.
		return position;
	}

	private static class ViewHolder {
		TextView content;
		TextView time;
		View unread;
	}
}
