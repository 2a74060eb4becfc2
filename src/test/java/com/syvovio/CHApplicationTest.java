package com.syvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.syvovio.chcare.core.webapi.WebApiBase;

import com.syvovio.exception.CrashHandler;
import com.syvovio.mhomeo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CHApplicationTest {

	@Test
	public void manifestApplicationStartsTheApp() {
		CHApplication app = (CHApplication) RuntimeEnvironment.getApplication();

		assertEquals(app, CHApplication.getInstance());
		assertEquals(app.getString(R.string.server_base_url), WebApiBase.baseUrl);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
	}
}
