/*
 * Turns a list of recommended apps into gallery items, reading each icon from the app-wide remote
 * resource manager's disk cache. The constructor registers an observer on that shared manager, and
 * removeObserver has to be called when the screen ends: until then the manager holds the adapter
 * and keeps telling it to repaint. setData has to come before the gallery asks for a count or a
 * view, because mData starts as null.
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
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.AppRecommend;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * One gallery item for each recommended app: its icon and title. The gallery repaints whenever
 * the remote resource manager reports a download.
 */
public class AppRecommendAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private RemoteResourceManager mRrm;
	private RemoteResourceManagerObserver mResourcesObserver;
	/**
	 * The handler is created without a looper argument, so it is tied to the thread that builds
	 * the adapter, and posted repaints run there.
	 */
	private Handler mHandler = new Handler();
	private List<AppRecommend> mData;

	public AppRecommendAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mRrm = BaseApplication.getRemoteResourceManager();
		mResourcesObserver = new RemoteResourceManagerObserver();
		mRrm.addObserver(mResourcesObserver);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.person_apprecommend_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppRecommend app = mData.get(position);
		holder.title.setText(app.getTitle());
		// The default icon stays until the image is on disk and decodes.
		Bitmap bitmap = null;
		try {
			InputStream inputStream = mRrm.getInputStream(Uri
					.parse(app.getRecommendImage() + ""));
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setImageResource(R.drawable.img_default);
		}
		return convertView;
	}

	/** Requests the icons not yet on disk; the list is kept, not copied. */
	public void setData(List<AppRecommend> data) {
		mData = data;
		for (AppRecommend app : data) {
			// Apps without an image URL request nothing, and getView shows the default icon for
			// them.
			if (app.getRecommendImage() != null) {
				Uri uri = Uri.parse(app.getRecommendImage());
				if (!mRrm.exists(uri)) {
					mRrm.request(uri);
				}
			}
		}
		// Repaints at once with the new list. Icons appear later, as downloads finish and the
		// observer fires.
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
		return position;
	}

	public void removeObserver() {
		mRrm.deleteObserver(mResourcesObserver);
	}

	private class RemoteResourceManagerObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			// Downloads report from their own thread; the repaint runs on the adapter's thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Kept in the row's tag so a recycled row skips its findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView title;
	}
}
