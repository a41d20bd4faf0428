/*
 * Lists entries of three kinds, each row showing a kind label, title, availability day and
 * thumbnail. setData stores the list and its size, asks the shared RemoteResourceManager to fetch
 * thumbnails it does not yet store, and refreshes. getView decodes each thumbnail from storage and
 * falls back to the default image. The observer registered in the constructor posts a refresh each
 * time the manager notifies, so rows redraw after downloads finish; removeObserver undoes the
 * registration.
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
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ImpluseListAdapter extends BaseAdapter {

	private List<ImpluseNews> data;
	private Context context;
	/**
	 * Stays 0 until setData runs, so no row is requested before the list exists.
	 */
	private int dataSize;
	private RemoteResourceManager mRrm;
	private RemoteResourceManagerObserver mResourcesObserver;
	private Handler mHandler = new Handler();

	public ImpluseListAdapter(Context context) {
		super();

		this.context = context;

		// 有关网络图片的获取以及采用硬盘缓存
		mRrm = BaseApplication.getRemoteResourceManager();// 获取RemoteResourceManager对象
		mResourcesObserver = new RemoteResourceManagerObserver();
		mRrm.addObserver(mResourcesObserver);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.impluse_listitem, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImpluseNews impluseNews = (ImpluseNews) getItem(position);

		String type;
		// keyType 0 and keyType 1 each have their own label; every other value, including negative
		// ones, gets the third label.
		if (impluseNews.getKeyType() == 0) {
			// 激活码
			type = "激活码";
		} else if (impluseNews.getKeyType() == 1) {
			// 新手卡
			type = "新手卡";
		} else {
			// 礼包
			type = "礼包";
		}

		holder.type.setText(type);

		// 标题
		holder.title.setText(impluseNews.getTitle());
		// availableDate holds epoch seconds as digits: "86400" becomes 86400000 ms. The 1000L
		// factor makes the product a long, since an int product would overflow above about 2147483
		// seconds. A non-numeric string throws NumberFormatException out of getView.
		holder.time.setText(StringFormattersTool.DATE_FORMAT_BY_MONTH_DAY
				.format(new Date(Integer.parseInt(impluseNews.getAvailableDate())*1000L)) + "发号");

		// The memory cache is not checked first; each bind reads and decodes the stored file and
		// then writes the bitmap to the cache again.
		try {
			Uri uri = Uri.parse(impluseNews.getThumb());
			InputStream inputStream = mRrm.getInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			if (bitmap != null) {
				holder.thumb.setImageBitmap(bitmap);

				BitmapCacheUtil.getInstance().addBitmapToCache(impluseNews.getThumb(),
						bitmap);

			} else {
				holder.thumb.setImageResource(R.drawable.img_default);
			}

		} catch (Exception e) {
			// A missing file, a null thumbnail URL or a read error all end here with the default
			// image.
			holder.thumb.setImageResource(R.drawable.img_default);
		}


		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView type;
		TextView time;
		ImageView thumb;

	}

	/**
	 * Returns the same list object that was given to setData.
	 */
	public List<ImpluseNews> getData() {
		return data;
	}

	public void setData(List<ImpluseNews> data) {
		this.data = data;

		dataSize = data.size();

		// Thumbnails with a null URL are skipped; the others, if not already stored, are
		// requested, and each arrival reaches the observer.
		for (ImpluseNews impluseNews : data) {
			if (impluseNews.getThumb() != null) {
				Uri uri = Uri.parse(impluseNews.getThumb());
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
			// update runs on the notifying thread, so the refresh is posted to the handler's
			// thread instead.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});

		}
	}

}
