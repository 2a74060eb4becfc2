package com.syvovio.util;

import java.util.Collection;

/**
 * Null-safe emptiness and size checks.
 */
public class CollectionUtils {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static int size(Collection<?> c) {
		return c == null ? 0 : c.size();
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
