/*
 * Wraps one NewsSQLHelp behind a process-wide singleton and asks it for a database on every call.
 * getInstance builds the instance on first use with the context given then, and later contexts are
 * ignored until close() drops the helper and the instance, after which the next getInstance
 * creates a fresh one. Query methods return open cursors that the caller must close.
 */
package com.velronor.new_v4.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velronor.new_v4.common.tools.DebugTool;

/**
 * 数据库操作类
 */
public class NewsSQLAccess {
	private static NewsSQLAccess m_sqlInstance = null;
	private NewsSQLHelp helper = null;

	private NewsSQLAccess(Context context) {
		if (null == context) {
			DebugTool.error("DB:Context is null, can't Open db.", null);
		} else {
			helper = new NewsSQLHelp(context);
		}
	}

	public NewsSQLHelp getNewsSQLHelp() {
		return helper;
	}

	public static synchronized NewsSQLAccess getInstance(Context context) {
		if (null == m_sqlInstance) {
			DebugTool.info("DB:Create new FpiSQLiteAccess");
			m_sqlInstance = new NewsSQLAccess(context);
		}

		return m_sqlInstance;
	}

	/**
	 * Reads go through getReadableDatabase; args bind to ? placeholders in sql and may be null.
	 */
	public Cursor execRawQuery(String sql, String[] args) {
		DebugTool.info("DB:execRawQuery sql:" + sql);
		SQLiteDatabase mDataBase = helper.getReadableDatabase();
		return mDataBase.rawQuery(sql, args);
	}

	public Cursor query(String tableName, String[] columns, String whereClause) {
		SQLiteDatabase database = helper.getWritableDatabase();
		// Only the where clause is set, with no selection arguments, grouping or ordering, so any
		// values must be written into whereClause itself.
		return database.query(tableName, columns, whereClause, null, null, null, null);
	}

	/**
	 * 当插入数据时若主键存在则修改
	 * 存在问题：当联合主键中存在部分（或所有）字段可以为空时（sqlite允许主键为空），遇到insert时每次insert一条新的数据，
	 * 同update时每次将所有主键为空的字段值置为一样的值，解决办法：可以将联合主键中可为空的字段置为default空字符串
	 * 或为有意义的数字
	 */
	public long replace(String tableName, ContentValues values) {
		SQLiteDatabase database = helper.getWritableDatabase();
		long result;
		// Insert comes first; insertOrThrow raises SQLException on a constraint clash such as a
		// duplicate primary key, which sends the call to the update branch. The result is then the
		// update's affected-row count rather than a row id.
		try {
			result = database.insertOrThrow(tableName, null, values);
		} catch (SQLException e) {
			result = database.updateWithOnConflict(tableName, values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
		}
		return result;
	}

	/**
	 * 将数据库中的记录删除
	 * 
	 * @param tableName 表名
	 * @param whereClause 条件
	 * @param whereArgs 值
	 */
	public void delete(String tableName, String whereClause, String[] whereArgs) {
		SQLiteDatabase database = helper.getWritableDatabase();
		int rowsAffected = database.delete(tableName, whereClause, whereArgs);
		// 打印删除的条目数
		DebugTool.info("删除了" + rowsAffected + "条记录");
	}

	/**
	 * 修改数据库内容
	 * 
	 * @param tableName 表名
	 * @param values 要修改的值
	 * @param whereClause 条件
	 * @param whereArgs 条件的值
	 */
	public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.update(tableName, values, whereClause, whereArgs);
	}

	/**
	 * 修改记录
	 * 
	 * @param tableName 数据库表
	 * @param values 内容值
	 */
	public void update(String tableName, ContentValues values) {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.updateWithOnConflict(tableName, values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void close() {
		if (null != helper) {
			helper.close();
			helper = null;
		}
		// Clearing the static makes the next getInstance call construct a new helper.
		m_sqlInstance = null;
	}

}
