/*
 * Raises a decode sample size until the scaled image fits the GPU's maximum texture size, floored
 * at 2048.
 */
package com.syvovio.activity.calendar;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class SampleSizeCalculator {
	
	static {
		int[] maxTextureSize = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		int maxSize = Math.max(maxTextureSize[0], 2048);
		maxImageSize = new ImageSize(maxSize, maxSize);
	}
	
	private static ImageSize maxImageSize;
	
	public static int computeSampleSize(int width, int height, int sampleSize, boolean powerOf2Scale){
		int maxWidth = SampleSizeCalculator.maxImageSize.getWidth();
		int maxHeight = SampleSizeCalculator.maxImageSize.getHeight();

		// E.g. 5000x3000 at size 1 with limit 2048: powers of two give 4 (1250x750); stepping by
		// one gives 3.
		while ((width / sampleSize > maxWidth) || (height / sampleSize > maxHeight)) {
			if (powerOf2Scale) {
				sampleSize *= 2;
			} else {
				sampleSize++;
			}
		}
		return sampleSize;
	}
}
