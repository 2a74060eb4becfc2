package com.syvovio.activity.me;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.syvovio.activity.login.ServerScreens;
import com.syvovio.mhomeo.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChangePasswordActivityTest extends ServerScreens {

	private static final String PHONE = "13600000004";
	private static final String PASSWORD = "secret12";

	private ChangePasswordActivity activity;

	@Before
	public void logIn() throws Exception {
		nextScreen(launchWithSavedLogin(PHONE, PASSWORD));
		activity = start(ChangePasswordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
	}

	private void submit(String oldPassword, String newPassword, final int toast) throws Exception {
		((EditText) activity.findViewById(R.id.old_passw_input)).setText(oldPassword);
		((EditText) activity.findViewById(R.id.new_passw_input)).setText(newPassword);
		click(activity, R.id.confirm_btn);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(toast).equals(lastToast());
			}
		});
	}

	@Test
	public void passwordIsChanged() throws Exception {
		submit(PASSWORD, "newpass12", R.string.change_passw_succcess);
		assertTrue(accountApi().newLogin(PHONE, "newpass12").getState() >= 0);
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		submit("notmine12", "newpass12", R.string.input_passw_error);
		assertTrue(accountApi().newLogin(PHONE, PASSWORD).getState() >= 0);
	}

	@Test
	public void shortNewPasswordIsRefused() throws Exception {
		submit(PASSWORD, "123", R.string.input_new_password_len_error);
		assertTrue(accountApi().newLogin(PHONE, PASSWORD).getState() >= 0);
	}
}
