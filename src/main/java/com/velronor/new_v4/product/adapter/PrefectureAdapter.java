/*
 * Builds list rows that each show one PrefectureList: a title and up to 20 tappable child entries,
 * each with a name, a live mark and a thumbnail. setData stores the groups and asks the shared
 * RemoteResourceManager to fetch each thumbnail it doesn't yet have. When the manager notifies its
 * observers, the adapter refreshes, so getView runs again and reads the newly stored images from
 * the manager. Tapping a child opens PrefectureDetailActivity for that entry. setData must be
 * called before the list asks for a count, and removeObserver releases the registration made in
 * the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.product.activity.PrefectureDetailActivity;
import com.velronor.new_v4.product.diskcache.BitmapCacheUtil;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.Prefecture;
import com.velronor.new_v4.product.model.PrefectureList;
import com.velronor.new_v4.product.widget.PagerControl;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PrefectureAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	/**
	 * Created on the thread that builds the adapter; observer callbacks are posted here so the
	 * list refresh runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();

	/**
	 * One shared params object gives every child the same horizontal margin, read from
	 * prefecture_childitem_margin.
	 */
	private LinearLayout.LayoutParams mChildLp;
	private RemoteResourceManager mRrm;
	private RemoteResourceManagerObserver mResourcesObserver;

	private List<PrefectureList> data;

	public PrefectureAdapter(Context context) {
		super();
		this.context = context;
		int margin = context.getResources().getDimensionPixelSize(
				R.dimen.prefecture_childitem_margin);
		mChildLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mChildLp.leftMargin = margin;
		mChildLp.rightMargin = margin;

		mRrm = BaseApplication.getRemoteResourceManager();
		mResourcesObserver = new RemoteResourceManagerObserver();
		// From here on the manager holds a reference to this adapter until removeObserver is
		// called.
		mRrm.addObserver(mResourcesObserver);
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		PrefectureList prefectureList = data.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.prefecture_listitem, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.container);
			// Each row holds a fixed pool of 20 child views, reused and hidden as needed
			for (int i = 0; i < 20; i++) {
				View child = LayoutInflater.from(context).inflate(
						R.layout.prefecture_list_childitem, null);
				child.setOnClickListener(this);
				holder.container.addView(child, i, mChildLp);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep the children and tags of an earlier group, so every one of the 20
		// slots is rebound or hidden below.
		holder.title.setText(prefectureList.getName());
		List<Prefecture> list = prefectureList.getList();
		int length = list.size();

		// Slots below the group's size are filled and the rest are set GONE; a group of 3 shows
		// slots 0–2 and hides 3–19, and a group of 25 shows only its first 20 entries.
		for (int i = 0; i < 20; i++) {
			View child = holder.container.getChildAt(i);
			if (i < length) {

				child.setVisibility(View.VISIBLE);

				ImageView image = (ImageView) child.findViewById(R.id.image);
				ImageView iv_live_mark = (ImageView) child
						.findViewById(R.id.iv_live_mark);
				TextView name = (TextView) child.findViewById(R.id.name);

				Prefecture prefecture = list.get(i);
				// onClick reads this tag, so a reused child always opens the entry it currently
				// shows.
				child.setTag(prefecture);

				name.setText(prefecture.getName());

				if (prefecture.getIsUpdate() == 1) {
					iv_live_mark.setVisibility(View.VISIBLE);
				} else {
					iv_live_mark.setVisibility(View.GONE);
				}

				// An image that can't be opened or decoded, for example one not downloaded yet,
				// shows img_default; the observer refresh rebinds the row once the download lands.
				try {
					Uri imageUrl = Uri.parse(prefecture.getSmallImage());
					InputStream inputStream = mRrm.getInputStream(imageUrl);
					Bitmap bm = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					if (bm != null) {
						image.setImageBitmap(bm);
						// The decoded bitmap is also stored in BitmapCacheUtil, keyed by its URL
						// string.
						BitmapCacheUtil.getInstance().addBitmapToCache(
								prefecture.getSmallImage(), bm);
					} else {
						image.setImageResource(R.drawable.img_default);
					}
				} catch (Exception e) {
					image.setImageResource(R.drawable.img_default);
				}

			} else {
				child.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		Prefecture prefecture = (Prefecture) v.getTag();

		Intent intent = new Intent(context, PrefectureDetailActivity.class);
		// The extras use literal string keys, so PrefectureDetailActivity has to read the same
		// strings.
		intent.putExtra("PrefectureDetailActivity.EXTRA_PREFECTUREID",
				prefecture.getPrefectureId());
		intent.putExtra("PrefectureDetailActivity.EXTRA_PREFECTURENAME",
				prefecture.getName());
		intent.putExtra(
				"PrefectureDetailActivity.EXTRA_PREFECTURE_INTRODUCE",
				prefecture.getSummary());
		context.startActivity(intent);
	}

	public void setData(List<PrefectureList> data) {
		this.data = data;

		// Entries with a null small image are skipped, and only URIs that the manager reports as
		// missing are requested.
		for (PrefectureList prefecturelist : data) {
			List<Prefecture> prefectures = prefecturelist.getList();
			for (Prefecture prefecture : prefectures) {
				Uri iconUri;
				if (prefecture.getSmallImage() != null) {
					iconUri = Uri.parse(prefecture.getSmallImage());

					if (!mRrm.exists(iconUri)) {
						mRrm.request(iconUri);
					}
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
			// The refresh is posted to mHandler rather than run in update, so notifyDataSetChanged
			// runs on the thread that created the adapter.
			mHandler.post(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * Stored as the row view's tag so a recycled row skips inflating its 20 children again.
	 */
	private static class ViewHolder {
		TextView title;
		LinearLayout container;
		PagerControl pageControl;
	}

}
