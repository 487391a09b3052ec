package com.pelrabex.vpn.core.dao.upgrade;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvitia.util.Logger;

/**
 * greenDao的DAO升级使用类
 *
 */
public final class SqlMigrator {

	/**
	 * 执行SQL列表
	 * @param sqlList
	 *            所有SQL语句
	 * @param oldVersion
	 *            升级前的 schema version
	 * @param newVersion
	 *            升级后的 schema version
	 */
	public static final void runUpgradeSql(SQLiteDatabase aDb, int oldVersion, int newVersion, String[][] sqlList) {
		// Row i upgrades from version i+1 to i+2; going from 1 to 3 runs rows 0 and 1. sqlList
		// needs at least newVersion-1 rows.
		for (int i = oldVersion - 1; i < newVersion - 1; i++) {
			// 执行SQL
			for (String sql : sqlList[i]) {
				if (!TextUtils.isEmpty(sql)) {
					try {
						aDb.execSQL(sql);
					} catch (Exception e) {
						Logger.linkLog("janedoe : update sql = " + sql + " , e:" + e.getMessage());
					}
				}
			}
		}
	}

}
