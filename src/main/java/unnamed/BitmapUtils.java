/*
 * Shrinks bitmaps in one of two ways: re-encoding as JPEG until the byte count fits, or decoding a
 * file at a power-of-two sample size. decodeSampledBitmap reads the bounds, asks
 * calculateSampleSize for the sample, decodes, and lets scaleBitmap resize to the exact request.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	/**
	 * 返回压缩图片以后的字节数组
	 */
	public static ByteArrayOutputStream compressToSize(Bitmap bm, int needSize) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			int currentSize = out.toByteArray().length;
			if (currentSize <= needSize)
				return out;
			// Quality starts from the size ratio and falls by 5: needSize 100000 against 400000
			// bytes gives 24, then 19, 14 and so on. The last attempt is returned even if it is
			// still too big, and null is returned on any exception or out-of-memory error.
			int quality = (int) ((((float) needSize) / currentSize) * 100) - 1;
			while (currentSize > needSize && quality >= 0) {
				out.reset();
				bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
				currentSize = out.toByteArray().length;
				quality -= 5;
			}
			return out;
		} catch (Exception e) {
			Logger.logException(e);
		} catch (OutOfMemoryError error) {
			Logger.logException(error);
		}
		return null;
	}

	/**
	 * 计算相应的采样比
	 */
	static int calculateSampleSize(BitmapFactory.Options o, int requireWidth, int requireHeight) {
		int sampleSize = 1;
		if (o.outHeight > requireHeight || (o.outWidth > requireWidth)) {
			final int halfHeight = o.outHeight / 2;
			final int halfWidth = o.outWidth / 2;
			// 4000x3000 with 1000x750 requested stops at 2, since 1500/2 is not above 750.
			while ((halfHeight / sampleSize) > requireHeight && (halfWidth / sampleSize) > requireWidth) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}

	/**
	 * 缩放bitmap
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, int requireWidth, int requireHeight, int sampleSize) {
		Bitmap scaledBitmap = bitmap;
		// Sample sizes are powers of two, so only size 1 gets resized, and the source is recycled
		// only if a new bitmap came back.
		if (bitmap != null && sampleSize % 2 != 0) {
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, requireWidth, requireHeight, false);
			if (bitmap != scaledBitmap) {
				bitmap.recycle();
			}
		}
		return scaledBitmap;
	}

	/**
	 * 通过路径加载一个bitmap对象，压缩
	 */
	public static Bitmap decodeSampledBitmap(String imgPath, int requireWidth, int requireHeight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, o);
		o.inSampleSize = calculateSampleSize(o, requireWidth, requireHeight);
		o.inJustDecodeBounds = false;
		final Bitmap bitmap = BitmapFactory.decodeFile(imgPath, o);
		return scaleBitmap(bitmap, requireWidth, requireHeight, o.inSampleSize);
	}
}
