/*
 * Shows a bitmap through an image matrix that the user can pan with one or more fingers and pinch
 * to zoom, while a centered crop frame stays covered. On the first global layout the image is
 * centered and scaled to fit the frame, and the zoom limits are set. Each later scale or drag
 * passes through fixBounds before the matrix is applied. getCroppedBitmap renders the view and
 * cuts out the frame rectangle. The zoom limits are static, so every instance shares them and the
 * instance laid out last sets them.
 */
package com.syvovio.activity.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements
		ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * The Maximum ratio that can be set
	 */
	private static float maxScale = 1.0F;
	/**
	 * Lower zoom limit, set in onGlobalLayout and shared by all instances.
	 */
	private static float minScale = 1.0F;

	private static float defaultScale = 0.6F;

	// initial scale applied on first layout
	private static float initialScale = 1.0F;

	/**
	 * The width of the crop frame.
	 */
	private int cropWidth = 0;

	/**
	 * The height of the crop frame.
	 */
	private int cropHeight = 0;

	/** Distance from the left edge of the view to the crop frame. */
	private int offsetX;
	/** Distance from the top edge of the view to the crop frame. */
	private int offsetY;

	/**
	 * Whether the initial scale and position still have to be applied.
	 */
	private boolean firstLayout = true;

	/**
	 * This constructor leaves the crop frame at 0 by 0; the three-argument constructor sets the
	 * frame after delegating here.
	 */
	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this);
		// Minimum finger travel, in pixels, before movement counts as a drag.
		touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ZoomImageView(Context context, int cropWidth, int cropHeight) {
		this(context, null);
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
	}

	private ScaleGestureDetector scaleDetector;
	private Matrix imageMatrix = new Matrix();
	private int lastWidth;
	private int lastHeight;
	private final float[] matrixValues = new float[9];

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float currentScale = getScale();
		float targetScale = detector.getScaleFactor();

		if (getDrawable() == null) {
			return true;
		}

		// Zooming applies only when moving in below the maximum or out above the minimum, so a
		// pinch at a limit is ignored.
		if ((currentScale < maxScale && targetScale > 1.0f)
				|| (currentScale > minScale && targetScale < 1.0f)) {

			// Clamp the factor so the new scale stays in range: at scale 0.9 with a maximum of
			// 1.0, a factor of 1.2 would give 1.08, so it becomes 1 / 0.9, about 1.11.
			if (targetScale * currentScale < minScale)
				targetScale = minScale / currentScale;

			if (targetScale * currentScale > maxScale)
				targetScale = maxScale / currentScale;

			// Scaling about the pinch focus keeps the point under the fingers still.
			imageMatrix.postScale(targetScale, targetScale, detector.getFocusX(),
					detector.getFocusY());
			fixBounds();
			setImageMatrix(imageMatrix);
		}
		return true;
	}

	// 获取图片缩放完后的区域以及平移之后的新位置
	private RectF getMatrixRectF() {
		// Maps the drawable's intrinsic bounds through the current matrix to get the on-screen
		// image rectangle; the rectangle is empty when there is no drawable.
		Matrix m = imageMatrix;
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (null != d) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			m.mapRect(rect);
		}
		return rect;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	// scale that fits the image to the crop frame
	float fitScale = 1.0f;
	// 存储上次滑动位置的坐标
	private float lastFocusX;
	private float lastFocusY;

	// 标志是否为拖拽
	private boolean isDragging;

	private int lastPointerCount; // 多点触控的时候

	private int touchSlop; // 用于确定滑动的最小距离

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The scale detector sees every event first; the panning below then runs on the same
		// events.
		scaleDetector.onTouchEvent(event);

		float focusX = 0, focusY = 0;
		// 拿到触摸点的个数
		final int pointerCount = event.getPointerCount();
		// 得到多个触摸点的x、y均值
		for (int i = 0; i < pointerCount; ++i) {
			focusX += event.getX(i);
			focusY += event.getY(i);
		}
		focusX = focusX / pointerCount;

		focusY = focusY / pointerCount;
		// When a finger is added or lifted, the average point jumps, so the reference point resets
		// and the move must exceed the slop again before dragging.
		if (pointerCount != lastPointerCount) {
			isDragging = false;
			lastFocusX = focusX;
			lastFocusY = focusY;
		}
		lastPointerCount = pointerCount;
		RectF rectF = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			float dx = focusX - lastFocusX;
			float dy = focusY - lastFocusY;

			if (!isDragging) {
				// 计算位移是否大于阈值
				isDragging = exceedsTouchSlop(dx, dy);
			}
			// 检查是否可以拖动
			if (isDragging) {
				if (getDrawable() != null) {
					rectF = getMatrixRectF();
					// 如果宽度小于裁剪框宽度，则禁止左右移动
					if (rectF.width() <= cropWidth) {
						dx = 0;
					}
					// 如果高度小于裁剪框高度，则禁止上下移动
					if (rectF.height() <= cropHeight) {
						dy = 0;
					}
					imageMatrix.postTranslate(dx, dy);
					fixBounds();
					setImageMatrix(imageMatrix);
				}
			}
			lastFocusX = focusX;
			lastFocusY = focusY;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Forces a reset on the next touch, since any pointer count then differs from 0.
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	public final float getScale() {
		// Only uniform scaling and translation enter the matrix, so the X scale equals the zoom
		// level.
		imageMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The layout listener drives the initial fit and the recentering after size changes; it is
		// removed on detach.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		int width = getWidth();
		int height = getHeight();

		// The frame is clamped to the view size and centered; the offsets mark where it starts.
		cropWidth = getWidth() > cropWidth ? cropWidth : getWidth();
		cropHeight = getHeight() > cropHeight ? cropHeight : getHeight();
		offsetX = (getWidth() - cropWidth) / 2;
		offsetY = (getHeight() - cropHeight) / 2;
		if (firstLayout) {
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();

			// Example: a 2000 by 1000 image with a 500 by 500 frame gives minScale max(0.25, 0.5)
			// = 0.5, while fitScale stays 1. The image starts at natural size and can shrink until
			// its height meets the frame.
			if (dw >= cropWidth && dh >= cropHeight) {
				// 如果图片宽、高都大于裁剪框宽高，以大者做伸缩处理
				minScale = Math.max((float) cropWidth / dw, (float) cropHeight
						/ dh);
			} else {
				// A smaller side is enlarged until the image covers the frame: 300 by 200 into 500
				// by 500 gives max(1.67, 2.5) = 2.5, and since min and max both equal it, pinching
				// cannot change the scale.
				if (dw < cropWidth && dh >= cropHeight) {
					// 宽小于裁剪宽度, 高大于,以宽为准
					fitScale = cropWidth / (dw + 0.0f);
				}

				if (dh < cropHeight && dw >= cropWidth) {
					// 高小于裁剪高度,宽大于,以高为准
					fitScale = cropHeight / (dh + 0.0f);
				}

				if (dw < cropWidth && dh < cropHeight) {
					// 宽高都小于裁剪框时取较大的比例
					fitScale = Math.max((cropWidth + 0.0f) / dw, (cropHeight + 0.0f) / dh);
				}
				minScale = fitScale;
			}

			// maxScale follows fitScale, so an image larger than the frame cannot be zoomed past
			// its natural size.
			maxScale = fitScale;
			initialScale = fitScale;
			// First center the image in the view using integer halves, then scale about the view
			// center so it stays centered.
			imageMatrix.postTranslate((width - dw) / 2, (height - dh) / 2);
			imageMatrix.postScale(fitScale, fitScale, getWidth() / 2, getHeight() / 2);
			firstLayout = false;
		}
		else if (lastWidth != 0 && lastHeight != 0)
		{
			if (lastWidth != width || lastHeight != height)
			{
				// After a resize, shift by half the size change so the image keeps its place
				// relative to the view center.
				imageMatrix.postTranslate((width - lastWidth) / 2, (height - lastHeight) / 2);
			}
		}
		lastWidth = width;
		lastHeight = height;
		setImageMatrix(imageMatrix);
	}

	/**
	 * Renders the view and returns the part inside the crop frame.
	 */
	public Bitmap getCroppedBitmap() {
		// Draws only this view, so the sibling overlay's shading and border are not in the result.
		Bitmap source = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(source);
		draw(canvas);

		// Uses the frame position and size computed in the last global layout.
		return Bitmap.createBitmap(source, offsetX, offsetY, cropWidth,
				cropHeight);
	}

	/**
	 * Shifts the image so it leaves no gap inside the crop frame on any axis where the image is at
	 * least as large as the frame; it runs after each scale or drag, before the matrix is applied.
	 */
	private void fixBounds() {
		float fixTransX = 0;
		float fixTransY = 0;
		RectF rectF = getMatrixRectF();
		int width = getWidth();
		int height = getHeight();
		// Tolerance for float rounding, so an image scaled exactly to the frame still counts as
		// covering it.
		double cr = 0.01;
		// 宽度大于裁剪框宽度
		if (rectF.width() + cr >= width - offsetX*2) {
			// Example: with offsetX 50 and the image's left edge at 60, there is a 10-pixel gap,
			// so the image moves left by 10.
			if (rectF.left > offsetX) {
				fixTransX = -rectF.left + offsetX;
			}

			if (rectF.right < width - offsetX) {
				fixTransX = width - offsetX - rectF.right;
			}
		}
		// 高度大于裁剪框的高度
		if (rectF.height() + cr >= height - offsetY*2) {
			if (rectF.top > offsetY) {
				fixTransY = -rectF.top + offsetY;
			}
			if (rectF.bottom < height - offsetY) {
				fixTransY = height - offsetY - rectF.bottom;
			}
		}
		imageMatrix.postTranslate(fixTransX, fixTransY);
	}

	private boolean exceedsTouchSlop(float dx, float dy) {
		// Compares the straight-line distance of the move with the platform slop.
		return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
	}

}
