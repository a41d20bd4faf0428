/*
 * Shows news and strategy articles as rows with a title, summary, type label, source, creation
 * time, reply count and thumbnail. Articles marked as read have their text views disabled, and
 * unread ones re-enable them. setData stores the list, records its size and requests any
 * thumbnails the shared RemoteResourceManager lacks. The observer then posts a refresh, and
 * getView reads the stored images from the manager.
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
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PrefectureNewsAdapter extends BaseAdapter {

	private Context context;
	private Handler mHandler = new Handler();

	private RemoteResourceManager mRrm;
	private RemoteResourceManagerObserver mResourcesObserver;

	/**
	 * This is captured in setData, so getCount is 0 before the first setData and doesn't follow
	 * changes made to the list afterwards.
	 */
	private int dataSize;
	private List<ArticleNews> data;

	public PrefectureNewsAdapter(Context context) {
		super();
		this.context = context;
		mRrm = BaseApplication.getRemoteResourceManager();
		mResourcesObserver = new RemoteResourceManagerObserver();
		mRrm.addObserver(mResourcesObserver);
	}

	@Override
	public int getCount() {
		return dataSize;
	}

	@Override
	public Object getItem(int position) {
		// getItem reads through getData, the same list that getView uses.
		return getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.prefecture_detailnews_listitem, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.prefectureType = (TextView) convertView
					.findViewById(R.id.prefecturetype);
			holder.from = (TextView) convertView.findViewById(R.id.from);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.smallImage = (ImageView) convertView
					.findViewById(R.id.small_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ArticleNews mNews = data.get(position);

		// Read items are shown disabled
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

		// A type of 1 gets the news label and background; any other value gets the strategy ones.
		if (mNews.getPrefectureType() == 1) {
			holder.prefectureType.setText("新闻");
			holder.prefectureType
					.setBackgroundResource(R.drawable.ic_prefecturetype_news);
		} else {
			holder.prefectureType.setText("攻略");
			holder.prefectureType
					.setBackgroundResource(R.drawable.ic_prefecturetype_strategy);
		}

		holder.title.setText(mNews.getTitle());
		holder.content.setText(mNews.getSummary());
		holder.from.setText(mNews.getSource());
		// createTime holds seconds as a string; multiplying by 1000L does the math in long, since
		// any value above about 2,147,483 seconds would overflow an int once turned into
		// milliseconds.
		holder.time
				.setText(StringFormattersTool
						.formatDate(new Date(Integer.parseInt(mNews
								.getCreateTime()) * 1000L)));
		holder.comment.setText(String.valueOf(mNews.getReplyCount()));

		// A thumbnail that can't be opened or decoded shows img_default; a decoded one is also
		// stored in BitmapCacheUtil under its URL.
		try {
			Uri imageUrl = Uri.parse(mNews.getSmallImage());

			InputStream inputStream = mRrm.getInputStream(imageUrl);
			Bitmap bm = BitmapFactory.decodeStream(inputStream);
			inputStream.close();

			if (bm != null) {
				holder.smallImage.setImageBitmap(bm);
				BitmapCacheUtil.getInstance().addBitmapToCache(
						mNews.getSmallImage(), bm);
			} else {
				holder.smallImage.setImageResource(R.drawable.img_default);
			}
		} catch (Exception e) {
			holder.smallImage.setImageResource(R.drawable.img_default);
		}

		return convertView;
	}

	public List<ArticleNews> getData() {
		return data;
	}

	public void setData(List<ArticleNews> data) {
		this.data = data;
		// Stored separately so getCount doesn't have to touch the list.
		dataSize = data.size();

		for (ArticleNews mArticleNews : data) {
			// Null thumbnails are skipped, and only URIs the manager reports as missing are
			// requested.
			if (mArticleNews.getSmallImage() != null) {
				Uri iconUri = Uri.parse(mArticleNews.getSmallImage());

				if (!mRrm.exists(iconUri)) {
					mRrm.request(iconUri);
				}
			}

		}

		notifyDataSetChanged();
	}

	public void removeObserver() {
		mRrm.deleteObserver(mResourcesObserver);
	}

	private class RemoteResourceManagerObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			// The refresh is posted so it runs on the thread that created the adapter.
			mHandler.post(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			});
		}

	}

	private static class ViewHolder {
		TextView title;
		TextView content;
		TextView prefectureType;
		TextView from;
		TextView time;
		TextView comment;
		ImageView smallImage;

	}

}
