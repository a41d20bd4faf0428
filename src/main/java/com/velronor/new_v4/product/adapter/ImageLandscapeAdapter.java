package com.velronor.new_v4.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velronor.new_v4.product.diskcache.BitmapCacheUtil;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.news.module.R;

import java.io.InputStream;

/**
 * 横屏展示的图片: the album for the landscape flow gallery, one plain image a slot. Data,
 * downloads and the observer are those of the portrait adapter.
 */
@SuppressWarnings("deprecation")
public class ImageLandscapeAdapter extends ImagePortraitAdapter {

	public ImageLandscapeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setAdjustViewBounds(true);
			iv.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The default image shows until the file is on disk and decodes.
		String url = ((AlbumImage) getItem(position)).getUrl();
		Bitmap bitmap = BitmapCacheUtil.getInstance().getBitmapFromCache(url);
		if (bitmap == null) {
			try {
				InputStream inputStream = mRrm.getInputStream(Uri.parse(url));
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				if (bitmap != null) {
					BitmapCacheUtil.getInstance().addBitmapToCache(url, bitmap);
				}
			} catch (Exception e) {
			}
		}
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			iv.setImageResource(R.drawable.img_default);
		}
		return iv;
	}
}
