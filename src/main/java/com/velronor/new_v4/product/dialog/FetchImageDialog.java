/*
 * Builds a full-screen dialog around a one-image gallery and shows it from the constructor, so
 * creating an instance is enough to display it. The URL is wrapped in a one-item AlbumImage list
 * for ImagePortraitAdapter. A tap on the image dismisses the dialog, and every dismissal calls the
 * adapter's removeObserver. The download button starts a worker thread that copies the image from
 * the application's RemoteResourceManager into a file and asks MediaSannerTool to scan it. The
 * worker then posts a success or failure toast back through mHandler.
 */
package com.velronor.new_v4.product.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.tools.FileTool;
import com.velronor.new_v4.common.tools.MediaSannerTool;
import com.velronor.new_v4.product.adapter.ImagePortraitAdapter;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.widget.ZoomGallery;
import com.velronor.news.module.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image of a news page full screen as soon as it is built. A tap on the image closes
 * it; the download button saves the image like the album viewer does.
 */
public class FetchImageDialog extends Dialog implements View.OnClickListener {

	private String mUrl;
	private MediaSannerTool mMediaSannerTool;
	/**
	 * Bound to the looper of the thread that builds the dialog, so the constructor must run on a
	 * looper thread, normally the main one. The worker thread in onClick posts its toast through
	 * it.
	 */
	private Handler mHandler = new Handler();

	public FetchImageDialog(Context context, String url) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mUrl = url;
		mMediaSannerTool = new MediaSannerTool(context);
		setContentView(R.layout.fetch_image);

		AlbumImage image = new AlbumImage();
		image.setUrl(url);
		List<AlbumImage> images = new ArrayList<AlbumImage>();
		images.add(image);
		// Final so the dismiss listener below can reach it.
		final ImagePortraitAdapter adapter = new ImagePortraitAdapter(context);
		adapter.setGroup(images);
		ZoomGallery gallery = (ZoomGallery) findViewById(R.id.zoomGallery);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
			}
		});
		// The cleanup sits in the dismiss listener rather than in the tap handler, so it also runs
		// on back-press or any other dismissal.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				adapter.removeObserver();
			}
		});
		findViewById(R.id.download).setOnClickListener(this);
		// Runs last, after the content view and every listener are wired, so callers need not call
		// show() themselves.
		show();
	}

	@Override
	public void onClick(View v) {
		// Reading the stream and writing the file happen off the calling thread.
		new Thread() {
			public void run() {
				// Saved under the URL text after the last '/'.
				String name = mUrl.substring(mUrl.lastIndexOf("/") + 1);
				String message = "图片保存成功！";
				try {
					// Reads through the disk cache, not the network. If the image was never
					// cached, getInputStream throws FileNotFoundException, an IOException, so the
					// failure toast is shown.
					FileTool.saveFile(BaseApplication.getRemoteResourceManager()
							.getInputStream(Uri.parse(mUrl)), name, null);
					mMediaSannerTool.startScan(name);
				} catch (IOException e) {
					message = "图片保存失败！";
				}
				// Copied into a final local because message is reassigned and the anonymous
				// Runnable can only capture a final value.
				final String toast = message;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
