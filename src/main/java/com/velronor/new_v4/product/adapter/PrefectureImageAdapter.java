/*
 * Shows a list of album images laid out two per row. setData stores the images and requests any
 * that the shared RemoteResourceManager doesn't have, and the observer posts a refresh once
 * downloads arrive. Each image view is tagged with its index and passes its clicks to the hosting
 * PrefectureDetailImageActivity, so the adapter has to be built with that activity as its context.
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

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.product.activity.PrefectureDetailImageActivity;
import com.velronor.new_v4.product.diskcache.BitmapCacheUtil;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PrefectureImageAdapter extends BaseAdapter{
	
	private Context context;
	private Handler mHandler = new Handler();
	
	private RemoteResourceManager mRrm;
	private RemoteResourceManagerObserver mResourcesObserver;
	
	private List<AlbumImage> data;
	
	public PrefectureImageAdapter(Context context) {
		this.context = context;
		mRrm = BaseApplication.getRemoteResourceManager();
		mResourcesObserver = new RemoteResourceManagerObserver();
		mRrm.addObserver(mResourcesObserver);
	}

	@Override
	public int getCount() {
		// Rounds up so that an odd image count gets a last row: 5 images give (5+1)/2 = 3 rows,
		// and 4 give 2.
		return (data.size() + 1) / 2;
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
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.prefecture_detailimage_listitem, null);
			holder.leftImage = (ImageView) convertView
					.findViewById(R.id.left_image);
			holder.rightImage = (ImageView) convertView
					.findViewById(R.id.right_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Two images per row
		initImage(position * 2, holder.leftImage);
		// Row n shows images 2n and 2n+1; for row 2 that is indices 4 and 5.
		initImage(position * 2 + 1, holder.rightImage);
		
		return convertView;
	}

	private void initImage(int position, ImageView imageView) {
		// Only the right slot of the last row can reach data.size(), and only when the count is
		// odd: with 5 images, index 5 is hidden.
		if (position == data.size()) {
			imageView.setVisibility(View.GONE);
		} else {
			AlbumImage mImage = data.get(position);

			imageView.setVisibility(View.VISIBLE);

			// The tag carries the image's index in data for the activity's click handler.
			imageView.setTag(Integer.valueOf(position));
			// The cast throws ClassCastException unless the context is a
			// PrefectureDetailImageActivity.
			imageView.setOnClickListener((PrefectureDetailImageActivity) context);
			// A failure or a null bitmap shows img_default until a later refresh finds the
			// downloaded image.
			try {
				Uri imageUrl = Uri.parse(mImage.getUrl());
				InputStream inputStream = mRrm.getInputStream(imageUrl);
				Bitmap bm = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				if (bm != null) {
					imageView.setImageBitmap(bm);
					BitmapCacheUtil.getInstance().addBitmapToCache(mImage.getUrl(), bm);
				} else {
					imageView.setImageResource(R.drawable.img_default);
				}
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.img_default);
			}
		}
		
	}

	public void setData(List<AlbumImage> data) {
		this.data = data;

		// Images with a null URL are skipped; the rest are requested only if the manager reports
		// them as missing.
		for (AlbumImage mAlbumImage : data) {
			if (mAlbumImage.getUrl() != null) {
				Uri iconUri = Uri.parse(mAlbumImage.getUrl());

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
		ImageView leftImage;
		ImageView rightImage;
	}

}
