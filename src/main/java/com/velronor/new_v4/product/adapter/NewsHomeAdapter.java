/*
 * Binds news items of any type that implements AdpNewsHomeInterface to rows of a chosen layout,
 * showing title, summary, source, time, reply count and a small image. Unlike the album adapters,
 * it registers no observer. When an image is not stored yet, getView passes the URI together with
 * the target ImageView to the shared RemoteResourceManager's request and shows the default image
 * in the meantime. Decoded images go into the shared bitmap cache, and getView checks that cache
 * first on every bind.
 */
package com.velronor.new_v4.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.tools.StringFormattersTool;
import com.velronor.new_v4.product.diskcache.BitmapCacheUtil;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class NewsHomeAdapter extends BaseAdapter {

	private List<? extends AdpNewsHomeInterface> data;
	private Context context;
	private int dataSize;
	private RemoteResourceManager mRrm;
	/**
	 * Inflated for each new row; the layout has to contain every id that getView looks up, because
	 * findViewById returns null for an id it does not find.
	 */
	private int mLayoutResId;

	public NewsHomeAdapter(Context context) {
		// Uses the standard news row layout.
		this(context, R.layout.news_listitem);
	}

	public NewsHomeAdapter(Context context, int layoutResId) {
		super();
		this.context = context;
		mLayoutResId = layoutResId;

		// 有关网络图片的获取以及采用硬盘缓存
		mRrm = BaseApplication.getRemoteResourceManager();// 获取RemoteResourceManager对象
	}

	@Override
	public int getCount() {
		return dataSize;
	}

	public List<? extends AdpNewsHomeInterface> getData() {
		return data;
	}

	@Override
	public Object getItem(int position) {
		return getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(mLayoutResId,
					null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.from = (TextView) convertView.findViewById(R.id.from);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.smallImage = (ImageView) convertView
					.findViewById(R.id.small_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AdpNewsHomeInterface mNews = data.get(position);
		// Only an isRead value of exactly 1 marks the row as read by disabling its text views; any
		// other value enables them again, which a recycled row needs.
		if (mNews.getIsRead() == 1) {
			holder.title.setEnabled(false);
			holder.content.setEnabled(false);
			holder.from.setEnabled(false);
			holder.time.setEnabled(false);
			holder.comment.setEnabled(false);
		} else {
			holder.title.setEnabled(true);
			holder.content.setEnabled(true);
			holder.from.setEnabled(true);
			holder.time.setEnabled(true);
			holder.comment.setEnabled(true);
		}
		holder.title.setText(mNews.getTitle());
		holder.content.setText(mNews.getSummary());
		holder.from.setText("来源:" + mNews.getSource());
		// createTime holds epoch seconds as digits: "60" becomes 60000 ms. The long factor avoids
		// int overflow, and a non-numeric value throws out of getView.
		holder.time.setText(StringFormattersTool.formatDate(new Date(Integer
				.parseInt(mNews.getCreateTime()) * 1000L)));
		holder.comment.setText(mNews.getReplyCount() + "评");

		// 展现小图标
		Bitmap bitmap = BitmapCacheUtil.getInstance().getBitmapFromCache(
				mNews.getSmallImage());
		if (bitmap != null) {
			holder.smallImage.setImageBitmap(bitmap);
		} else {

			try {
				Uri uri = Uri.parse(mNews.getSmallImage());
				// A stored file is decoded and cached. Otherwise the URI and this ImageView are
				// handed to request, the default image is shown, and this adapter does not refresh
				// itself.
				if (mRrm.exists(uri)) {
					InputStream inputStream = mRrm.getInputStream(uri);
					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					if (bitmap != null) {
						holder.smallImage.setImageBitmap(bitmap);

						BitmapCacheUtil.getInstance().addBitmapToCache(
								mNews.getSmallImage(), bitmap);

					} else {
						holder.smallImage.setImageResource(R.drawable.img_default);
					}
				} else {
					mRrm.request(uri, holder.smallImage);
					holder.smallImage.setImageResource(R.drawable.img_default);
				}
			} catch (Exception e) {
				// Any exception from parsing, reading or requesting shows the default image.
				holder.smallImage.setImageResource(R.drawable.img_default);
			}

		}

		return convertView;
	}

	/**
	 * No images are fetched here in advance; downloads start on demand from getView.
	 */
	public void setData(List<? extends AdpNewsHomeInterface> data) {
		this.data = data;

		this.dataSize = data.size();

		notifyDataSetChanged();
	}

	private static class ViewHolder {
		/** 小图 */
		ImageView smallImage;

		/** 标题 */
		TextView title;

		/** 内容 */
		TextView content;

		/** 来源 */
		TextView from;

		/** 时间 */
		TextView time;

		/** 评论 */
		TextView comment;
	}

	/**
	 * getIsRead is compared against 1 in getView, and getCreateTime has to return epoch seconds as
	 * decimal digits.
	 */
	public static interface AdpNewsHomeInterface extends Serializable {
		void setReplyCount(int replyCount);

		String getTitle();

		String getSummary();

		String getSource();

		int getReplyCount();

		int getNewsId();

		int getNewsType();

		int getIsRead();

		String getCreateTime();

		String getSmallImage();
	}

}
