/*
 * Tagged logging at five levels plus flush, which lets buffering implementations write out pending
 * messages.
 */
package com.syvovio.log;

public interface Logger {

	void verbose(String tag, String msg);

	void debug(String tag, String msg);

	void info(String tag, String msg);

	void warn(String tag, String msg);

	void error(String tag, String msg);

	void flush();
}
