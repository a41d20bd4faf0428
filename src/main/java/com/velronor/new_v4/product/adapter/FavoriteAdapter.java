/*
 * Adapter for saved favorites; each row shows title, summary, source, formatted time, reply count,
 * a thumbnail and a play icon for video items. Thumbnails are looked up first in the
 * BitmapCacheUtil memory cache, then in the RemoteResourceManager store, and otherwise requested
 * for download while a placeholder shows. The observer registered in the constructor posts
 * notifyDataSetChanged when the manager reports, so downloaded images appear on the next redraw.
 * setData replaces the list, caches its size and refreshes; removeObserver detaches from the
 * manager.
 */
package com.velronor.new_v4.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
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
import com.velronor.new_v4.product.model.CategoryType;
import com.velronor.new_v4.product.model.Favorite;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FavoriteAdapter extends BaseAdapter {
	private List<Favorite> data;
	private Context context;
	private RemoteResourceManager mRrm;
	private RemoteResourceManagerObserver mResourcesObserver;
	private Handler mHandler = new Handler();
	/**
	 * Size snapshot from setData; getCount returns it rather than the live list size.
	 */
	private int dataSize;

	public FavoriteAdapter(Context context, int layoutResId) {
		this.context = context;
		mRrm = BaseApplication.getRemoteResourceManager();
		mResourcesObserver = new RemoteResourceManagerObserver();
		// Stays registered with the shared manager until removeObserver is called.
		mRrm.addObserver(mResourcesObserver);
	}

	public FavoriteAdapter(Context context) {
		this(context, R.layout.news_listitem);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only for a new row; recycled rows reuse the holder kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.favorite_listitem, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.from = (TextView) convertView.findViewById(R.id.from);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.smallImage = (ImageView) convertView.findViewById(R.id.small_image);
			holder.videoPlayBtn = (ImageView) convertView.findViewById(R.id.video_playbtn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Favorite mNews = data.get(position);
		
		// 视频类型显示播放按钮
		if(mNews.getNewsType() == CategoryType.NEWS_VEDIO){
			// Visibility is set on both branches because recycled rows may still carry the
			// previous item's state.
			holder.videoPlayBtn.setVisibility(View.VISIBLE);
		}else{
			holder.videoPlayBtn.setVisibility(View.GONE);
		}
		
		holder.title.setText(mNews.getTitle());
		holder.content.setText(mNews.getSummary());
		holder.from.setText(mNews.getSource());
		// createTime is a string of seconds; it is parsed as an int and multiplied by 1000L to get
		// milliseconds (example "1000" gives 1,000,000 ms). Non-numeric text throws
		// NumberFormatException, which is not caught here.
		holder.time.setText(StringFormattersTool.formatDate(new Date(Integer.parseInt(mNews.getCreateTime()) * 1000l)));
		holder.comment.setText(String.valueOf(mNews.getReplyCount()));

		// A memory hit skips opening and decoding the stream.
		Bitmap bitmap = BitmapCacheUtil.getInstance().getBitmapFromCache(mNews.getSmallImage());
		if (bitmap != null) {
			holder.smallImage.setImageBitmap(bitmap);
		} else {
			try {
				// Appending "" turns a null image string into the text "null", so parse never gets
				// null.
				Uri uri = Uri.parse(mNews.getSmallImage() + "");
				if (mRrm.exists(uri)) {
					InputStream inputStream = mRrm.getInputStream(uri);
					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					if (bitmap != null) {
						holder.smallImage.setImageBitmap(bitmap);
						// 保存bitmap到缓存
						BitmapCacheUtil.getInstance().addBitmapToCache(mNews.getSmallImage(), bitmap);
					} else {
						holder.smallImage.setImageResource(R.drawable.img_default);
					}
				} else {
					// On a miss the download is requested for this ImageView and the placeholder
					// shows in the meantime.
					mRrm.request(uri, holder.smallImage);
					holder.smallImage.setImageResource(R.drawable.img_default);
				}
			} catch (Exception e) {
				// Any failure while parsing, opening, decoding or closing shows the placeholder.
				holder.smallImage.setImageResource(R.drawable.img_default);
			}
		}

		return convertView;
	}

	public List<Favorite> getData() {
		return data;
	}

	public void setData(List<Favorite> data) {
		this.data = data;
		// A null list throws here; the refresh below is immediate.
		dataSize = data.size();
		this.notifyDataSetChanged();
	}

	public void removeObserver() {
		mRrm.deleteObserver(mResourcesObserver);
	}

	private class RemoteResourceManagerObserver implements Observer {
		public void update(Observable obserable, Object data) {
			// Moves the refresh onto the thread that created the adapter, whatever thread calls
			// update.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	private static class ViewHolder {

		TextView time;
		TextView title;
		TextView content;
		TextView from;
		TextView comment;
		ImageView smallImage;
		ImageView videoPlayBtn;
	}

	@Override
	public int getCount() {
		return dataSize;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads the live list.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
