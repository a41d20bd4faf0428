/*
 * Writes a stream to a file on external storage, by default in the fixed images folder that
 * getSaveDir names.
 */
package com.velronor.new_v4.common.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件保存
 */
public class FileTool {

	/**
	 * 保存图片的默认目录：<external storage>/velronor_news/images/
	 */
	public static String getSaveDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/velronor_news/images/";
	}

	/**
	 * Copies in to dir/fileName and closes in; a null dir means getSaveDir().
	 */
	public static void saveFile(InputStream in, String fileName, String dir)
			throws IOException {
		File folder = new File(dir == null ? getSaveDir() : dir);
		// The result is ignored: when the folder cannot be created, the FileOutputStream below
		// fails with an IOException.
		folder.mkdirs();
		OutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// Both streams close even when copying throws, so the caller must not reuse in.
			out.close();
			in.close();
		}
	}
}
