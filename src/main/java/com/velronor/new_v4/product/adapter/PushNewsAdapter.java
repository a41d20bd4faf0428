/*
 * Shows pushed news in rows of four items, each with a title and a top image, plus one time label
 * for the whole row taken from the PushGroup. setData stores the group and requests any top images
 * the shared RemoteResourceManager lacks, and the observer posts a refresh once they arrive. Each
 * item view is tagged with its news object, and tapping it hands the news id and type to
 * FavoriteActivity.toDiffActivity.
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
import com.velronor.new_v4.product.activity.FavoriteActivity;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.NewsTopInterface;
import com.velronor.new_v4.product.model.PushGroup;
import com.velronor.news.module.R;

import java.io.InputStream;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class PushNewsAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private Handler mHandler = new Handler();

	private RemoteResourceManager mRrm;
	private RemoteResourceManagerObserver mResourcesObserver;

	private PushGroup<NewsTopInterface> data;

	public PushNewsAdapter(Context context, int layoutResId) {
		super();
		this.context = context;

		mRrm = BaseApplication.getRemoteResourceManager();
		mResourcesObserver = new RemoteResourceManagerObserver();
		mRrm.addObserver(mResourcesObserver);
	}

	public PushNewsAdapter(Context context) {
		this(context, R.layout.news_listitem);
	}

	@Override
	public int getCount() {
		// Integer division counts only full groups: 10 items give 2 rows, and items 8 and 9 aren't
		// shown.
		return data.size() / 4;
	}

	@Override
	public Object getItem(int position) {
		// The row's four items, as getView shows them.
		return data.subList(position * 4, position * 4 + 4);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pushnews_listitem, null);
			holder.title[0] = (TextView) convertView.findViewById(R.id.title01);
			holder.image[0] = (ImageView) convertView.findViewById(R.id.image01);

			holder.title[1] = (TextView) convertView.findViewById(R.id.title02);
			holder.image[1] = (ImageView) convertView.findViewById(R.id.image02);

			holder.title[2] = (TextView) convertView.findViewById(R.id.title03);
			holder.image[2] = (ImageView) convertView.findViewById(R.id.image03);

			holder.title[3] = (TextView) convertView.findViewById(R.id.title04);
			holder.image[3] = (ImageView) convertView.findViewById(R.id.image04);

			holder.listitem[0] = convertView
					.findViewById(R.id.listitem01);
			holder.listitem[1] = convertView
					.findViewById(R.id.listitem02);
			holder.listitem[2] = convertView
					.findViewById(R.id.listitem03);
			holder.listitem[3] = convertView
					.findViewById(R.id.listitem04);

			holder.time = (TextView) convertView.findViewById(R.id.time);

			// Listeners are attached only when a row is inflated; the tags set in the loop below
			// decide which news a click opens.
			for (int i = 0; i < 4; i++) {
				holder.listitem[i].setOnClickListener(this);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each row shows a group of four news items
		for (int i = 0; i < 4; i++) {
			// Row n covers items 4n to 4n+3, so row 2 binds items 8 through 11.
			NewsTopInterface mNews = data.get(position * 4 + i);

			holder.listitem[i].setTag(mNews);

			holder.title[i].setText(mNews.getTitle());
			try {
				Uri imageUrl = Uri.parse(mNews.getTopImage());
				InputStream inputStream = mRrm.getInputStream(imageUrl);
				Bitmap bm = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				if (bm != null) {
					holder.image[i].setImageBitmap(bm);
				} else {
					// When an image is missing, the first slot falls back to img_default_newstop
					// and the other three to img_default, both when the bitmap is null and when an
					// exception is thrown.
					if (i == 0) {
						holder.image[i]
								.setImageResource(R.drawable.img_default_newstop);
					} else {
						holder.image[i]
								.setImageResource(R.drawable.img_default);
					}

				}

			} catch (Exception e) {
				if (i == 0) {
					holder.image[i]
							.setImageResource(R.drawable.img_default_newstop);
				} else {
					holder.image[i].setImageResource(R.drawable.img_default);
				}
			}
		}
		// getTime takes the row index and returns seconds, which are turned into milliseconds as a
		// long.
		holder.time.setText(StringFormattersTool.formatDate(new Date(data
				.getTime(position) * 1000L)));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// This is the tag set in getView for the slot that was tapped.
		NewsTopInterface mNews = (NewsTopInterface) v.getTag();
		FavoriteActivity.toDiffActivity(context, mNews.getNewsId(),
				mNews.getNewsType());
	}

	public PushGroup<NewsTopInterface> getData() {
		return data;
	}

	public void setData(PushGroup<NewsTopInterface> data) {
		this.data = data;

		// Null top images are skipped; the rest are requested only if the manager reports them as
		// missing.
		for (NewsTopInterface mNewsTopInterface : data) {
			if (mNewsTopInterface.getTopImage() != null) {
				Uri iconUri = Uri.parse(mNewsTopInterface.getTopImage());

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

	/**
	 * Each array is indexed by slot 0 to 3, matching the views numbered 01 to 04 in
	 * pushnews_listitem.
	 */
	private class ViewHolder {
		View[] listitem = new View[4];
		TextView[] title = new TextView[4];
		ImageView[] image = new ImageView[4];
		TextView time;

	}

}
