/*
 * List adapter for prefectures, each shown with a name, an icon and a follow toggle button.
 * setGroup stores the list, caches its size and asks the shared RemoteResourceManager to download
 * any icon it does not yet hold. The constructor registers an observer whose updates post
 * notifyDataSetChanged, so rows redraw once icons arrive. getView decodes the icon from the
 * manager's stream, copies it into BitmapCacheUtil and falls back to a default image. Follow state
 * lives in each item's cid and is toggled in place by the button; removeObserver detaches the
 * adapter from the manager.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.product.activity.AttentionActivity;
import com.velronor.new_v4.product.diskcache.BitmapCacheUtil;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AttentionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private RemoteResourceManagerObserver mResourcesObserver;
	private RemoteResourceManager mRrm;
	private Handler mHandler = new Handler();
	private List<Prefecture> mGroup;
	/**
	 * Size snapshot taken in setGroup and returned by getCount; items added to the list afterwards
	 * are not counted until setGroup runs again.
	 */
	private int dataSize;

	/**
	 * Registers with the application-wide manager; it stays registered until removeObserver is
	 * called.
	 */
	public AttentionAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mRrm = BaseApplication.getRemoteResourceManager();
		mResourcesObserver = new RemoteResourceManagerObserver();
		mRrm.addObserver(mResourcesObserver);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only when no recycled row is given; the holder stored in the tag spares later
		// findViewById calls.
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.attention_listitem, null);
			
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.btn_switch_atten = (Button) convertView.findViewById(R.id.switch_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Prefecture prefecture = mGroup.get(position);
		holder.name.setText(prefecture.getName());
		
		// cid doubles as the follow flag: equal to ISATTENTION means followed (green "取消关注"),
		// anything else shows the red "关 注" button.
		if (prefecture.getCid() == AttentionActivity.ISATTENTION) {
			setAtten(holder);
		} else {
			setUnAtten(holder);
		}
		
		if (prefecture.getSmallImage() != null) {
			Uri imageUrl = Uri.parse(prefecture.getSmallImage());
			// Any exception while opening, decoding or closing shows the placeholder, so an icon
			// that has not downloaded yet stays default until the observer triggers a redraw.
			try {
				// 从缓存中得到图片
				InputStream inputStream = mRrm.getInputStream(imageUrl);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				if (bitmap != null) {
					holder.icon.setImageBitmap(bitmap);
					// 保存bitmap到缓存
					BitmapCacheUtil.getInstance().addBitmapToCache(prefecture.getSmallImage(), bitmap);
				} else {
					holder.icon.setImageResource(R.drawable.img_default);
				}
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.img_default);
			}
		} else {
			holder.icon.setImageResource(R.drawable.img_default);
		}
		
		// Final copy so the click listener can restyle this same row's button.
		final ViewHolder clickHolder = holder;
		holder.btn_switch_atten.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changes only the item's cid in memory (0 for not followed) and restyles the
				// button directly without a list refresh; the owner can read the new state through
				// getGroup.
				if (prefecture.getCid() == AttentionActivity.ISATTENTION) {
					prefecture.setCid(0);
					setUnAtten(clickHolder);
				} else {
					prefecture.setCid(AttentionActivity.ISATTENTION);
					setAtten(clickHolder);
				}
			}
		});
		
		return convertView;
	}

	public List<Prefecture> getGroup() {
		return mGroup;
	}

	public void setGroup(List<Prefecture> group) {
		this.mGroup = group;
		// A null group throws here.
		dataSize = mGroup.size();

		// Requests only icons the manager does not already hold; finished downloads reach the list
		// through the observer.
		for (Prefecture prefecture : group) {
			if (prefecture.getSmallImage() != null) {
				Uri iconUri = Uri.parse(prefecture.getSmallImage());
				if (!mRrm.exists(iconUri)) {
					mRrm.request(iconUri);
				}
			}
		}
	}

	private void setUnAtten(ViewHolder holder) {
		holder.btn_switch_atten.setText("关 注");
		holder.btn_switch_atten.setBackgroundResource(R.drawable.btnselector_red01);
	}

	private void setAtten(ViewHolder holder) {
		holder.btn_switch_atten.setText("取消关注");
		holder.btn_switch_atten.setBackgroundResource(R.drawable.btnselector_green01);
	}
	
	@Override
	public int getCount() {
		return dataSize;
	}

	@Override
	public Object getItem(int position) {
		// Items are reached through getGroup; this returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The owner calls this so the manager no longer holds a reference to the adapter.
	 */
	public void removeObserver() {
		mRrm.deleteObserver(mResourcesObserver);
	}

	private class RemoteResourceManagerObserver implements Observer {
		/**
		 * Posting moves notifyDataSetChanged onto the thread that created the adapter, whatever
		 * thread calls update.
		 */
		public void update(Observable obserable, Object data) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged(); 
				}
			});
		}
	}
	
	private static class ViewHolder {
		Button btn_switch_atten;
		TextView name;
		ImageView icon;
	}

}
