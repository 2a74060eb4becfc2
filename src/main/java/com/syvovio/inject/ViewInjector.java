package com.syvovio.inject;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;

/**
 * Sets the @ViewId fields of a target (and of its superclasses) to the views found by id.
 */
public class ViewInjector {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewId viewId = field.getAnnotation(ViewId.class);
				if (viewId == null) {
					continue;
				}
				int id = viewId.id() != 0 ? viewId.id() : viewId.value();
				try {
					field.setAccessible(true);
					field.set(target, root.findViewById(id));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(field.getName(), e);
				}
			}
		}
	}
}
