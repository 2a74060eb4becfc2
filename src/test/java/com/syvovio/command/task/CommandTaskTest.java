package com.syvovio.command.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.os.Looper;

import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;

import com.syvovio.AppContextTest;
import com.syvovio.activity.notify.DeleteEventsCallback;
import com.syvovio.activity.notify.HandleNotifyActivity;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.mhomeo.R;
import com.syvovio.util.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandTaskTest {

	@Test
	public void clearNotificationsRunsItsTaskAndReportsSuccess() throws Exception {
		HandleNotifyActivity activity = AppContextTest.openJoinRequest();
		DatabaseHelper db = activity.getDatabase();
		FamilyEvent event = new FamilyEvent();
		event.setType(222);
		db.save(event);
		List<FamilyEvent> events = db.query(FamilyEvent.class, false, null, null, null, null, null);
		final List<CommandResponse> successes = new ArrayList<CommandResponse>();
		CommandRequest request = new CommandRequest();
		request.setCommand(R.id.clear_notifications);
		request.setData(events);

		activity.sendCommand(R.string.command_handle_notify, request, new DeleteEventsCallback(activity, db) {
			@Override
			public void onSuccess(CommandResponse response) {
				successes.add(response);
			}
		}, false);
		for (int i = 0; i < 250 && successes.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(1, successes.size());
		assertTrue(db.query(FamilyEvent.class, false, null, null, null, null, null).isEmpty());
	}
}
