/*
 * greenDAO mapping between AccountHelpInfo objects and the ACCOUNT_HELP_INFO SQLite table. Each
 * entry in Properties gives a column's index; bindValues uses that index plus one as the statement
 * parameter, and readEntity adds it to the cursor offset. So the column order in createTable,
 * Properties, bindValues and readEntity must stay in step. The key is the user name string, so
 * after an insert the entity keeps that name as its key rather than the SQLite row id.
 */
package com.pelrabex.vpn.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelrabex.vpn.core.dao.model.AccountHelpInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for AccountHelpInfo rows, keyed by the text userName column.
 */
public class AccountHelpInfoDao extends AbstractDao<AccountHelpInfo, String> {

	public static String TABLENAME = "ACCOUNT_HELP_INFO";

	/**
	 * Properties of entity AccountHelpInfo.<br/>
	 * Can be used for referencing column names.
	 */
	public static class Properties {
		public final static Property userName = new Property(0, String.class, "userName", true, "USER_NAME");
		public final static Property userId = new Property(1, long.class, "userId", false, "USER_ID");
		public final static Property accountName = new Property(2, String.class, "accountName", false, "ACCOUNT_NAME");
		public final static Property userPwd = new Property(3, String.class, "userPwd", false, "USER_PWD");
		public final static Property sessionKey = new Property(4, String.class, "sessionKey", false, "SESSION_KEY");
		public final static Property isLastLogin = new Property(5, int.class, "isLastLogin", false, "IS_LAST_LOGIN");
	}

	public AccountHelpInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// The SQL always contains IF NOT EXISTS, whatever ifNotExists is, so calling this when the
		// table already exists leaves the table unchanged.
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" +
				"\"USER_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: userName
				"\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
				"\"ACCOUNT_NAME\" TEXT," + // 2: accountName
				"\"USER_PWD\" TEXT," + // 3: userPwd
				"\"SESSION_KEY\" TEXT," + // 4: sessionKey
				"\"IS_LAST_LOGIN\" INTEGER NOT NULL );"); // 5: isLastLogin
	}

	/** Updates the rows matching where (all rows when null) with values; returns the count. */
	public int update(ContentValues values, String where, String[] whereArgs) {
		// Works below greenDAO: the cast only succeeds when the raw database is Android's
		// SQLiteDatabase, and entities greenDAO has already loaded keep their old field values
		// after this write.
		return ((SQLiteDatabase) getDatabase().getRawDatabase()).update(TABLENAME, values, where, whereArgs);
	}

	/** Binds the entity's values to a database statement. */
	@Override
	protected final void bindValues(DatabaseStatement stmt, AccountHelpInfo entity) {
		// The statement is reused between entities, and a null text value simply skips its bind.
		// Without clearing, such a column would keep the previous entity's value instead of
		// becoming NULL.
		stmt.clearBindings();
		if (entity.getUserName() != null) {
			stmt.bindString(1, entity.getUserName());
		}
		stmt.bindLong(2, entity.getUserId());
		// Parameters 3 to 5 come from i + 3: accountName goes to 3, userPwd to 4 and sessionKey to
		// 5. A null value is not bound and is stored as SQL NULL.
		String[] texts = {entity.getAccountName(), entity.getUserPwd(), entity.getSessionKey()};
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				stmt.bindString(i + 3, texts[i]);
			}
		}
		// Parameter 6, a NOT NULL column, is always bound; the int widens to a long, and an unset
		// flag is stored as 0.
		stmt.bindLong(6, entity.getIsLastLogin());
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, AccountHelpInfo entity) {
		bindValues(new StandardDatabaseStatement(stmt), entity);
	}

	@Override
	public final String getKey(AccountHelpInfo entity) {
		// Tolerates a null entity, unlike hasKey, which dereferences its argument.
		return entity != null ? entity.getUserName() : null;
	}

	@Override
	protected final boolean hasKey(AccountHelpInfo entity) {
		return entity.getUserName() != null;
	}

	@Override
	public final String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getString(offset);
	}

	@Override
	public final AccountHelpInfo readEntity(Cursor cursor, int offset) {
		AccountHelpInfo entity = new AccountHelpInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public final void readEntity(Cursor cursor, AccountHelpInfo entity, int offset) {
		// Each column is read at offset plus its Properties index, so the same code can read the
		// entity from a wider row. USER_ID and IS_LAST_LOGIN are NOT NULL, so they are read
		// without an isNull check.
		entity.setUserName(cursor.isNull(offset) ? null : cursor.getString(offset));
		entity.setUserId(cursor.getLong(offset + 1));
		entity.setAccountName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUserPwd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setSessionKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setIsLastLogin(cursor.getInt(offset + 5));
	}

	@Override
	protected final String updateKeyAfterInsert(AccountHelpInfo entity, long rowId) {
		// The user name is the key, so the SQLite row id passed in is not used.
		return entity.getUserName();
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true lets greenDAO update and refresh these entities by their key.
		return true;
	}
}
