package com.syvovio.activity.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Overlay that shades the area outside the crop frame and draws the frame
 * border.
 */
public class CropOverlayView extends View {

	/**
	 * The width of the crop frame.
	 */
	private int cropWidth;
	/**
	 * The height of the crop frame.
	 */
	private int cropHeight;

	/**
	 * The horizontal padding around the cropping window where the shading
	 * begins.
	 */
	private int horizontalPadding;
	/**
	 * The vertical padding around the cropping window where the shading begins.
	 */
	private int verticalPadding;

	/**
	 * The line color of the border between crop frame and transparent area.
	 */
	private int frameColor = Color.parseColor("#FFFFFF");

	/**
	 * The color of the shaded outside area of the crop window.
	 */
	private int shadeColor = Color.parseColor("#77000000");

	/**
	 * The stroke width of the crop frame border, in dp before conversion.
	 */
	private int strokeWidth = 1;

	private Paint paint;

	/**
	 * Boolean to see if the view has been initialized.
	 */
	private boolean initialized = false;

	/**
	 * Crop size is assigned after the delegated constructors run. Until then it is 0.
	 */
	public CropOverlayView(Context context, int cropWidth, int cropHeight) {
		this(context, null);
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
	}

	public CropOverlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// One dp is converted to pixels once. On a density-3 screen this gives 3 px. The int cast
		// truncates, so below density 1 it becomes 0, which Paint draws as a hairline.
		strokeWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources()
						.getDisplayMetrics());
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Clamps the frame to the view so the padding is never negative. For a 1080 px wide view
		// and a 1200 px crop, the crop becomes 1080 and the padding 0. The clamped value is
		// stored, so the frame never grows back.
		cropWidth = getWidth() > cropWidth ? cropWidth : getWidth();
		cropHeight = getHeight() > cropHeight ? cropHeight : getHeight();
		horizontalPadding = (getWidth() - cropWidth) / 2;
		verticalPadding = (getHeight() - cropHeight) / 2;

		// draw shadow
		paint.setColor(shadeColor);
		paint.setStyle(Style.FILL);
		// The left and right strips cover the full height. The top and bottom strips span only
		// between them, so the translucent shade never overlaps and darkens the corners.
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
		canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(),
				getHeight(), paint);
		canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding,
				verticalPadding, paint);
		canvas.drawRect(horizontalPadding, getHeight() - verticalPadding,
				getWidth() - horizontalPadding, getHeight(), paint);
		// draw rect
		paint.setColor(frameColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		canvas.drawRect(horizontalPadding, verticalPadding, getWidth()
				- horizontalPadding, getHeight() - verticalPadding, paint);
	}

	/**
	 * onDraw recomputes this value, so it only lasts until the next draw.
	 */
	public void setHorizontalPadding(int padding) {
		this.horizontalPadding = padding;
	}

}
