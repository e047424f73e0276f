/*
 * Writes a bitmap as PNG to a fixed file name in the external storage root, overwriting any
 * earlier file with that name. The two public entry points differ only in the file name; both
 * delegate to save.
 */
package com.garravel.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

/**
 * 把图片存到 SD 卡根目录：saveBitmap 存 share.png（分享用的图片），
 * saveBitmap1 存 image.png（上传头像用的文件）。图片为 null 时不做任何事。
 */
public class SaveBitmapToSDCard {

	public static void saveBitmap(Context context, Bitmap bitmap) {
		save(bitmap, "share.png");
	}

	public static void saveBitmap1(Context context, Bitmap bitmap) {
		save(bitmap, "image.png");
	}

	/**
	 * Errors are only printed: the caller is not told whether the file was written.
	 */
	private static void save(Bitmap bitmap, String name) {
		if (bitmap == null) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
