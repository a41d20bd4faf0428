/*
 * Process-wide bitmap cache keyed by URL. A single instance is created lazily in the synchronized
 * getInstance, and both the LRU budget and the entry sizes are counted in kilobytes.
 */
package com.velronor.new_v4.product.diskcache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存中的图片缓存，按图片地址存取，占用不超过可用内存的 1/8。
 */
public class BitmapCacheUtil {
	private static BitmapCacheUtil instance;
	private LruCache<String, Bitmap> mCache;

	private BitmapCacheUtil() {
		// Budget in KB: with a 64 MB heap, 65536 KB / 8 gives 8192 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Size in KB, plus one so that no bitmap counts as zero. For example, 100 bytes
				// per row × 50 rows = 5000 bytes, which gives 4 + 1 = 5.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
			}
		};
	}

	public static synchronized BitmapCacheUtil getInstance() {
		if (instance == null) {
			instance = new BitmapCacheUtil();
		}
		return instance;
	}

	/**
	 * An item without an image (null url) has nothing cached.
	 */
	public Bitmap getBitmapFromCache(String url) {
		return url == null ? null : mCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		// Unlike the getter, there is no null guard here; LruCache rejects a null key or value.
		mCache.put(url, bitmap);
	}
}
