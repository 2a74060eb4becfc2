package com.easemob.call;

import static org.junit.Assert.assertEquals;

import com.syvovio.stub.server.ChatAccounts;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Voice calls: A's phone calls B's as the SDK runs them (Jingle over the chat server, ICE by ice4j
 * over this machine's addresses).
 */
public class CallTest extends TwoPhones {
	@Test
	public void answeredCallConnectsAndHangupEndsItOnBothSides() throws Exception {
		a.apply("call", B);
		expect("B incoming " + A + " audio", "A CONNECTED ERROR_NONE", "B CONNECTED ERROR_NONE");
		b.apply("answer", null);
		expect("B ACCEPTED ERROR_NONE", "A ACCEPTED ERROR_NONE");
		b.apply("end", null);
		expect("B DISCONNNECTED ERROR_NONE", "A DISCONNNECTED ERROR_NONE");
	}

	@Test
	public void declinedCallEndsOnBothSides() throws Exception {
		a.apply("call", B);
		expect("B incoming " + A + " audio");
		b.apply("reject", null);
		expect("B DISCONNNECTED ERROR_NONE", "A DISCONNNECTED ERROR_NONE");
	}

	@Test
	public void unansweredCallTimesOutWithNoResponse() throws Exception {
		a.apply("timeout", 6000L);
		b.apply("timeout", 6000L);
		a.apply("call", B);
		expect("B incoming " + A + " audio");
		expect("A DISCONNNECTED ERROR_NORESPONSE", "B DISCONNNECTED ERROR_NORESPONSE");
	}

	@Test
	public void callToUserNotOnlineEndsUnavailable() throws Exception {
		ChatAccounts.register(18103, "13918103", "secret");
		a.apply("call", "u_18103");
		expect("A DISCONNNECTED ERROR_INAVAILABLE");
		assertEquals(null, events.poll(500, TimeUnit.MILLISECONDS));
	}
}
