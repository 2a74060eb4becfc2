package com.syvovio.activity.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import cn.syvovio.chcare.core.webapi.util.KeyUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

	private Context context = null;
	
	public BitmapLoader(Context c) {
		context = c;
	}

	public static final Bitmap.Config FILE_DECODE_CONFIG = Bitmap.Config.ARGB_8888;
	public static final Bitmap.Config OUTPUT_CONFIG = Bitmap.Config.ARGB_8888;
	
	public static Bitmap toCircle(Bitmap bitmap) {	
		return toCircle(bitmap, true);
	}
	
	/**
	 * Crops a square of the shorter side and masks it to a circle. Returns null on any exception.
	 * With recycle true the input is recycled even on success, so it must not be used afterwards.
	 */
	public static Bitmap toCircle(Bitmap bitmap, boolean recycle) {
		Bitmap circleBitmap = null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			float left;
			float top;
			float right;
			float bottom;
			float radius;

			// Tall or square images use the top square. Wide images use the horizontally centred
			// square.
			if (width <= height) {
				radius = width / 2;
				left = 0;
				top = 0;
				right = width;
				bottom = width;
				height = width;
			} else {
				radius = height / 2;
				// Example: 400x300 gives left 50 and right 350, a 300x300 output and radius 150.
				left = (width - height) / 2;
				top = 0;
				right = width - left;
				bottom = height;
				width = height;
			}

			circleBitmap = Bitmap.createBitmap(width, height, OUTPUT_CONFIG);

			Canvas canvas = new Canvas(circleBitmap);
			Paint paint = new Paint();

			// source is the centered square of the bitmap, drawn onto the whole output square
			final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
			final Rect dst = new Rect(0, 0, width, height);

			final RectF rectF = new RectF(dst);

    		paint.setAntiAlias(true);
			// Clearing to transparent keeps the corners outside the circle see-through.
			canvas.drawARGB(0, 0, 0, 0);

			paint.setColor(0xff424242);

			// A rounded rectangle whose radius is half the side is a full circle. SRC_IN below
			// keeps bitmap pixels only where this circle was drawn.
			canvas.drawRoundRect(rectF, radius, radius, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);

			if (recycle) {
				bitmap.recycle();
			}

		} catch (Exception e) {
			e.printStackTrace();
			circleBitmap = null;
		}
		return circleBitmap;
	}

	public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into options. No bitmap is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inJustDecodeBounds = false;

		int bW = options.outWidth;
		int bH = options.outHeight;

		// A non-positive request on either side means decode at full size.
		if (reqWidth <= 0 || reqHeight <= 0) {
			reqWidth = bW;
			reqHeight = bH;
		}

		if (reqWidth != 0 && reqHeight != 0) {
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			// The power-of-two result is raised further until the decoded size also fits the GL
			// texture limit.
			options.inSampleSize = SampleSizeCalculator.computeSampleSize(bW, bH, options.inSampleSize, true);
		} else {
			options.inSampleSize = calculateInSampleSize(options, bW, bH);
		}

		options.inPreferredConfig = FILE_DECODE_CONFIG;
		options.inPurgeable = true;
		options.inInputShareable = true;

		Bitmap bitmap = null;

		// retry with a larger sample size on OOM, falling back to RGB_565 on the last attempt
		for (int i = 1; i <= 3; i++) {
			try {
				if (i == 3)
					options.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeFile(filePath, options);
				break;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// Each OutOfMemoryError doubles the sample size. The third try also switches to
				// RGB_565, 2 bytes per pixel instead of 4. If all three fail, null is returned.
				options.inSampleSize *= 2;
			}
		}
		return bitmap;
	}

	/**
	 * The stream is opened twice, because reading bounds consumes the first one.
	 */
	public Bitmap decodeSampledUri(Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}

		// Example: 4000x3000 into 1000x1000 gives ratios 4 and 3, so the sample size is 4. The
		// default is kept unless both ratios exceed 1.
		int widthRatio = (int) Math.ceil((float) options.outWidth / reqWidth);
		int heightRatio = (int) Math.ceil((float) options.outHeight / reqHeight);

		if (widthRatio > 1 && heightRatio > 1) {
			if (widthRatio > heightRatio) {
				options.inSampleSize = widthRatio;
			} else {
				options.inSampleSize = heightRatio;
			}
		}

		options.inJustDecodeBounds = false;
		options.inPreferredConfig = OUTPUT_CONFIG;
		options.inPurgeable = true;
		options.inInputShareable = true;

		Bitmap bitmap = null;
		InputStream stream = null;

		try {
			for (int i = 1; i <= 3; i++) {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
				stream = context.getContentResolver().openInputStream(uri);
				try {
					if (i == 3)
						options.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap = BitmapFactory.decodeStream(stream, null, options);
					break;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					options.inSampleSize *= 2;
				}
			}
			return bitmap;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Reads outWidth and outHeight, so the bounds-only decode must have run on options first.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Example: 4000x3000 to 500x500. Halves are 2000x1500, the loop stops at 4, and
		// 12,000,000/16 = 750,000 pixels is within the 1,000,000 cap, so 4 is returned.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			int halfHeight = height / 2;
			int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).

			long totalPixels = height * width / (inSampleSize * inSampleSize);

			// Anything more than 4x the requested pixels we'll sample down
			// further
			final long totalReqPixelsCap = reqWidth * reqHeight * 4;

			// Each doubling of the sample size cuts the pixel count by four.
			while (totalPixels > totalReqPixelsCap) {
				totalPixels /= 4L;
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Parameters are appended directly to url, so url must already end with its separator. The key
	 * is preceded by '&' whether or not pid was written.
	 */
	public static String buildUrl(String url, int pid, boolean appendKey) {
		StringBuffer sb = new StringBuffer();

		sb.append(url);
		if (pid > 0) {
			sb.append("pid=");
			sb.append(pid);
		}
		if (appendKey) {
			sb.append("&");
			sb.append("key=");
			sb.append(KeyUtil.getKey());
		}

		return sb.toString();
	}
}
