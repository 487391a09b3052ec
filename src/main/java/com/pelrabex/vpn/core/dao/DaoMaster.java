/*
 * Maps the USER_INFO, account-info and account-help-info tables onto greenDAO for one schema
 * version. The master registers the three DAO classes so their configs sit in daoConfigMap, and
 * each new session clones those configs. The nested open helpers create the tables on first open
 * and run migration batches from UpgradeSql on upgrade. Callers get a SQLiteDatabase from a
 * helper, wrap it in DaoMaster, then call newSession.
 */
package com.pelrabex.vpn.core.dao;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.dao.upgrade.CorruptionHandler;
import com.pelrabex.vpn.core.dao.upgrade.SqlMigrator;
import com.pelrabex.vpn.core.dao.upgrade.UpgradeSql;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster {
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file to choose onCreate or
	 * onUpgrade.
	 */
	public static final int SCHEMA_VERSION = 1;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		AccountInfoDao.createTable(db, true);
		AccountHelpInfoDao.createTable(db, true);
		UserInfoDao.createTable(db, true);
	}

	public DaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	private DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		// Registration builds the DaoConfig that DaoSession looks up by DAO class, so a DAO
		// missing here gives a null config there.
		super.registerDaoClass(AccountInfoDao.class);
		super.registerDaoClass(AccountHelpInfoDao.class);
		super.registerDaoClass(UserInfoDao.class);
	}

	public final DaoSession newSession() {
		// Session scope keeps one entity instance per key for the life of the session.
		return newSession(IdentityScopeType.Session);
	}

	public final DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	@Override
	protected final void registerDaoClass(Class<? extends AbstractDao<?, ?>> daoClass) {
		super.registerDaoClass(daoClass);
	}

	public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

		public BaseOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, null, SCHEMA_VERSION);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public BaseOpenHelper(Context context, String name, CursorFactory factory, int version) {
			// CorruptionHandler deletes the database and its journal files when SQLite reports
			// corruption, so the next open starts empty.
			super(context, name, null, SCHEMA_VERSION, new CorruptionHandler());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger.linkDebugLog("DaoMasterSys: version = " + SCHEMA_VERSION);
			// Runs only when the file has no stored version yet, that is, for a new database.
			createAllTables(new StandardDatabase(db), true);
		}

	}

	/** Open helper that upgrades the schema by running the migration statements. */
	public static final class DevOpenHelper extends BaseOpenHelper {
		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, null);
		}

		public DevOpenHelper(Context context, String name, CursorFactory factory, int version) {
			super(context, name, null, 11);
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.linkLog("DaoMasterSys: Upgrading from version " + oldVersion + " to " + newVersion);
			try {
				// Exceptions are logged and dropped, so the open goes on even when a migration
				// batch fails.
				SqlMigrator.runUpgradeSql(db, oldVersion, newVersion, UpgradeSql.UPGRADE_SQL_STATEMENTS);
			} catch (Exception e) {
				Logger.linkLog("janedoe : onUpgradeSystem , " + e.getMessage());
			}
		}

		@Override
		public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The base implementation throws on a downgrade, so opening a file with a higher
			// stored version fails here.
			super.onDowngrade(db, oldVersion, newVersion);
			Logger.linkLog("DaoMasterSys: onDowngrade oldVersion = " + oldVersion + " to newVersion = " + newVersion);
		}
	}

}
