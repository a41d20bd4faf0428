/*
 * A disk cache that stores nothing. Every exists check misses and every read throws
 * FileNotFoundException, which RemoteResourceManager.showImage catches, so views keep their
 * default image.
 */
package com.velronor.new_v4.product.diskcache;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 没有 SD 卡时使用的磁盘缓存：什么也不保存。
 */
public class NullDiskCache extends RemoteResourceManager.DiskCache {

	public NullDiskCache() {
		// No directory is needed, because no override here uses one.
		super(null);
	}

	@Override
	public boolean exists(Uri uri) {
		return false;
	}

	@Override
	public InputStream getInputStream(Uri uri) throws FileNotFoundException {
		throw new FileNotFoundException(uri.toString());
	}

	@Override
	void store(Uri uri, InputStream in) {
	}

	@Override
	public void clear() {
	}
}
