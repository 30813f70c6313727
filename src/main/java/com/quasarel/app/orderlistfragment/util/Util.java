package com.quasarel.app.orderlistfragment.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的缩略图
 */
public class Util {

	/** the bitmap as PNG bytes; recycles it when asked */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The quality argument does not matter for PNG, which is lossless.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling here does not affect the result, because the PNG bytes are already in
			// output.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
