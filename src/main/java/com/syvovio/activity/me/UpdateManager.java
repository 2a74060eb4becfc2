package com.syvovio.activity.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.FeedbackApi;
import cn.syvovio.chcare.core.webapi.bean.AppVersion;

import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.event.ListenerRegistry;
import com.syvovio.mhomeo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App update: asks the server for the latest version, offers (or, below the minimum version,
 * forces) the update, downloads the APK with a progress dialog and hands it to the installer.
 */
public class UpdateManager {
	Activity activity;
	/** Bound to the main looper: UpdateMessageHandler shows the toasts and dialogs. */
	Handler handler;
	ProgressDialog progressDialog;
	String apkUrl;
	/** Cleared to stop a running download. */
	volatile boolean updateEnabled = true;

	public UpdateManager(Activity activity) {
		this.activity = activity;
		this.handler = new UpdateMessageHandler(this);
	}

	/**
	 * Asks the server for the latest version; VersionCheckResponseHandler answers.
	 */
	public void checkUpdate() {
		FeedbackApi api = (FeedbackApi) ApiFactory.getInstance().getApi(
				ApiFactory.ServerType.CHCARE_CHCAREAPPMANAGERAPI_SERVER);
		api.queryFeedbackAsync(1, getVersionCode(), 1, new VersionCheckResponseHandler(this));
	}

	void handleVersion(AppVersion version) {
		int versionCode = getVersionCode();
		if (version.getMinVer() > versionCode) {
			showUpdateDialog(version);
		} else if (version.getDevVer() > versionCode) {
			apkUrl = version.getUrl();
			handler.obtainMessage(2, String.valueOf(version.getDevVer())).sendToTarget();
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * The forced update: the installed version is below the minimum, so the dialog only offers
	 * the download.
	 */
	public void showUpdateDialog(AppVersion version) {
		apkUrl = version.getUrl();
		AlertDialogBuilder dialog = new AlertDialogBuilder(activity, R.style.AlertDialogTheme);
		dialog.setTitle(R.string.has_version_update).setMessage(R.string.update_forced_message)
				.cancelable(false);
		dialog.setPositiveButton(R.string.update_now, new StartUpdateClickListener(this, dialog));
		dialog.show();
	}

	void showUpdateDialog(int titleRes, String version) {
		AlertDialogBuilder dialog = new AlertDialogBuilder(activity, R.style.AlertDialogTheme);
		dialog.setTitle(titleRes).setMessage(R.string.update_message, version);
		dialog.setPositiveButton(R.string.update_now, new UpdateConfirmClickListener(this, dialog));
		dialog.setNegativeButton(R.string.cancel);
		dialog.show();
	}

	/**
	 * Shows the progress dialog and downloads the APK off the main thread.
	 */
	void startUpdate() {
		updateEnabled = true;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(activity.getText(R.string.update_downloading));
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new BackKeyListener(this));
		progressDialog.show();
		new Thread(new DownloadApkRunnable(this)).start();
	}

	/**
	 * Downloads url (absolute, or relative to the server) into the app's files; null when the
	 * user stopped it.
	 */
	File downloadApk(String url, ProgressDialog dialog) throws IOException {
		File dir = activity.getExternalFilesDir(null);
		File apkFile = new File(dir != null ? dir : activity.getFilesDir(), "update.apk");
		HttpURLConnection conn = (HttpURLConnection) new URL(new URL(WebApiBase.baseUrl), url).openConnection();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = conn.getInputStream();
			out = new FileOutputStream(apkFile);
			dialog.setMax(Math.max(conn.getContentLength() / 1024, 1));
			byte[] buffer = new byte[8192];
			int total = 0;
			int n;
			while (updateEnabled && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				total += n;
				dialog.setProgress(total / 1024);
			}
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
		if (!updateEnabled) {
			apkFile.delete();
			handler.post(new DismissDialogRunnable(this, dialog));
			return null;
		}
		return apkFile;
	}

	void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/** The download was stopped and its dialog closed. */
	void onDownloadFinished() {
		showToast(activity.getString(R.string.update_cancelled));
	}

	/**
	 * Back during the download: ask whether to stop it.
	 */
	void onBackKey() {
		AlertDialogBuilder dialog = new AlertDialogBuilder(activity, R.style.AlertDialogTheme);
		dialog.setTitle(R.string.update_stop_title);
		dialog.setPositiveButton(R.string.update_stop, new CancelUpdateClickListener(this, dialog));
		dialog.setNegativeButton(R.string.update_continue, new EnableUpdateClickListener(this, dialog));
		dialog.show();
	}

	boolean isNetworkConnected() {
		return ListenerRegistry.isNetworkConnected(activity);
	}

	/** Callable from any thread. */
	void showToast(final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private int getVersionCode() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
