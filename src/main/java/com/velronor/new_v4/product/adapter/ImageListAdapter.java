/*
 * Shows image albums two per list row: row r takes albums 2r and 2r+1, and each cell gets a title,
 * an update-count badge and a cover decoded from the shared RemoteResourceManager. setData swaps
 * in the list, asks the manager to download any cover it does not yet store, and refreshes. Each
 * time the manager notifies its observers, the registered observer posts a refresh, so rows are
 * rebuilt and read the new files. Tapping a cover marks the album read in the database and opens
 * its detail screen. The constructor registers with the shared manager, and only removeObserver
 * unregisters it.
 */
package com.velronor.new_v4.product.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.product.activity.ImageDetailActivity;
import com.velronor.new_v4.product.diskcache.BitmapCacheUtil;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 图片列表的适配器
 */
public class ImageListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Assigned only in setData, so getCount and getView need setData to have run first.
	 */
	private List<ImageNews> data;
	private Context context;
	private RemoteResourceManager mRrm;
	private RemoteResourceManagerObserver mResourcesObserver;
	/**
	 * Bound to the thread that constructs the adapter; the observer posts refreshes through it, so
	 * notifyDataSetChanged runs on that thread.
	 */
	private Handler mHandler = new Handler();

	public ImageListAdapter(Context context) {
		super();
		this.context = context;

		// 有关网络图片的获取以及采用硬盘缓存
		mRrm = BaseApplication.getRemoteResourceManager();// 获取RemoteResourceManager对象
		mResourcesObserver = new RemoteResourceManagerObserver();
		// This registration stays in place until removeObserver is called.
		mRrm.addObserver(mResourcesObserver);
	}

	@Override
	public int getCount() {
		// Two albums per row, rounded up: 5 albums give (5+1)/2 = 3 rows, and the last row has
		// only a left cell; 0 albums give 0 rows.
		return (data.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// A row holds two albums, so there is no single item to return; taps reach onClick through
		// each cover instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the holder stored in its tag and skips the view lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.imagelist_listitem, null);

			holder.leftImage = (ImageView) convertView
					.findViewById(R.id.left_image);
			holder.rightImage = (ImageView) convertView
					.findViewById(R.id.right_image);
			holder.leftImageCount = (TextView) convertView
					.findViewById(R.id.left_imagecount);
			holder.rightImageCount = (TextView) convertView
					.findViewById(R.id.right_imagecount);
			holder.leftTilte = (TextView) convertView
					.findViewById(R.id.left_title);
			holder.rightTilte = (TextView) convertView
					.findViewById(R.id.right_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For row 2, the left cell shows album 4 and the right cell shows album 5; initImage hides
		// a cell whose index is past the end of the list.
		initImage(data, position * 2, holder.leftTilte,
				holder.leftImageCount,
				holder.leftImage);
		initImage(data, (position * 2) + 1, holder.rightTilte,
				 holder.rightImageCount,
				holder.rightImage);

		return convertView;
	}

	/**
	 * 初始化图片,标题,图集张数
	 * 
	 * @param dataList
	 * @param position
	 * @param title
	 * @param imageCount
	 * @param imageView
	 */
	protected void initImage(List<ImageNews> dataList, int position, TextView title,
			 TextView imageCount, ImageView imageView) {
		// Only the right cell of the last row of an odd-length list reaches this branch, for
		// example index 5 of 5 albums; INVISIBLE keeps the cell's layout space.
		if (position >= dataList.size()) {
			// 设置View为不可用,数据为Null
			imageView.setVisibility(View.INVISIBLE);
			title.setVisibility(View.INVISIBLE);

			imageCount.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.INVISIBLE);

		} else {
			// A recycled row may have had this cell hidden, so the cell is made visible again
			// before it is filled.
			imageView.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);

			ImageNews imageNews = dataList.get(position);
			// 标题
			title.setText(imageNews.getTitle());
			// 图集标记
			if (imageNews.getIsRead() < imageNews
					.getUpdateNumTime() && imageNews.getUpdateNum() > 0) {
				imageCount.setVisibility(View.VISIBLE);
				// 图集张数
				imageCount.setText(String.valueOf(imageNews.getUpdateNum()));
			} else {
				imageCount.setVisibility(View.INVISIBLE);
			}
			// 封面
			imageView.setTag(imageNews);
			imageView.setOnClickListener(ImageListAdapter.this);
			try {
				Uri uri = Uri.parse(imageNews.getShowImage());

				// Reads the cover from the manager's storage; if reading or decoding fails, the
				// catch or null branch shows the default image, and a later observer refresh runs
				// this again.
				InputStream inputStream = mRrm.getInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);

					// The cover is also put in the shared memory cache under its URL string, where
					// getBitmapFromCache calls in other adapters can find it.
					BitmapCacheUtil.getInstance().addBitmapToCache(
							imageNews.getShowImage(), bitmap);

				} else {
					imageView.setImageResource(R.drawable.img_default);
				}
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.img_default);
			}
		}

	}

	protected static class ViewHolder {
		TextView title;
		ImageView rightImage;
		TextView rightImageCount;
		TextView rightTilte;
		ImageView leftImage;
		TextView leftImageCount;
		TextView leftTilte;
		View btnMore;
	}

	/**
	 * 标记为已读并打开图集详情
	 */
	@Override
	public void onClick(View v) {
		// The tag set in initImage is the album that belongs to this cover.
		ImageNews imageNews = (ImageNews) v.getTag();
		// Setting the read mark to the update time hides the badge on the next redraw, and the
		// same value is written through the database manager.
		imageNews.setIsRead(imageNews.getUpdateNumTime());
		DbBizManager.getInstance().updateNewsIsRead(imageNews);
		Intent intent = new Intent(context, ImageDetailActivity.class);
		// The detail screen has to read the album id with this same literal key.
		intent.putExtra("ImageDetailActivity.EXTRA_ALBUMID",
				imageNews.getImageNewsId());
		context.startActivity(intent);
	}

	/**
	 * 重置数据
	 * 
	 * @param data
	 */
	public void setData(List<ImageNews> data) {
		this.data = data;

		// 下载封面
		for (ImageNews imageNews : data) {
			if (imageNews.getShowImage() != null) {
				Uri uri = Uri.parse(imageNews.getShowImage());
				if (!mRrm.exists(uri)) {
					mRrm.request(uri);
				}
			}
		}

		notifyDataSetChanged();
	}

	public void removeObserver() {
		mRrm.deleteObserver(mResourcesObserver);
	}

	/** 远程资源观察者对象 ,负责监 听远程资源的更新 */
	private class RemoteResourceManagerObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			// update runs on whichever thread notified the manager, so the refresh is posted to
			// the handler's thread instead of running here.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});

		}
	}
}
