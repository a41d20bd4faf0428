/*
 * Adapter for groups of image albums; each row shows the group name, a "more" button and the first
 * two albums side by side, each with a title, an unread-update badge and a cover. The adapter is
 * its own click listener: "more" opens ImageListActivity with the group's cid, and a cover click
 * marks the album read in the database before opening ImageDetailActivity. setData requests a
 * download for every album cover the RemoteResourceManager does not hold, then refreshes, and the
 * observer registered in the constructor posts notifyDataSetChanged when the manager reports.
 * initImage and ViewHolder are protected, so subclasses can reuse the slot binding.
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
import com.velronor.new_v4.product.activity.ImageListActivity;
import com.velronor.new_v4.product.diskcache.BitmapCacheUtil;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.ImageNews;
import com.velronor.new_v4.product.model.ImageNewsList;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ImageAdapter extends BaseAdapter implements View.OnClickListener{
	private List<ImageNewsList> data;
	/**
	 * Protected so subclasses can inflate views and start activities with it.
	 */
	protected Context context;
	private RemoteResourceManager mRrm;
	private RemoteResourceManagerObserver mResourcesObserver;
	private Handler mHandler = new Handler();

	public ImageAdapter(Context context) {
		this.context = context;
		mRrm = BaseApplication.getRemoteResourceManager();
		mResourcesObserver = new RemoteResourceManagerObserver();
		// Stays registered with the shared manager until removeObserver is called.
		mRrm.addObserver(mResourcesObserver);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only for a new row; recycled rows reuse the holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.image_listitem, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.btnMore = convertView.findViewById(R.id.btn_more);
			
			holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.right_image);
			
			holder.leftImageCount = (TextView) convertView.findViewById(R.id.left_imagecount);
			holder.rightImageCount = (TextView) convertView.findViewById(R.id.right_imagecount);

			holder.leftTilte = (TextView) convertView.findViewById(R.id.left_title);
			holder.rightTilte = (TextView) convertView.findViewById(R.id.right_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageNewsList imageNewsList = data.get(position);
		holder.title.setText(imageNewsList.getName());
		// The cid is boxed into the tag, and onClick casts it back to Integer for the intent
		// extra.
		holder.btnMore.setTag(Integer.valueOf(imageNewsList.getCid()));
		holder.btnMore.setOnClickListener(this);
		// Only list positions 0 and 1 are bound; further albums in a group do not appear in the
		// row.
		initImage(imageNewsList.getList(), 0, holder.leftTilte, holder.leftImageCount, holder.leftImage);
		initImage(imageNewsList.getList(), 1, holder.rightTilte, holder.rightImageCount, holder.rightImage);
		return convertView;
	}
	
	protected void initImage(List<ImageNews> list, int position,TextView titleTv, TextView imageCountTv, ImageView imageView) {
		// With fewer albums than the slot index, the slot is hidden with INVISIBLE, which keeps
		// its space so the row layout stays aligned.
		if (position >= list.size()) {
			imageView.setVisibility(View.INVISIBLE);
			titleTv.setVisibility(View.INVISIBLE);
			imageCountTv.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			titleTv.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			
			ImageNews news = list.get(position);
			titleTv.setText(news.getTitle());
			// The badge shows when the read mark is earlier than updateNumTime and the count is
			// positive. Example: isRead 100, updateNumTime 150, updateNum 3 shows "3"; after a
			// click isRead becomes 150, 150 < 150 is false, and the badge hides.
			if (news.getIsRead() < news.getUpdateNumTime() && news.getUpdateNum() > 0) {
				imageCountTv.setVisibility(View.VISIBLE);
				imageCountTv.setText(String.valueOf(news.getUpdateNum()));
			} else {
				imageCountTv.setVisibility(View.INVISIBLE);
			}
			// The tag carries the album to onClick, which tells covers apart from the "more"
			// button by view id.
			imageView.setTag(news);
			imageView.setOnClickListener(this);
			
			// The cover is decoded from the manager's store on each bind; any failure shows the
			// placeholder until a finished download triggers a redraw.
			try {
				Uri imageUrl = Uri.parse(news.getShowImage());
				// 从缓存中得到图片
				InputStream inputStream = mRrm.getInputStream(imageUrl);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					// 保存bitmap到缓存
					BitmapCacheUtil.getInstance().addBitmapToCache(news.getShowImage(), bitmap);
				} else {
					imageView.setImageResource(R.drawable.img_default);
				}
				
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.img_default);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Only the btn_more id is treated as the group button; any other clicked view is taken to
		// be a cover tagged with an ImageNews.
		if (v.getId() == R.id.btn_more) {
			 intent = new Intent(context, ImageListActivity.class);
			 // The receiving activity has to read the extra under this exact key string.
			 intent.putExtra("ImpluseListActivity.EXTRA_CID", (Integer)v.getTag());
		} else {
			ImageNews news = (ImageNews) v.getTag();
			// Copying updateNumTime into isRead and saving it makes the badge test fail, so the
			// badge stays hidden after the next bind and across restarts.
			news.setIsRead(news.getUpdateNumTime());
			DbBizManager.getInstance().updateNewsIsRead(news);
			intent = new Intent(context, ImageDetailActivity.class);
			intent.putExtra("ImageDetailActivity.EXTRA_ALBUMID", news.getImageNewsId());
		}
		context.startActivity(intent);
	}
	
	public void setData(List<ImageNewsList> data) {

		this.data = data;

		// Prefetches covers of every album in every group, including those beyond the two shown in
		// a row.
		for (ImageNewsList imageNewsList : data) {

			List<ImageNews> list = imageNewsList.getList();
			for (ImageNews imageNews : list) {
				if (imageNews.getShowImage() != null) {
					Uri iconUri = Uri.parse(imageNews.getShowImage());
					if (!mRrm.exists(iconUri)) {
						mRrm.request(iconUri);
					}
				}
			}
		}

		// Runs after all download requests have been issued; images that arrive later reach the
		// list through the observer.
		this.notifyDataSetChanged();
	}

	public void removeObserver() {
		mRrm.deleteObserver(mResourcesObserver);
	}

	private class RemoteResourceManagerObserver implements Observer {
		public void update(Observable obserable, Object data) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	protected static class ViewHolder {
		
		View btnMore;
		TextView title;
		
		//图片控件
		ImageView leftImage;
		ImageView rightImage;
		
		//图片标题控件
		TextView leftTilte;
		TextView rightTilte;
		
		//图片数量控件
		TextView leftImageCount;
		TextView rightImageCount;
	}

	@Override
	public int getCount() {
		// Reads the list directly, so setData must run before the adapter is attached because data
		// starts null.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
