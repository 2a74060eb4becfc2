package com.syvovio.exception;

import static org.junit.Assert.assertSame;

import com.syvovio.CHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void lastAllowedCrashGoesToThePreviousHandlerInsteadOfRestarting() {
		CHApplication app = CHApplication.getInstance();
		// one restart left from earlier processes
		app.getSettings().edit().putInt("crash_retries", 1).commit();
		final Throwable[] seen = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				seen[0] = e;
			}
		});
		RuntimeException crash = new RuntimeException("boom");

		CrashHandler.create(app, true).uncaughtException(Thread.currentThread(), crash);

		assertSame(crash, seen[0]);
	}
}
