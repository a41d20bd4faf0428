/*
 * Feeds a Gallery of full-size top-story images and always offers at least four slots. Before
 * setData, every slot shows the default top image. setData stores the list, sets the slot count to
 * the larger of its size and 4, requests images the shared RemoteResourceManager does not yet
 * store, and refreshes. getView decodes each stored image, and the observer registered in the
 * constructor posts a refresh whenever the manager notifies, so slots update after downloads.
 */
package com.velronor.new_v4.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NewsTopAdapter extends BaseAdapter {

	private List<? extends AdpNewsTopInterface> data;
	private Context context;
	/**
	 * Starts at 4 so the gallery shows four placeholder slots before any data arrives; setData
	 * never sets it below 4.
	 */
	private int dataSize = 4;
	private RemoteResourceManager mRrm;
	private RemoteResourceManagerObserver mResourcesObserver;
	private Handler mHandler = new Handler();

	public NewsTopAdapter(Context context) {
		super();
		this.context = context;

		// 有关网络图片的获取以及采用硬盘缓存
		mRrm = BaseApplication.getRemoteResourceManager();// 获取RemoteResourceManager对象
		mResourcesObserver = new RemoteResourceManagerObserver();
		mRrm.addObserver(mResourcesObserver);
	}

	public static interface AdpNewsTopInterface {
		String getTopImage();
	}

	@Override
	public int getCount() {
		return dataSize;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = new ImageView(context);
			// A new view starts on the default image and stretches to fill its slot.
			iv.setImageResource(R.drawable.img_default_newstop);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));// 对应的是Gallery
			convertView = iv;
		} else {
			iv = (ImageView) convertView;
		}
		// 数据未设置前只显示默认图片
		if (data != null && data.size() > position) {
			// 有关网络图片的获取以及采用硬盘缓存
			String topImage = data.get(position).getTopImage();
			// Slots past the end of the list, such as slots 2 and 3 when only two items are set,
			// skip this block and keep whatever image the view already had.
			try {
				Uri uri = Uri.parse(topImage);
				// Unlike the list adapters, this adapter neither reads nor fills the memory cache;
				// each bind decodes the stored file again.
				InputStream inputStream = mRrm.getInputStream(uri);
				Bitmap bitmap = BitmapFactory
						.decodeStream(inputStream);
				inputStream.close();
				if (bitmap != null) {
					// 第一次请求的时候，先显示默认图片，等加载好图片后，发送消息更新本类。此处可以立即更新
					iv.setImageBitmap(bitmap);
				} else {
					// 返回的图片为null，则设置默认图片
					iv.setImageResource(R.drawable.img_default_newstop);
				}
			} catch (Exception e) {
				// 异常，则设置默认图片
				iv.setImageResource(R.drawable.img_default_newstop);
			}

		}
		return convertView;
	}

	public List<? extends AdpNewsTopInterface> getData() {
		return data;
	}

	public void setData(List<? extends AdpNewsTopInterface> list) {
		this.data = list;
		// 2 items give 4 slots, 6 items give 6 slots, and an empty list still gives 4.
		dataSize = list.size() >= 4 ? list.size() : 4;
		// 预先获取图片
		for (AdpNewsTopInterface item : list) {
			if (item.getTopImage() != null) {
				Uri uri = Uri.parse(item.getTopImage());
				if (!mRrm.exists(uri)) {
					// 将原始的远程图片地址保存
					mRrm.request(uri);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void removeObserver() {
		mRrm.deleteObserver(mResourcesObserver);
	}

	/** 远程资源观察者对象 ,负责监听远程资源的更新 */
	private class RemoteResourceManagerObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			// Posting to the handler keeps the refresh on the thread that built the adapter.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});

		}
	}
}
