package com.syvovio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.syvovio.chcare.core.webapi.WebApiBase;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.syvovio.common.storage.CacheDirUtils;
import com.syvovio.common.storage.PreferenceStore;
import com.syvovio.exception.CrashHandler;
import com.syvovio.mhomeo.R;
import com.syvovio.util.BackgroundTask;
import com.syvovio.util.db.DatabaseHelper;

/**
 * The manifest's Application: one preferences file, the list of live activities, the shared
 * database, the image cache, the crash handler and the server base URL.
 */
public class CHApplication extends Application {

	private static final String SETTINGS_NAME = "settings";

	private static CHApplication instance;

	private final ActivityList activityList = new ActivityList();
	private DatabaseManager databaseManager;
	private PreferenceStore preferences;
	private MemoryCache imageCache;

	public static CHApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		WebApiBase.baseUrl = getString(R.string.server_base_url);
		BackgroundTask.initHandler();
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.create(this, true));
		registerActivityLifecycleCallbacks(activityList);
		new com.syvovio.chat.easemob.ChatInitializer().init(this);
	}

	public SharedPreferences getSettings() {
		return getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences(int mode) {
		return getSharedPreferences(SETTINGS_NAME, mode);
	}

	public synchronized PreferenceStore getPreferences() {
		if (preferences == null) {
			preferences = new PreferenceStore(getSettings());
		}
		return preferences;
	}

	public ActivityList getActivityManager() {
		return activityList;
	}

	public synchronized DatabaseManager getDatabaseManager() {
		if (databaseManager == null) {
			databaseManager = new DatabaseManager(this);
		}
		return databaseManager;
	}

	public synchronized MemoryCache getImageCache() {
		if (imageCache == null) {
			imageCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
		}
		return imageCache;
	}

	public File getImageCacheDir() {
		return CacheDirUtils.getDiskCacheDir(this, "images");
	}

	/**
	 * Headers sent with image requests: the login token the web API keeps.
	 */
	public Map<String, String> getHttpHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		String token = getToken();
		if (token != null) {
			headers.put("Token", token);
		}
		return headers;
	}

	public String getToken() {
		return cn.syvovio.chcare.core.webapi.util.TokenManager.getToken();
	}

	public boolean isAutoLoadImages() {
		return true;
	}

	/**
	 * Finishes every live activity; with killProcess the process ends too.
	 */
	public void exitApp(boolean killProcess) {
		activityList.finishAll();
		if (killProcess) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * The activities alive in this process, in creation order.
	 */
	public static class ActivityList implements ActivityLifecycleCallbacks {
		private final List<Activity> activities = new ArrayList<Activity>();

		public synchronized boolean contains(Activity activity) {
			return activities.contains(activity);
		}

		public void startActivity(Context context, Class<?> cls, Bundle extras) {
			Intent intent = new Intent(context, cls);
			if (extras != null) {
				intent.putExtras(extras);
			}
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}

		/** The screen created last that is still alive, or null. */
		public synchronized Activity getTop() {
			return activities.isEmpty() ? null : activities.get(activities.size() - 1);
		}

		public synchronized void finishAll() {
			for (Activity activity : new ArrayList<Activity>(activities)) {
				activity.finish();
			}
		}

		@Override
		public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			activities.add(activity);
		}

		@Override
		public synchronized void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivityResumed(Activity activity) {}

		@Override
		public void onActivityPaused(Activity activity) {}

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
	}

	/**
	 * Hands out the one DatabaseHelper of the app, open for the app's lifetime.
	 */
	public static class DatabaseManager {
		private final DatabaseHelper helper;

		DatabaseManager(Context context) {
			helper = new DatabaseHelper(context);
		}

		public DatabaseHelper acquire() {
			return helper;
		}

		public void release(DatabaseHelper session) {
		}

		public DatabaseHelper getHelper() {
			return helper;
		}
	}
}
