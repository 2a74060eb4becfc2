package com.syvovio.res;

/**
 * Attribute sets the app's custom views read. SlideDateView reads none of its own.
 */
public final class Styleable {
	public static final int[] SlideDateView = {};
}
