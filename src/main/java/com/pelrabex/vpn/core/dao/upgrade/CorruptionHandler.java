package com.pelrabex.vpn.core.dao.upgrade;

import android.annotation.TargetApi;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Pair;

import com.syvitia.util.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class CorruptionHandler implements DatabaseErrorHandler {

	@Override
	public final void onCorruption(SQLiteDatabase dbObj) {
		Logger.errorLog("DefaultDatabaseErrorHandler", "janedoe Corruption reported by sqlite on database: " + dbObj.getPath());
			// a closed database only needs its files removed
			if (!dbObj.isOpen()) {
				deleteDatabaseFile(dbObj.getPath());
				return;
			}
			// database might be open if we found it to be corrupt. close it.
			List<Pair<String, String>> attachedDbs = null;
			// Attached databases are listed before closing, since the list is read from the open
			// connection.
			try {
				try {
					// this list includes the main database and any other databases attached to it.
					attachedDbs = dbObj.getAttachedDbs();
				} catch (SQLiteException e1) {
					// ignore; the main database file is deleted instead
				}
				try {
					// close the database
					dbObj.close();
				} catch (SQLiteException e) {
					// ignore
				}
			} finally {
				// Each pair holds a database's name and its file path, so the path is deleted.
				if (attachedDbs != null) {
					for (Pair<String, String> p : attachedDbs) {
						deleteDatabaseFile(p.second);
					}
				} else {
					// deletefile is just a best effort operation. ignore any exceptions.
					deleteDatabaseFile(dbObj.getPath());
				}
			}
	}

	private static void deleteDatabaseFile(String fileName) {
		// In-memory and blank paths have no file to delete.
		if (fileName.equalsIgnoreCase(":memory:") || fileName.trim().length() == 0) {
			return;
		}
		Logger.errorLog("DefaultDatabaseErrorHandler", "janedoe deleting the database file: " + fileName);
		try {
			deleteDatabase(new File(fileName));
		} catch (Exception e) {
			/* print warning and ignore exception */
			Logger.errorLog("DefaultDatabaseErrorHandler", "janedoe delete failed: " + e.getMessage());
		}
	}

	/*
	 * Deletes the database file together with its -journal, -shm and -wal files
	 * and any master journal files ("-mj" prefix) in the same directory.
	 */
	private static boolean deleteDatabase(File file) {
		// Returns true if any one of the files was deleted, false only if none were.
		boolean deleted;
		deleted = file.delete();
		deleted |= new File(file.getPath() + "-journal").delete();
		deleted |= new File(file.getPath() + "-shm").delete();
		deleted |= new File(file.getPath() + "-wal").delete();

		File dir = file.getParentFile();
		if (dir != null) {
			final String prefix = file.getName() + "-mj";
			File[] files = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File candidate) {
					return candidate.getName().startsWith(prefix);
				}
			});
			if (files != null) {
				for (File masterJournal : files) {
					deleted |= masterJournal.delete();
				}
			}
		}
		return deleted;
	}

}
