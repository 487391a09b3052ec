/*
 * Maps UserInfo rows to and from the USER_INFO table, keyed by the user name as text. createTable
 * builds the table and two indexes. The bind methods write entity fields into insert and update
 * statements in column order. The read methods turn a cursor row back into a new or existing
 * entity, and the key methods tell greenDAO that the user name is the key.
 */
package com.pelrabex.vpn.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.pelrabex.vpn.core.dao.model.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserInfoDao extends AbstractDao<UserInfo, String> {

	public static String TABLENAME = "USER_INFO";

	/**
	 * Properties of entity UserInfo.<br/>
	 * Can be used for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 marks the primary key. Each ordinal equals the column position in the CREATE
		 * statement and the cursor index used by readEntity.
		 */
		public final static Property userNameProp=new Property(0, String.class, "userName", true, "USER_NAME");
		public final static Property idProp=new Property(1, Long.class, "_id", false, "_ID");
		public final static Property userIdProp=new Property(2, String.class, "userId", false, "USER_ID");
		public final static Property nickNameProp=new Property(3, String.class, "nickName", false, "NICK_NAME");
		public final static Property userEmailProp=new Property(4, String.class, "userEmail", false, "USER_EMAIL");
	}

	public UserInfoDao(DaoConfig identityScope, DaoSession daoSession) {
		super(identityScope, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String tb= TABLENAME;
		if(!TextUtils.isEmpty(tb)){
			TABLENAME = tb;
		}
		// USER_NAME is the TEXT primary key, so a second insert with the same name fails rather
		// than adding a row.
		String sql = "CREATE TABLE IF NOT EXISTS \"" + tb + "\" (" +
				"\"USER_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: userName
				"\"_ID\" INTEGER," + // 1: id
				"\"USER_ID\" TEXT," + // 2: userId
				"\"NICK_NAME\" TEXT," + // 3: nickName
				"\"USER_EMAIL\" TEXT);"; // 4: userEmail
		if(!TextUtils.isEmpty(sql)){
			db.execSQL(sql);
		}
		// The index name includes the table name. With "USER_INFO" this gives
		// IDX_USER_INFO_USER_ID_USER_INFO.
		sql = "CREATE INDEX IF NOT EXISTS [IDX_USER_INFO_USER_ID_" + TABLENAME + "] ON [" + TABLENAME + "] (\"USER_ID\");";
		if(!TextUtils.isEmpty(sql)){
			db.execSQL(sql);
		}
		sql = "CREATE INDEX IF NOT EXISTS [IDX_USER_INFO_USER_NAME_" + TABLENAME + "] ON [" + TABLENAME + "] (\"USER_NAME\");";
		if(!TextUtils.isEmpty(sql)){
			db.execSQL(sql);
		}
	}

	/** Binds the entity's values to a database statement. */
	@Override
	protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
		if (stmt == null || entity == null) {
			return;
		}
		// Clearing first leaves a null field unbound, which SQLite stores as NULL, instead of
		// keeping a value from an earlier entity.
		stmt.clearBindings();
 
		String userName = entity.getUserName();
		if (userName != null) {
			// Bind indexes are 1-based, so each one is the property ordinal plus one.
			stmt.bindString(1, userName);
		}
 
		Long id = entity.get_id();
		if (id != null) {
			stmt.bindLong(2, id);
		}
 
		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(3, userId);
		}
 
		String nickName = entity.getNickName();
		if (nickName != null) {
			stmt.bindString(4, nickName);
		}
 
		String userEmail = entity.getUserEmail();
		if (userEmail != null) {
			stmt.bindString(5, userEmail);
		}
	}

	/** Returns the primary key of the entity, or null for no entity. */
	@Override
	public final String getKey(UserInfo entity) {
		if (entity != null) {
			return entity.getUserName();
		}
		else {
			return null;
		}
	}

	/** Reads the primary key from the current row. */
	@Override
	public final String readKey(Cursor cursor, int offset) {
		// Column 0 holds USER_NAME, the key.
		return cursor.isNull(0) ? null : cursor.getString(0);
	}

	/** Creates an entity from the current row. */
	@Override
	public final UserInfo readEntity(Cursor cursor, int offset) {
		// Each column is checked for NULL first, so a missing _ID becomes a null Long and not 0.
		UserInfo entity = new UserInfo( //
				cursor.isNull(0) ? null : cursor.getString(0), // userName
				cursor.isNull(1) ? null : cursor.getLong(1), // id
				cursor.isNull(2) ? null : cursor.getString(2), // userId
				cursor.isNull(3) ? null : cursor.getString(3), // nickName
				cursor.isNull(4) ? null : cursor.getString(4) // userEmail
		);
		return entity;
	}

	/** Reads the current row into an existing entity. */
	@Override
	public final void readEntity(Cursor cursor, UserInfo entity, int offset) {
		entity.setUserName(cursor.isNull(0) ? null : cursor.getString(0));
		entity.set_id(cursor.isNull(1) ? null : cursor.getLong(1));
		entity.setUserId(cursor.isNull(2) ? null : cursor.getString(2));
		entity.setNickName(cursor.isNull(3) ? null : cursor.getString(3));
		entity.setUserEmail(cursor.isNull(4) ? null : cursor.getString(4));
	}

	/** Binds the entity's values to an SQLite statement. */
	@Override
	protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
		if (stmt == null || entity == null) {
			return;
		}
		stmt.clearBindings();
 
		String userName = entity.getUserName();
		if (userName != null) {
			stmt.bindString(1, userName);
		}
 
		Long id = entity.get_id();
		if (id != null) {
			stmt.bindLong(2, id);
		}
 
		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(3, userId);
		}
 
		String nickName = entity.getNickName();
		if (nickName != null) {
			stmt.bindString(4, nickName);
		}
 
		String userEmail = entity.getUserEmail();
		if (userEmail != null) {
			stmt.bindString(5, userEmail);
		}
	}

	/** Returns the key of an entity after it was inserted. */
	@Override
	protected final String updateKeyAfterInsert(UserInfo entity, long rowId) {
		// The key is the user name set by the caller and not the SQLite row id, so it does not
		// change on insert.
		return entity.getUserName();
	}

	@Override
	protected final boolean hasKey(UserInfo entity) {
		// An entity with a null user name is treated as having no key, so greenDAO can't update or
		// delete it by key.
		return entity.getUserName() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
