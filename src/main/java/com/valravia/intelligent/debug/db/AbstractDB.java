/*
 * Base class for the table helpers: each instance opens the writable SQLite database through
 * DBUtil and offers thin wrappers for raw and structured queries, inserts, updates, deletes and
 * transactions. Subclasses build SQL with bound arguments and read results from the returned
 * cursors, which they must close.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Manage database related operation
 * 
 */
public class AbstractDB {
	public static final int DATABASE_VERSION = 3;

	private SQLiteDatabase db;
	public static boolean mTransaction = false;

	/**
	 * db is an instance field, so each new helper constructs its own DBUtil and keeps its own
	 * writable handle.
	 */
	public AbstractDB() {

		if (db == null) {
			DBUtil dbHelper = new DBUtil("valravia.intelligent.debug.db3", null,
					DATABASE_VERSION);
			db = dbHelper.getWritableDatabase();
		}

	}

	protected void execute(String sql) throws SQLException {
		db.execSQL(sql);
	}

	protected int delete(String table, String whereClause, String[] whereArgs) {
		int result = db.delete(table, whereClause, whereArgs);
		return result;
	}

	protected long insert(String table, String nullColumnHack,
			ContentValues values) throws SQLException {
		long result = 0;
		// A constraint violation is caught and logged, leaving result at 0 so the callers' "> 0"
		// checks report failure; other SQLExceptions propagate.
		try {
			result = db.insertOrThrow(table, nullColumnHack, values);
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}

		return result;
	}

	protected int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		int result = db.update(table, values, whereClause, whereArgs);
		return result;
	}

	protected Cursor query(String sql,
			String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	protected Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs) {
		return db.query(table, columns, selection, selectionArgs, null, null,
				null);
	}

	/**
	 * Execute a given SQL. returns only the first row and first column values
	 * from the result
	 */
	protected int getScalarValue(String sql, String[] selectionArgs) {
		// Returns 0 when the query yields no rows, which cannot be told apart from a real zero
		// value.
		int ret = 0;
		Cursor c = query(sql, selectionArgs);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				ret = c.getInt(0);
			}
			c.close();
		}
		return ret;
	}

	/**
	 * Returns the count of matching sqlite_master entries: 1 when the table exists, 0 when it does
	 * not.
	 */
	public int isCreateTable(String tableName) {
		String sql = "Select Count(*) From sqlite_master Where type='table' And name=?";
		return getScalarValue(sql, new String[] { String.valueOf(tableName) });
	}

	protected void beginTransaction() {
		db.beginTransaction();
	}

	/**
	 * Marking the transaction successful before ending it commits the changes.
	 */
	protected void commit() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Ending the transaction without the successful mark discards its changes.
	 */
	protected void rollback() {
		db.endTransaction();
	}

	public void dispose() {
		synchronized (db) {
			if (db != null) {
				if (db.isOpen())
					db.close();
			}
		}
	}
}
