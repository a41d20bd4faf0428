/*
 * Static facade over the single NewsSQLAccess taken from BaseApplication when the class loads.
 * Writes pass straight through to it, while reads run a query and then setModelList turns each
 * cursor row into a new object of the given class, writing every listed Field from the column of
 * the same name. getRowCount builds a count query from the table name that BaseModelTool derives
 * from a class.
 */
package com.velronor.new_v4.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.tools.DebugTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	/**
	 * Read once at class initialization; every method here goes through this same reference.
	 */
	private static NewsSQLAccess m_access = BaseApplication.getSqlInstance();

	public interface TransactionInterface {
		void execute();
	}

	/**
	 * 数据库事务
	 *
	 * @param transactionInterface 你要执行的数据库操作，方法的具体实现
	 */
	public static void useTransaction(TransactionInterface transactionInterface) {
		// Commits only if execute() returns normally, and ends either way. The work inside must use
		// this same helper's database to be part of the transaction.
		SQLiteDatabase db = m_access.getNewsSQLHelp().getWritableDatabase();
		db.beginTransaction();
		try {
			transactionInterface.execute();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加项目
	 */
	public static long replaceModel(String tableName, ContentValues contentValues) {
		return m_access.replace(tableName, contentValues);
	}

	/**
	 * 根据删除条件，删除数据库中的记录
	 */
	public static void delete(String tableName, String whereClause, String[] whereArgs) {
		m_access.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * 根据条件修改数据库记录内容
	 */
	public static void update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
		m_access.update(tableName, contentValues, whereClause, whereArgs);
	}


	/**
	 * 修改数据库记录内容
	 */
	public static void update(String tableName, ContentValues contentValues) {
		m_access.update(tableName, contentValues);
	}

	/**
	 * 获取tableName表中的所有对象. 用tempClass生成对象，然后依次为该对象的属性赋值
	 *
	 * @param tempClass 模板类类型
	 * @param fields 所有需要被赋值的属性
	 * @param tableName 表名
	 * @param condition where子语句
	 */
	public static <T> List<T> getModelList(Class<?> tempClass, List<Field> fields, String tableName, String condition) {
		// The column list comes from BaseModelTool.getNamesForField, and condition is passed as
		// the where clause with no bind arguments.
		Cursor cursor = m_access.query(tableName, BaseModelTool.getNamesForField(fields), condition);
		return setModelList(cursor, tempClass, fields);
	}

	/**
	 * 自定义SQL语句, 获取tableName表中的所有对象. 用tempClass生成对象，然后依次为该对象的属性赋值
	 *
	 * @param tempClass 模板类类型
	 * @param fields 所有需要被赋值的属性
	 * @param sql sql语句
	 */
	public static <T> List<T> getModelListBySQL(Class<?> tempClass, List<Field> fields, String sql, String[] args) {
		Cursor cursor = m_access.execRawQuery(sql, args);
		return setModelList(cursor, tempClass, fields);
	}

	/**
	 * 将cursor转换成list对象
	 *
	 * @param tempClass 模板类类型
	 * @param fields 所有需要被赋值的属性
	 */
	private static <T> List<T> setModelList(Cursor cursor, Class<?> tempClass, List<Field> fields) {
		List<T> list = new ArrayList<T>();
		// Each row gets a fresh instance from the class's no-argument constructor. If
		// instantiation throws, that row is logged and left out, while errors on single fields are
		// caught inside setFieldValue and leave that field at its default.
		while (cursor.moveToNext()) {
			try {
				@SuppressWarnings("unchecked")
				T model = (T) tempClass.newInstance(); //将cursor转成model对象list
				for (Field f : fields) {
					f.setAccessible(true);
					setFieldValue(model, f.getName(), f, cursor);
				}
				list.add(model);
			} catch (Exception e) {
				DebugTool.error("反射实例化对象异常", e);
			}
		}
		// The cursor is closed here, so callers of getModelList and getModelListBySQL receive only
		// the list.
		cursor.close();
		return list;
	}

	/**
	 * 为对象model中的参数列表fields赋值
	 */
	private static void setFieldValue(Object model, String columnName, Field field, Cursor cursor) {
		try {
			// The column read is the Java field name itself; String fields take getString, integer
			// fields take getInt, and any other type keeps its default value.
			if (BaseModelTool.isString(field)) {
				field.set(model, cursor.getString(cursor.getColumnIndex(columnName)));
			} else if (BaseModelTool.isInteger(field)) {
				field.set(model, cursor.getInt(cursor.getColumnIndex(columnName)));
			} else {
				DebugTool.warn("非整型或字符串类型，无法对应数据库表字段！");
			}
		} catch (Exception e) {
			DebugTool.error("反射设置字段值时出错！", e);
		}
	}

	/**
	 * 获取表的总记录数。
	 */
	public static long getRowCount(Class<?> tempClass, String condition) {
		String tableName = BaseModelTool.getTableName(tempClass);
		String sql = "select count(*) from " + tableName;
		// Example: condition "cid=3" gives "select count(*) from <table> where cid=3"; a null or
		// empty condition adds no where clause.
		if (!TextUtils.isEmpty(condition)) {
			sql += " where " + condition;
		}
		Cursor cursor = m_access.execRawQuery(sql, null);
		// Stays -1 when the query returns no row.
		long rowCount = -1;
		if (cursor.moveToNext()) {
			rowCount = cursor.getLong(0);
			cursor.close();
		}
		return rowCount;
	}
}
