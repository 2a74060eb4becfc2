/*
 * Builds the crop screen by decoding the image at the given path and turning it upright from its
 * EXIF orientation tag. It then stacks a pannable, zoomable image view under an overlay that marks
 * a crop frame of the requested size. The crop result comes from the image view, which cuts its
 * own rendering at the frame position.
 */
package com.syvovio.activity.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.IOException;

import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.util.AppLog;

public class CropLayout extends RelativeLayout {

	private ZoomImageView imageView;
	private CropOverlayView overlayView;

	public CropLayout(Context context, int cropWidth, int cropHeight, Uri uri) {
		this(context, null, cropWidth, cropHeight, uri);
	}

	public CropLayout(Context context, AttributeSet attrs, int cropWidth,
			int cropHeight, Uri uri) {
		super(context, attrs);
		AppLog.debug(this, "path " + uri.getPath());

		Bitmap bitmap = null;
		// The crop size is passed to the loader as the target size of the decoded bitmap; the
		// result may be null, which the rotation step checks for.
		bitmap = BitmapLoader.decodeSampledFile(uri.getPath(), cropWidth, cropHeight);
		// If reading EXIF fails, or the rotated copy runs out of memory, the catch blocks leave
		// the unrotated bitmap in place and it is shown as is.
		try {
			// A missing tag reads as -1 and, like a normal or flipped orientation, leaves angle at
			// 0.
			int orientation = new ExifInterface(uri.getPath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			int angle = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				angle = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				angle = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				angle = 270;
			}
			if (angle != 0 && bitmap != null) {
				Matrix mtx = new Matrix();
				// The rotation is about the center and createBitmap fits the result to the rotated
				// bounds, so a 90 or 270 degree turn swaps width and height.
				mtx.setRotate(angle, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), mtx, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		imageView = new ZoomImageView(context, cropWidth, cropHeight);
		overlayView = new CropOverlayView(context, cropWidth, cropHeight);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Add order sets drawing order: the overlay is added second, so its shading and frame draw
		// over the image.
		addView(imageView, params);
		addView(overlayView, params);

		// Set after both views exist; the image view positions the bitmap on its first global
		// layout.
		imageView.setImageBitmap(bitmap);

	}

	public Bitmap getCroppedBitmap() {
		return imageView.getCroppedBitmap();
	}
}
