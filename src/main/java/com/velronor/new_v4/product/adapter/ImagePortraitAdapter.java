/*
 * Pages through an album's images in zoomable full-screen views, one image per position. setGroup
 * stores the list and its size and asks the shared RemoteResourceManager to download any image it
 * does not yet store. getView tries the shared bitmap cache first, then decodes the stored file,
 * and hides the progress bar once a bitmap is shown. The observer registered in the constructor
 * posts a refresh whenever the manager notifies, so pages that are waiting are rebuilt and tried
 * again.
 */
package com.velronor.new_v4.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.product.diskcache.BitmapCacheUtil;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.widget.ZoomImageView;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 竖屏展示的图片
 * 
 */
public class ImagePortraitAdapter extends BaseAdapter {
	protected Context context;
	protected List<AlbumImage> data;
	/**
	 * Set in setGroup; getCount returns 0 until then, so positions are never looked up in a list
	 * that does not exist yet.
	 */
	private int dataSize;

	public ImagePortraitAdapter(Context context) {
		super();
		this.context = context;
		// 有关网络图片的获取以及采用硬盘缓存
		mRrm = BaseApplication.getRemoteResourceManager();// 获取RemoteResourceManager对象
		mResourcesObserver = new RemoteResourceManagerObserver();
		mRrm.addObserver(mResourcesObserver);
	}

	// 用来处理异步获取图片,需要使用Handler来刷新UI,否则UI不会变化
	private Handler mHandler = new Handler();
	/**
	 * Assigned in the constructor; the declaration order here does not matter, because instance
	 * initializers such as the handler above run before the constructor body.
	 */
	protected RemoteResourceManager mRrm;

	protected RemoteResourceManagerObserver mResourcesObserver;

	/** 远程资源观察者对象 ,负责监 听远程资源的更新 */
	private class RemoteResourceManagerObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			// Posting to the handler makes the refresh run on the thread that created the adapter,
			// not on the thread that notified.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.imagescan_galleryitem, null);
			holder.iv = (ZoomImageView) convertView
					.findViewById(R.id.imageview);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressbar);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 有关网络图片的获取以及采用硬盘缓存
		AlbumImage info = (AlbumImage) getItem(position);
		// A null or empty URL leaves the recycled view as it was, including its old image and
		// progress state.
		if (!TextUtils.isEmpty(info.getUrl())) {
			// The memory cache is keyed by the URL string; a hit skips reading the file.
			Bitmap bitmap = BitmapCacheUtil.getInstance().getBitmapFromCache(
					info.getUrl());
			if (bitmap != null) {
				holder.iv.setImageBitmap(bitmap);
				holder.progressBar.setVisibility(View.GONE);
			} else {
				Uri uri = Uri.parse(info.getUrl());
				try {

					// On a cache miss, the stored download is read; on an exception or a null
					// decode nothing changes and the progress bar stays visible until a later
					// refresh succeeds.
					InputStream inputStream = mRrm.getInputStream(uri);
					bitmap = BitmapFactory
							.decodeStream(inputStream);
					inputStream.close();
					if (bitmap != null) {
						holder.iv.setImageBitmap(bitmap);
						holder.progressBar.setVisibility(View.GONE);
						// Caching the bitmap lets the next bind of this page take the cache path.
						BitmapCacheUtil.getInstance().addBitmapToCache(
								info.getUrl(), bitmap);
					}
				} catch (Exception e) {
				}

			}

		}
		return convertView;
	}

	private static class Holder {
		ProgressBar progressBar;
		ZoomImageView iv;
	}

	@Override
	public int getCount() {
		return dataSize;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeObserver() {
		mRrm.deleteObserver(mResourcesObserver);
	}

	/**
	 * 设置化adapter中的数据,同时包括下载阶段拿到的所有图片
	 * 
	 * @param albumImageInfos
	 */
	public void setGroup(List<AlbumImage> albumImageInfos) {
		this.data = albumImageInfos;
		// 保存数据长度
		dataSize = data.size();
		// Only images the manager does not yet store are requested; stored images are decoded on
		// demand in getView. This method does not call notifyDataSetChanged itself.
		for (int i = 0; i < data.size(); i++) {
			String url = data.get(i).getUrl();
			if (url != null) {
				Uri uri = Uri.parse(url);
				if (!mRrm.exists(uri)) {
					// 将原始的远程图片地址保存
					mRrm.request(uri);
				}
			}
		}
	}

}
