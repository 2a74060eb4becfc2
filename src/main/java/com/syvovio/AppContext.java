package com.syvovio;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvovio.activity.calendar.DialogFactory;
import com.syvovio.common.data.CareService;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;
import com.syvovio.command.task.CommandTask;
import com.syvovio.exception.CHNoSuchCommandException;
import com.syvovio.exception.CHNoSuchNameLayoutException;
import com.syvovio.inject.ViewInjector;
import com.syvovio.mhomeo.R;
import com.syvovio.util.AppLog;
import com.syvovio.util.db.DatabaseHelper;
import com.syvovio.util.net.NetworkMonitor;

/**
 * Base of every screen. onCreate loads the layout named after the class in snake_case
 * (RegisterActivity -> register_activity) when one exists, injects the @ViewId fields, and runs
 * the start hook onCreate10. Screens are opened by the class name an R.string value holds, and
 * commands run the task class an R.string value names.
 */
public class AppContext extends Activity implements NetworkMonitor.Listener {

	private static final String EXTRA_PAYLOAD = "com.syvovio.AppContext.payload";
	private static final Map<Integer, Object> payloads = new HashMap<Integer, Object>();
	private static final AtomicInteger payloadKeys = new AtomicInteger();

	private final Set<Dialog> dialogs = new LinkedHashSet<Dialog>();
	private Dialog loadingDialog;
	private NetworkMonitor networkMonitor;
	private boolean quitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommandResponse payload = payloadOf(getIntent());
		if (payload != null) {
			preProcessData(payload);
		}
		if (isFullScreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		try {
			setContentView(getLayoutByName());
			ViewInjector.inject(this);
		} catch (CHNoSuchNameLayoutException e) {
			AppLog.debug(this, "no layout named after " + getClass().getSimpleName());
		}
		onCreate10(savedInstanceState);
		if (payload != null) {
			onUpdateView(payload);
		}
		networkMonitor = NetworkMonitor.register(this, this);
	}

	/**
	 * The layout named after the class: "RegisterActivity" -> R.layout.register_activity.
	 */
	protected int getLayoutByName() throws CHNoSuchNameLayoutException {
		String name = getClass().getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
		int id = getResources().getIdentifier(name, "layout", getPackageName());
		if (id == 0) {
			throw new CHNoSuchNameLayoutException();
		}
		return id;
	}

	/** The start hook, run after the layout is loaded and the views are injected. */
	protected void onCreate10(Bundle savedInstanceState) {
	}

	/** Receives the object passed to launchActivity, before the layout is loaded. */
	public void preProcessData(CommandResponse response) {
	}

	/** Receives the object passed to launchActivity, after the start hook. */
	public void onUpdateView(CommandResponse response) {
	}

	protected boolean isFullScreen() {
		return true;
	}

	@Override
	public void onNetworkConnected(NetworkMonitor.NetworkType type) {
	}

	@Override
	public void onNetworkDisconnected() {
	}

	@Override
	protected void onDestroy() {
		if (networkMonitor != null) {
			networkMonitor.unregister();
		}
		Intent intent = getIntent();
		if (isFinishing() && intent != null && intent.hasExtra(EXTRA_PAYLOAD)) {
			synchronized (payloads) {
				payloads.remove(intent.getIntExtra(EXTRA_PAYLOAD, 0));
			}
		}
		for (Dialog dialog : dialogs) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialogs.clear();
		super.onDestroy();
	}

	public CHApplication getApp() {
		return (CHApplication) getApplication();
	}

	public DatabaseHelper getDatabase() {
		return getApp().getDatabaseManager().getHelper();
	}

	public CareService getCareService() {
		return new CareService(getDatabase());
	}

	// ---- navigation

	/** Opens the activity whose class name the string resource holds. */
	public void openActivity(int activityRes) {
		openActivity(activityRes, null);
	}

	public void openActivity(int activityRes, Bundle extras) {
		Intent intent = intentFor(activityRes);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	/** Opens the activity and hands it the object through preProcessData/onUpdateView. */
	public void launchActivity(int activityRes, Object data) {
		Intent intent = intentFor(activityRes);
		int key = payloadKeys.incrementAndGet();
		synchronized (payloads) {
			payloads.put(key, data);
		}
		intent.putExtra(EXTRA_PAYLOAD, key);
		startActivity(intent);
	}

	public void launchForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	private Intent intentFor(int activityRes) {
		// by name, so screens still to come are opened all the same
		return new Intent().setClassName(this, getString(activityRes));
	}

	private static CommandResponse payloadOf(Intent intent) {
		if (intent == null || !intent.hasExtra(EXTRA_PAYLOAD)) {
			return null;
		}
		synchronized (payloads) {
			return new CommandResponse(payloads.get(intent.getIntExtra(EXTRA_PAYLOAD, 0)));
		}
	}

	// ---- commands

	public void sendCommand(int commandRes, CommandRequest request, ResponseCallback callback) {
		sendCommand(commandRes, request, callback, true);
	}

	/**
	 * Runs the task class the string resource names off the UI thread; its result or error
	 * message comes back to the callback on the UI thread.
	 */
	public void sendCommand(int commandRes, CommandRequest request, ResponseCallback callback,
			boolean showProgress) {
		CommandTask task;
		try {
			task = CommandTask.create(getString(commandRes));
		} catch (CHNoSuchCommandException e) {
			AppLog.error(this, e);
			return;
		}
		task.start(request, callback, showProgress);
	}

	// ---- dialogs and messages

	/** Registered dialogs are closed by dismissLoadingDialog and when the screen goes. */
	public void registerDialog(Dialog dialog) {
		dialogs.add(dialog);
	}

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getText(R.string.data_loading));
			loadingDialog = dialog;
		}
		registerDialog(loadingDialog);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		for (Dialog dialog : dialogs) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/** The "logged in elsewhere" dialog; err picks what its button does. */
	public void showLoginOtherDialog(int err) {
		if (quitting || isFinishing()) {
			return;
		}
		Dialog dialog = DialogFactory.buildLoginOtherDialog(this, err);
		registerDialog(dialog);
		dialog.show();
	}

	public void showToast(int msgRes) {
		Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
	}

	public void setQuitting(boolean quitting) {
		this.quitting = quitting;
	}

	/** Closes every screen of the app; with killProcess the process ends too. */
	public void exit(boolean killProcess) {
		getApp().exitApp(killProcess);
	}
}
