package com.syvovio.activity.widget.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.syvovio.mhomeo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情工具: an emoticon is written in text as its key "[ee_n]" (n = 1..143) and shown as the
 * drawable ee_n.
 */
public class ExpressionSmileUtils {

	public static final int COUNT = 143;
	private static final Pattern KEY = Pattern.compile("\\[ee_(\\d+)\\]");

	/** The key written for the emoticon drawable named name, e.g. "ee_5" -> "[ee_5]". */
	public static String fromEE(String name) {
		return "[" + name + "]";
	}

	public static boolean containsKey(String key) {
		Matcher m = KEY.matcher(key);
		if (!m.matches()) {
			return false;
		}
		try {
			int n = Integer.parseInt(m.group(1));
			return n >= 1 && n <= COUNT;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The drawable of that name (an emoticon or "delete_expression"), or null. */
	public static Drawable getSmiledDrawable(Context context, String name) {
		if (name == null) {
			return null;
		}
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/**
	 * The text with each emoticon key shown as its picture; small pictures are size_ee square,
	 * others their own size.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text, boolean small) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		int size = context.getResources().getDimensionPixelSize(R.dimen.size_ee);
		Matcher m = KEY.matcher(text);
		while (m.find()) {
			if (!containsKey(m.group())) {
				continue;
			}
			Drawable drawable = getSmiledDrawable(context, "ee_" + m.group(1));
			if (drawable != null) {
				if (small) {
					drawable.setBounds(0, 0, size, size);
				} else {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				}
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
