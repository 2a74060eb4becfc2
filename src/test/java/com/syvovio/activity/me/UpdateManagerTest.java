package com.syvovio.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.syvovio.activity.login.ServerScreens;
import com.syvovio.mhomeo.R;
import com.syvovio.stub.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** "Check for updates" (the settings row): UpdateManager.checkUpdate against the server. */
public class UpdateManagerTest extends ServerScreens {

	@Test
	public void upToDateIsToldSo() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateManager(activity).checkUpdate();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(R.string.no_version_update).equals(lastToast());
			}
		});
	}

	@Test
	public void newerVersionIsOffered() throws Exception {
		StubServer.setAppVersion(0, 7, "photo?pid=1");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateManager(activity).checkUpdate();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.update_message, "7"),
				((TextView) dialog.findViewById(R.id.txt_alert_message)).getText().toString());
	}
}
