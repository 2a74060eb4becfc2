package com.syvovio.activity.widget.other.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is fitted into the view, pinching or double-tapping
 * zooms (between min and max scale), dragging pans a zoomed picture, and taps go to the photo-tap
 * listener (on the picture) or the view-tap listener (elsewhere).
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MIN_SCALE = 1f, MID_SCALE = 1.75f, MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;
	private OnViewTapListener viewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				suppMatrix.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}
		});
		gestureDetector.setOnDoubleTapListener(new PhotoGestureListener(this));
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
						setScale(scale, detector.getFocusX(), detector.getFocusY(), false);
						return true;
					}
				});
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * Fits the current picture into the view again, unzoomed.
	 */
	public void update() {
		Drawable drawable = imageView.getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		if (drawable != null && imageView.getWidth() > 0 && drawable.getIntrinsicWidth() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/**
	 * Where the picture is shown, in view coordinates (null without a picture).
	 */
	public RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getMinScale() {
		return MIN_SCALE;
	}

	public float getMidScale() {
		return MID_SCALE;
	}

	/**
	 * Zooms to scale around (focalX, focalY); the change is applied at once.
	 */
	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focalX, focalY);
		apply();
	}

	public OnPhotoTapListener getOnPhotoTapListener() {
		return photoTapListener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	public OnViewTapListener getOnViewTapListener() {
		return viewTapListener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		this.viewTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/** Keeps the picture over the view (centred where it is smaller) and shows it. */
	private void apply() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			suppMatrix.postTranslate(fix(rect.left, rect.right, imageView.getWidth()),
					fix(rect.top, rect.bottom, imageView.getHeight()));
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	private static float fix(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
