/*
 * Asks the media scanner to index one file, always looked up under FileTool.getSaveDir(), with no
 * MIME type given and no completion callback.
 */
package com.velronor.new_v4.common.tools;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 通知媒体库扫描 FileTool 保存的图片，使其出现在图库中。
 */
public class MediaSannerTool {
	private Context context;

	public MediaSannerTool(Context context) {
		this.context = context;
	}

	public void startScan(String fileName) {
		MediaScannerConnection.scanFile(context,
				new String[] { FileTool.getSaveDir() + fileName }, null, null);
	}
}
