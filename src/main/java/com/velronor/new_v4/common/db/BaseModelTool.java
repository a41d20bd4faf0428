package com.velronor.new_v4.common.db;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 模型反射工具：列名即字段名（不看 FieldDescription），只有 int/Integer 与 String 字段对应表列。
 */
public class BaseModelTool {

	public static boolean isInteger(Field field) {
		return field.getType() == int.class || field.getType() == Integer.class;
	}

	public static boolean isLong(Field field) {
		return field.getType() == long.class || field.getType() == Long.class;
	}

	public static boolean isString(Field field) {
		return field.getType() == String.class;
	}

	/**
	 * The column fields (int/Integer/String, not static) of each class and its superclasses up to
	 * BaseModel, each name once (the first class given wins).
	 */
	public static List<Field> getAllFieldList(Class<?>... classes) {
		List<Field> list = new ArrayList<Field>();
		Set<String> names = new HashSet<String>();
		for (Class<?> cls : classes) {
			for (Class<?> c = cls; c != null && c != BaseModel.class
					&& c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers()) && (isInteger(f) || isString(f))
							&& names.add(f.getName())) {
						list.add(f);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Integer and String fields of the given arrays; a later array overrides an earlier one.
	 */
	public static ContentValues getContentValues(BaseModel model, Field[]... arrays) {
		ContentValues values = new ContentValues();
		for (Field[] fields : arrays) {
			for (Field f : fields) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				f.setAccessible(true);
				try {
					if (isInteger(f)) {
						values.put(f.getName(), (Integer) f.get(model));
					} else if (isString(f)) {
						values.put(f.getName(), (String) f.get(model));
					}
				} catch (IllegalAccessException e) {
					// setAccessible 之后不会发生
				}
			}
		}
		return values;
	}

	public static String getTableName(Class<?> cls) {
		return cls.getAnnotation(TableDescription.class).name();
	}

	public static String[] getNamesForField(List<Field> fields) {
		String[] names = new String[fields.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = fields.get(i).getName();
		}
		return names;
	}
}
