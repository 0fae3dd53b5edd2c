package com.albemex.jsqj.a4399.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Util {
	/**
	 * Decodes the image in is, at its start, as a bitmap of exactly width x height: with crop it
	 * is scaled to cover that size and cut at the centre, else scaled to it. Returns null when is
	 * holds no image; filename names the image in the log.
	 */
	public static Bitmap extractThumbNail(InputStream is, String filename, int width, int height, boolean crop) throws IOException {
		is.mark(Integer.MAX_VALUE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		is.reset();
		// The largest power of two that keeps both sides at least as large as the thumbnail.
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeStream(is, null, options);
		if (bm == null) {
			Log.e("Util", "extractThumbNail: no image in " + filename);
			return null;
		}
		Log.d("Util", "extractThumbNail " + filename + " " + options.outWidth + "x" + options.outHeight + " sample " + options.inSampleSize);
		if (!crop) {
			return Bitmap.createScaledBitmap(bm, width, height, true);
		}
		float scale = Math.max(width / (float) bm.getWidth(), height / (float) bm.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(width, Math.round(bm.getWidth() * scale)),
				Math.max(height, Math.round(bm.getHeight() * scale)), true);
		return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
	}
}
