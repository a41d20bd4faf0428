/*
 * Downloads images over HTTP on the application's executor into a DiskCache, then notifies
 * Observable observers with the Uri once the file is stored. request skips any Uri already in
 * flight, tracking them in mRequests under its own lock, because worker threads also remove
 * entries. After a successful fetch, an optional ImageView is updated on the main thread by
 * decoding the cached file. exists and getInputStream only consult the disk cache and never start
 * a download. The no-argument constructor requires mounted external storage.
 */
package com.velronor.new_v4.product.diskcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.tools.DebugTool;
import com.velronor.new_v4.common.tools.FileTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

/**
 * 网络图片管理：图片下载到磁盘缓存 <external storage>/velronor_news/cache/，文件名为
 * Uri.encode(url)。下载在后台线程进行，完成后通知观察者（参数为该 Uri）。
 */
public class RemoteResourceManager extends Observable {
	private static final String TAG = "RemoteResourceManager";

	private DiskCache mDiskCache;
	/**
	 * Uris being fetched right now. Each is added in request and removed in the worker's finally
	 * block, so a failed fetch can be requested again.
	 */
	private Set<Uri> mRequests = new HashSet<Uri>();
	/**
	 * Bound explicitly to the main looper, so posting works from executor threads.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * @throws IllegalStateException when no SD card is mounted.
	 */
	public RemoteResourceManager() {
		this(new DiskCache(cacheDir()));
	}

	public RemoteResourceManager(DiskCache cache) {
		mDiskCache = cache;
	}

	private static File cacheDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IllegalStateException("SD card not mounted");
		}
		File dir = new File(Environment.getExternalStorageDirectory(),
				"velronor_news" + File.separator + "cache");
		dir.mkdirs();
		return dir;
	}

	public boolean exists(Uri uri) {
		return mDiskCache.exists(uri);
	}

	public InputStream getInputStream(Uri uri) throws IOException {
		return mDiskCache.getInputStream(uri);
	}

	public void request(Uri uri) {
		request(uri, null);
	}

	/**
	 * Fetches uri into the cache in the background; a given ImageView then shows the image. A uri
	 * already being fetched is not fetched twice.
	 */
	public void request(final Uri uri, final ImageView imageView) {
		synchronized (mRequests) {
			// add returns false for a Uri already present. A second call made while that download
			// runs therefore returns at once, and its ImageView is not updated.
			if (!mRequests.add(uri)) {
				return;
			}
		}
		BaseApplication.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				try {
					fetch(uri);
					if (imageView != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								showImage(uri, imageView);
							}
						});
					}
					// Observable sends nothing unless setChanged is called first. Observers run on
					// this worker thread, not on the main thread.
					setChanged();
					notifyObservers(uri);
				} catch (IOException e) {
					DebugTool.d(TAG, "fetch failed: " + uri + " " + e);
				} finally {
					// Runs on both success and failure, so the Uri never stays marked as in
					// flight.
					synchronized (mRequests) {
						mRequests.remove(uri);
					}
				}
			}
		});
	}

	private void fetch(Uri uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString())
				.openConnection();
		try {
			// Any status other than 200 becomes an IOException, so nothing is stored and observers
			// are not notified.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			mDiskCache.store(uri, conn.getInputStream());
		} finally {
			// Runs only after store has consumed the body stream.
			conn.disconnect();
		}
	}

	private void showImage(Uri uri, ImageView imageView) {
		try {
			InputStream in = getInputStream(uri);
			// decodeStream returns null for data it cannot decode; the view then keeps its current
			// image.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			// 没有缓存（如 NullDiskCache）时保留默认图片
		}
	}

	/**
	 * Deletes every cached file.
	 */
	public void clear() {
		mDiskCache.clear();
	}

	/**
	 * 以目录保存的磁盘缓存。
	 */
	public static class DiskCache {
		private File mDir;

		public DiskCache(File dir) {
			mDir = dir;
		}

		private File getFile(Uri uri) {
			return new File(mDir, Uri.encode(uri.toString()));
		}

		public boolean exists(Uri uri) {
			return getFile(uri).exists();
		}

		public InputStream getInputStream(Uri uri) throws FileNotFoundException {
			return new FileInputStream(getFile(uri));
		}

		/**
		 * Writes to a temporary file first, so a half-written image never counts as cached.
		 */
		void store(Uri uri, InputStream in) throws IOException {
			// The temporary file is created in the same directory as the final one, so renameTo
			// only moves it within that directory.
			File tmp = new File(mDir, Uri.encode(uri.toString()) + ".tmp");
			FileTool.saveFile(in, tmp.getName(), mDir.getPath());
			if (!tmp.renameTo(getFile(uri))) {
				throw new IOException("cannot store " + uri);
			}
		}

		public void clear() {
			// listFiles returns null when the directory is missing or is not a directory; there is
			// then nothing to delete. Leftover .tmp files are removed as well.
			File[] files = mDir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}
}
