package com.syvovio.common.data;

import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;

import com.syvovio.util.db.DatabaseHelper;

/**
 * Keeps the user's app config (upload interval, visibility) in the local database, one row per
 * userID.
 */
public class CareService {
	private final DatabaseHelper database;

	public CareService(DatabaseHelper database) {
		this.database = database;
	}

	/** Fails when the user already has a config row. */
	public void createAppConfig(UserAppConfig config) {
		if (!database.query(UserAppConfig.class, false, "userID=?",
				new String[] { String.valueOf(config.getUserID()) }, null, null, "1").isEmpty()) {
			throw new IllegalStateException("config of user " + config.getUserID() + " exists");
		}
		database.save(config);
	}

	public void updateAppConfig(UserAppConfig config) {
		database.update(config, "userID=?", new String[] { String.valueOf(config.getUserID()) });
	}
}
