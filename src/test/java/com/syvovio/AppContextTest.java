package com.syvovio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;

import com.syvovio.activity.notify.HandleNotifyActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	/** Opens the notification screen for a join request (type 100) of family 5 by user 7. */
	public static HandleNotifyActivity openJoinRequest() {
		FamilyEvent event = new FamilyEvent();
		event.setType(100);
		event.setFamilyID(5);
		event.setSuID(7);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandleNotifyActivity.class);
		intent.putExtra("msgTitle", "Join request");
		intent.putExtra("name", "Grandpa");
		intent.putExtra("familyEvent", event);
		return Robolectric.buildActivity(HandleNotifyActivity.class, intent).setup().get();
	}

	/** Runs the main looper until a toast shows or 5 s pass; returns its text. */
	public static String awaitToast() throws InterruptedException {
		for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@After
	public void clearSession() {
		UserSession.CurrentUser.clear();
	}

	@Test
	public void loadsLayoutNamedAfterClassAndInjectsViews() {
		HandleNotifyActivity activity = openJoinRequest();

		// handle_notify_activity was loaded and the @ViewId fields the screen fills were set
		assertEquals("Join request", ((TextView) activity.findViewById(R.id.msg_type)).getText().toString());
		assertEquals("Grandpa", ((TextView) activity.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void commandErrorComesBackToTheScreen() throws Exception {
		HandleNotifyActivity activity = openJoinRequest();

		// no family in the session: HandleNotifyCommand refuses on its background thread
		activity.findViewById(R.id.btn_handle_notify_agree).performClick();

		assertEquals(activity.getString(R.string.can_not_agree_request), awaitToast());
	}
}
