package com.syvovio.util.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database as a small mapper of bean classes: one table per class (its
 * simple name), one column per field of a plain type (numbers, booleans, String, Date as millis).
 * A field named localID is the row id, filled in by save; update(obj) and delete(obj) find the
 * row by ID (or localID). Values are bound as parameters; where clauses are the callers'.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String NAME = "database";
	private static final String ROW_ID = "localID";

	public DatabaseHelper(Context context) {
		super(context, NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean tableExists(Class<?> type) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { type.getSimpleName() });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public <T> List<T> query(Class<T> type, boolean distinct, String where, String[] args,
			String groupBy, String orderBy, String limit) {
		ensureTable(type);
		List<Field> fields = columns(type);
		String[] names = new String[fields.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = fields.get(i).getName();
		}
		List<T> list = new ArrayList<T>();
		Cursor c = getReadableDatabase().query(distinct, type.getSimpleName(), names, where, args,
				groupBy, null, orderBy, limit);
		try {
			while (c.moveToNext()) {
				T bean = type.newInstance();
				for (int i = 0; i < names.length; i++) {
					read(c, i, fields.get(i), bean);
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** Inserts the bean; a localID field receives the new row id. */
	public long save(Object bean) {
		ensureTable(bean.getClass());
		ContentValues values = values(bean, true);
		long rowId = getWritableDatabase().insertOrThrow(bean.getClass().getSimpleName(), null, values);
		Field rowField = field(bean.getClass(), ROW_ID);
		if (rowField != null) {
			try {
				if (rowField.getType() == int.class || rowField.getType() == Integer.class) {
					rowField.set(bean, (int) rowId);
				} else {
					rowField.set(bean, rowId);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return rowId;
	}

	public int update(Object bean) {
		String[] key = key(bean);
		return update(bean, key[0] + "=?", new String[] { key[1] });
	}

	public int update(Object bean, String where) {
		return update(bean, where, null);
	}

	public int update(Object bean, String where, String[] args) {
		ensureTable(bean.getClass());
		return getWritableDatabase().update(bean.getClass().getSimpleName(), values(bean, false),
				where, args);
	}

	public int delete(Object bean) {
		String[] key = key(bean);
		ensureTable(bean.getClass());
		return getWritableDatabase().delete(bean.getClass().getSimpleName(), key[0] + "=?",
				new String[] { key[1] });
	}

	public int delete(Class<?> type, String where) {
		ensureTable(type);
		return getWritableDatabase().delete(type.getSimpleName(), where, null);
	}

	private void ensureTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(type.getSimpleName()).append(" (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(f.getName()).append(' ');
			if (f.getName().equals(ROW_ID)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(sqlType(f.getType()));
			}
		}
		getWritableDatabase().execSQL(sql.append(')').toString());
	}

	/** The row's key column and value: ID when the class has one, else localID. */
	private static String[] key(Object bean) {
		Field f = field(bean.getClass(), "ID");
		if (f == null) {
			f = field(bean.getClass(), ROW_ID);
		}
		if (f == null) {
			throw new IllegalArgumentException(bean.getClass().getName() + " has no ID field");
		}
		try {
			return new String[] { f.getName(), String.valueOf(f.get(bean)) };
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> type, String name) {
		for (Field f : columns(type)) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == byte.class || t == Byte.class
				|| t == boolean.class || t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		return null;
	}

	private static ContentValues values(Object bean, boolean forInsert) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(bean.getClass())) {
				String name = f.getName();
				Object v = f.get(bean);
				if (name.equals(ROW_ID)
						&& (!forInsert || v == null || ((Number) v).longValue() == 0)) {
					continue;
				}
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Date) {
					values.put(name, ((Date) v).getTime());
				} else if (v instanceof Boolean) {
					values.put(name, (Boolean) v ? 1 : 0);
				} else if (v instanceof Double || v instanceof Float) {
					values.put(name, ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(name, ((Number) v).longValue());
				} else {
					values.put(name, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static void read(Cursor c, int i, Field f, Object bean) throws IllegalAccessException {
		if (c.isNull(i)) {
			if (!f.getType().isPrimitive()) {
				f.set(bean, null);
			}
			return;
		}
		Class<?> t = f.getType();
		if (t == String.class) {
			f.set(bean, c.getString(i));
		} else if (t == int.class || t == Integer.class) {
			f.set(bean, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(bean, c.getLong(i));
		} else if (t == short.class || t == Short.class) {
			f.set(bean, c.getShort(i));
		} else if (t == byte.class || t == Byte.class) {
			f.set(bean, (byte) c.getInt(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(bean, c.getInt(i) != 0);
		} else if (t == double.class || t == Double.class) {
			f.set(bean, c.getDouble(i));
		} else if (t == float.class || t == Float.class) {
			f.set(bean, c.getFloat(i));
		} else if (t == Date.class) {
			f.set(bean, new Date(c.getLong(i)));
		}
	}
}
