package com.syvovio.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Pattern used for validating e-mail addresses.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * First thread-local date format cache.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT_CACHE = new DateFormatLocal();

    /**
     * Second thread-local date format cache.
     */
    private static final ThreadLocal<SimpleDateFormat> TIME_FORMAT_CACHE = new TimeFormatLocal();

    /**
     * Remove carriage returns, line feeds and spaces from the given string.
     *
     * @param s String to remove whitespace from.
     * @return String with whitespace removed.
     */
    public static String removeAllWhitespace(String s) {
    	if (s != null) {
            // Only CR, LF and the space character are removed, while tabs stay. "a b\r\nc" becomes
            // "abc".
            return s.replaceAll("\r", "").replaceAll("\n", "").replace(" ", "");
    	} else {
    		return s;
    	}
    }

    /**
     * Check whether a given string is empty. A string is considered to be empty if it is null or it consists only of whitespace characters.
     *
     * @param value String to check whether it is empty.
     * @return A boolean indicating whether the given string is empty.
     */
    public static boolean isBlank(String value) {
        // Null and "" are blank. Only space, tab, CR and LF count as whitespace, so any other
        // character makes the string non-blank.
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < value.length(); i++) {
                char currentChar = value.charAt(i);
                if ((currentChar != ' ') && (currentChar != '\t') && (currentChar != '\r') && (currentChar != '\n')) {
                    return false;
                }
            }
            return true;
        }

        return true;
    }

    /**
     * Check whether a string consists only of digits.
     *
     * @param value The string to be checked.
     * @return A boolean indicating whether the string is numeric.
     */
    public static boolean isDigits(String value) {
        // A null value throws NullPointerException from matcher().
        return Pattern.compile("^\\d+$").matcher(value).matches();
    }

    /**
     * Check whether a string is a numeric.
     *
     * @param value The string to be checked.
     * @return A boolean indicating whether the string is a numeric.
     */
    public static boolean isNumeric(String value) {
        // Accepts "+1", "-2.", ".5" and "3.14". Rejects "", "." and "1e5". A null value throws.
        return Pattern.compile("^[-\\+]?((\\d+(\\.)?\\d*)|(\\.\\d+))$").matcher(value).matches();
    }

    /**
     * Check whether every character that encodes to three bytes is a Chinese
     * character or Chinese punctuation; other characters are not checked.
     *
     * @return a boolean, false for null.
     */
    public static boolean isChinese(String value) {
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                String temp = "" + value.charAt(i);
                // Uses the platform default charset, and the three-byte test assumes UTF-8. One-
                // and two-byte characters such as ASCII pass unchecked.
                byte[] b = temp.getBytes();
                if (b.length == 3) {
                    // 中文标点符号
                    int ascii = ((b[0] & 0xf) << 12) + ((b[1] & 0x3f) << 6)
                            + (b[2] & 0x3f);
                    // Allowed ranges are CJK ideographs 0x4E00–0x9FA5, CJK punctuation
                    // 0x3000–0x303F, fullwidth forms 0xFF00–0xFFEF, and curly double quotes.
                    if ((ascii >= 0x4e00 && ascii <= 0x9fa5)
                            || (ascii >= 0x3000 && ascii <= 0x303f)
                            || (ascii >= 0xff00 && ascii <= 0xffef)
                            /* 非中文" */
                            || (ascii == 0x201d || ascii == 0x201c)) {
                        continue;
                    }
                    return false;
                }
            }
            // An empty string also returns true.
            return true;
        }
        return false;
    }

    /**
     * Remove all line breaks in a given string and trim it.
     *
     * @param s A string from which the needs to trim the line breaks.
     * @return A string after trimming or the given string if it is null.
     */
    public static String trimLineBreaks(String s) {
    	if (s != null) {
    		s = s.replaceAll("\r", "").replaceAll("\n", "");
    		// trim() also strips leading and trailing tabs and other control characters, but only
    		// at the ends.
    		s = s.trim();
    	}
    	return s;
    }

}
