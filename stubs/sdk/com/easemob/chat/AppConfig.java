package com.easemob.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Easemob chat SDK's configuration. Like the SDK it reads the application's
 * manifest meta-data: EASEMOB_APPKEY, and the chat server's address as a setting,
 * EASEMOB_CHAT_SERVER (host), EASEMOB_CHAT_DOMAIN (the XMPP domain) and, optionally,
 * EASEMOB_CHAT_FILES (the chat file server's URL).
 */
public class AppConfig {
	public enum ProductMode { EMProductMode, EMDevMode }

	private static final AppConfig instance = new AppConfig();
	public static volatile boolean migrated = false;

	public String appKey = "";
	private String chatServer;
	private String chatDomain;
	private String chatFilesUrl;
	private Context loadedFor;

	public static AppConfig getInstance() {
		instance.load();
		return instance;
	}

	private synchronized void load() {
		Context context = SdkContext.getInstance().getContext();
		if (context == loadedFor || context == null) {
			return;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null) {
				appKey = meta.getString("EASEMOB_APPKEY", "");
				chatServer = meta.getString("EASEMOB_CHAT_SERVER");
				chatDomain = meta.getString("EASEMOB_CHAT_DOMAIN");
				chatFilesUrl = meta.getString("EASEMOB_CHAT_FILES");
			}
			loadedFor = context;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getChatServer() {
		return chatServer;
	}

	public String getChatDomain() {
		return chatDomain;
	}

	public String getChatFilesUrl() {
		return chatFilesUrl;
	}

	/** The REST side of the stand-in is plain HTTP. */
	public boolean isHttps() {
		return false;
	}

	public static boolean needsMigration() {
		return !migrated;
	}
}
