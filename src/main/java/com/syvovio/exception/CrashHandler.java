/*
 * On each uncaught exception, counts down a retry budget kept in the app settings, logs and
 * flushes the error, and waits a second. While budget remains, it optionally starts the login
 * screen and kills the process. Once the budget is spent, it hands the exception to the previous
 * default handler or, lacking one, exits the app and kills the process.
 */
package com.syvovio.exception;

import android.os.Process;

import com.syvovio.CHApplication;
import com.syvovio.activity.login.LoginActivity;
import com.syvovio.util.AppLog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler defaultHandler;

	private final CHApplication app;
	// crashes that still restart the process before the default handler takes over; the count is
	// kept in the settings, as every restart begins a new process
	private static final int CRASH_RETRIES = 16;

	private final boolean restartOnCrash;

	private CrashHandler(CHApplication app, boolean restartOnCrash) {
		this.app = app;
		// Captured at construction, so build this before installing it as the default handler, or
		// it would delegate to itself.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.restartOnCrash = restartOnCrash;
	}

	public static CrashHandler create(CHApplication app, boolean restartOnCrash) {
		return new CrashHandler(app, restartOnCrash);
	}

	// uncaught exception
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		boolean handle = handleException(ex);

		if (!handle) {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			} else {
				app.exitApp(false);
				Process.killProcess(Process.myPid());
				System.exit(10);
			}
		}
	}

	// code to handle uncaught exceptions
	private boolean handleException(Throwable ex) {
		if (ex != null) {
			// Starting from 16, the first crash stores 15; the sixteenth stores 0 and falls
			// through to the default handler.
			int crashRetries = app.getSettings().getInt("crash_retries", CRASH_RETRIES) - 1;
			app.getSettings().edit().putInt("crash_retries", crashRetries).commit();
			AppLog.error("UncaughtException" + crashRetries, ex);
			AppLog.flush();

			Thread.yield();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}

			if (crashRetries > 0) {
				if (restartOnCrash) {
					app.getActivityManager().startActivity(app, LoginActivity.class, null);
				}
				Process.killProcess(Process.myPid());
				System.exit(10);
			} else {
				return false;
			}
		}
		return true;
	}

}
