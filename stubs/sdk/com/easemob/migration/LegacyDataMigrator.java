package com.easemob.migration;

import com.easemob.chat.AppConfig;

/**
 * Stand-in for the Easemob chat SDK's migration of data kept by older SDK versions. This stand-in
 * never had an older storage format, so migrating only records that it is done.
 */
public class LegacyDataMigrator {
	public static void migrate() {
		AppConfig.migrated = true;
	}
}
