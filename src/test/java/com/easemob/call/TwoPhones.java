package com.easemob.call;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvovio.stub.server.ChatAccounts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two chat logins on the chat server: user A's phone and user B's, each with its own copy of the
 * chat SDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TwoPhones {
	static final String A = "u_18101";
	static final String B = "u_18102";

	final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	BiFunction<String, Object, Object> a;
	BiFunction<String, Object, Object> b;

	@BeforeClass
	public static void startChatServer() throws Exception {
		ChatAccounts.startServer();
	}

	/** Before the phones log in (and read their settings). */
	void beforeLogin() throws Exception {
	}

	@Before
	public void login() throws Exception {
		beforeLogin();
		a = new Phone("A", events);
		b = Phone.other("B", events);
		a.apply("login", new String[] { A, ChatAccounts.register(18101, "13918101", "secret") });
		b.apply("login", new String[] { B, ChatAccounts.register(18102, "13918102", "secret") });
		expect("A login ok", "B login ok");
	}

	@After
	public void logout() {
		a.apply("logout", null);
		b.apply("logout", null);
	}

	/** Waits for the events, in any order, running the main looper (broadcasts) meanwhile. */
	void expect(String... wanted) throws Exception {
		List<String> missing = new ArrayList<String>(Arrays.asList(wanted));
		List<String> seen = new ArrayList<String>();
		long end = System.currentTimeMillis() + 30000;
		while (!missing.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String event = events.poll(20, TimeUnit.MILLISECONDS);
			if (event != null) {
				seen.add(event);
				missing.remove(event);
			}
		}
		if (!missing.isEmpty()) {
			fail("missing " + missing + ", heard " + seen);
		}
	}
}
