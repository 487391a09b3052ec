/*
 * greenDAO mapping between AccountInfo objects and the ACCOUNT_INFO table, keyed by the user name
 * string. It keeps the DaoSession it was built with and gives it to each entity it attaches, which
 * is what lets AccountInfo load its AccountHelpInfo on demand. The column order is shared by
 * createTable, Properties, bindValues and readEntity. The inherited UserInfo _id field has no
 * column here, so it is neither stored nor read.
 */
package com.pelrabex.vpn.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrabex.vpn.core.dao.model.AccountInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for AccountInfo rows, keyed by the text userName column.
 */
public class AccountInfoDao extends AbstractDao<AccountInfo, String> {

	public static String TABLENAME = "ACCOUNT_INFO";

	/**
	 * Properties of entity AccountInfo.<br/>
	 * Can be used for referencing column names.
	 */
	public static class Properties {
		public final static Property userName = new Property(0, String.class, "userName", true, "USER_NAME");
		public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
		public final static Property nickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
		public final static Property userEmail = new Property(3, String.class, "userEmail", false, "USER_EMAIL");
		public final static Property lastModifyTime = new Property(4, long.class, "lastModifyTime", false, "LAST_MODIFY_TIME");
	}

	/**
	 * This copy of the session is the one handed to entities in attachEntity.
	 */
	private final DaoSession daoSession;

	public AccountInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" +
				"\"USER_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: userName
				"\"USER_ID\" TEXT," + // 1: userId
				"\"NICK_NAME\" TEXT," + // 2: nickName
				"\"USER_EMAIL\" TEXT," + // 3: userEmail
				"\"LAST_MODIFY_TIME\" INTEGER NOT NULL );"); // 4: lastModifyTime
	}

	/** Binds the entity's values to a database statement. */
	@Override
	protected final void bindValues(DatabaseStatement stmt, AccountInfo entity) {
		stmt.clearBindings();
		// Parameters 1 to 4 follow column order: userName, userId, nickName, userEmail. A null
		// value is skipped and stays NULL after clearBindings, but userName must be set because
		// USER_NAME is a NOT NULL primary key.
		String[] texts = {entity.getUserName(), entity.getUserId(), entity.getNickName(), entity.getUserEmail()};
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				stmt.bindString(i + 1, texts[i]);
			}
		}
		// Parameter 5 is NOT NULL and always bound, so a time that was never set is stored as 0.
		stmt.bindLong(5, entity.getLastModifyTime());
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, AccountInfo entity) {
		bindValues(new StandardDatabaseStatement(stmt), entity);
	}

	@Override
	protected final void attachEntity(AccountInfo entity) {
		super.attachEntity(entity);
		// Runs when greenDAO attaches a loaded or inserted entity. An AccountInfo created with new
		// and never stored has no session, and its getAccountHelpInfo returns null.
		entity.__setDaoSession(daoSession);
	}

	@Override
	public final String getKey(AccountInfo entity) {
		return entity != null ? entity.getUserName() : null;
	}

	@Override
	protected final boolean hasKey(AccountInfo entity) {
		return entity.getUserName() != null;
	}

	@Override
	public final String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getString(offset);
	}

	@Override
	public final AccountInfo readEntity(Cursor cursor, int offset) {
		AccountInfo entity = new AccountInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public final void readEntity(Cursor cursor, AccountInfo entity, int offset) {
		// Columns are read at offset plus their index. Only LAST_MODIFY_TIME skips the isNull
		// check, because that column is NOT NULL.
		entity.setUserName(cursor.isNull(offset) ? null : cursor.getString(offset));
		entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUserEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setLastModifyTime(cursor.getLong(offset + 4));
	}

	@Override
	protected final String updateKeyAfterInsert(AccountInfo entity, long rowId) {
		// The user name is the key, so the row id passed in is not used.
		return entity.getUserName();
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}
}
