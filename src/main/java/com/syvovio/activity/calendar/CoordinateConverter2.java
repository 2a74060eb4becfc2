package com.syvovio.activity.calendar;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.baidu.mapapi.model.LatLng;
import com.syvovio.CHApplication;
import com.syvovio.activity.login.LoginActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.common.storage.PreferenceStore;

/**
 * Small app-wide helpers: coordinate conversion for the Baidu map, toasts, storage paths, the
 * way back to the login screen, and the password character rule.
 */
public class CoordinateConverter2 {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** Converts GCJ-02 (AMap / server) coordinates to Baidu's BD-09. */
	public static LatLng convert(LatLng src) {
		double x = src.longitude, y = src.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	public static void showToast(Context context, int msgRes) {
		Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show();
	}

	/** The folder of the app's private storage with this name (e.g. "database"), created. */
	public static String getStoragePath(Context context, String name) {
		File dir = new File(context.getFilesDir().getParentFile(), name);
		dir.mkdirs();
		return dir.getPath();
	}

	/** After a password change the saved password no longer logs in automatically. */
	public static void setPasswordChanged(boolean changed) {
		if (changed) {
			PreferenceStore prefs = CHApplication.getInstance().getPreferences();
			prefs.put("password", null);
			prefs.put("user_state", false);
		}
	}

	/** Quitting: the saved login and its tokens are forgotten, then the user is logged out to login. */
	public static void setRefreshNeeded(boolean quit) {
		if (quit) {
			PreferenceStore prefs = CHApplication.getInstance().getPreferences();
			prefs.put("TOKEN", null);
			prefs.put("FILETOKEN", null);
			setPasswordChanged(true);
			logout(true);
		}
	}

	/** Passwords take letters, digits and underscores. */
	public static boolean isValidChar(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
	}

	/** Forgets the user and the token (and with clearSaved the saved login), then shows login. */
	public static void logout(boolean clearSaved) {
		UserSession.CurrentUser.clear();
		TokenManager.setTokens(null, null);
		com.syvovio.chat.ChatManager.getInstance().setLoggedOut();
		if (clearSaved) {
			CHApplication.getInstance().getPreferences().put("user_state", false);
		}
		exitToLogin();
	}

	/** Closes every screen and opens the login screen without logging in again. */
	public static void exitToLogin() {
		CHApplication app = CHApplication.getInstance();
		app.exitApp(false);
		Intent intent = new Intent(app, LoginActivity.class);
		intent.putExtra("AppExit", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		app.startActivity(intent);
	}
}
