package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Easemob demo's SmileUtils: emoticons as "[e(name)e]" keys in text, each shown
 * as the drawable of that name (ee_1 ... ee_143).
 */
public class SmileUtils {
	private static final Pattern KEY = Pattern.compile("\\[e\\((\\w+)\\)e\\]");

	/** "ee_1" -> "[e(ee_1)e]". */
	public static String fromEE(String filename) {
		return "[e(" + filename + ")e]";
	}

	public static boolean containsKey(String key) {
		return KEY.matcher(key).matches();
	}

	public static Drawable getSmiledDrawable(Context context, String filename) {
		int id = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/**
	 * The text with each key shown as its emoticon; small sizes them to the text's line (else
	 * their own size).
	 */
	public static Spannable getSmiledText(Context context, CharSequence text, boolean small) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		Matcher matcher = KEY.matcher(text);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (matcher.find()) {
			Drawable drawable = getSmiledDrawable(context, matcher.group(1));
			if (drawable == null) {
				continue;
			}
			if (small) {
				drawable.setBounds(0, 0, size, size);
			} else {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
