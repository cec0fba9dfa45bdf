// Stand-in for the xUtils 2 library (not served by any registry): stores objects in SQLite, a table per class and a column per field.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	// Each call is a single statement; nothing to configure.
	public void configAllowTransaction(boolean allow) {
	}

	/**
	 * The flag is ignored in this stub, so no SQL is logged, unlike xUtils, whose debug mode logs
	 * each statement.
	 */
	public void configDebug(boolean debug) {
	}

	public void deleteAll(Class<?> type) throws DbException {
		try {
			createTable(type);
			db.execSQL("DELETE FROM \"" + type.getSimpleName() + "\"");
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	// A field "id" of type int or long is the primary key: a row with the same id is replaced.
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			List<Field> fields = createTable(entity.getClass());
			StringBuilder cols = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			Object[] args = new Object[fields.size()];
			boolean hasId = false;
			for (int i = 0; i < args.length; i++) {
				Field f = fields.get(i);
				cols.append(i == 0 ? "\"" : ",\"").append(f.getName()).append('"');
				marks.append(i == 0 ? "?" : ",?");
				args[i] = f.get(entity);
				hasId |= isId(f);
			}
			db.execSQL((hasId ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"")
					+ entity.getClass().getSimpleName() + "\" (" + cols + ") VALUES (" + marks + ")", args);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	// Returns null when the table is empty.
	public <T> T findFirst(Class<T> type) throws DbException {
		Cursor c = null;
		try {
			List<Field> fields = createTable(type);
			c = db.rawQuery("SELECT * FROM \"" + type.getSimpleName() + "\" LIMIT 1", null);
			if (!c.moveToFirst()) {
				return null;
			}
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field f : fields) {
				int i = c.getColumnIndex(f.getName());
				if (i < 0 || c.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(entity, c.getString(i));
				} else if (t == int.class || t == Integer.class) {
					f.set(entity, c.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(entity, c.getLong(i));
				} else if (t == double.class || t == Double.class) {
					f.set(entity, c.getDouble(i));
				} else if (t == float.class) {
					f.set(entity, c.getFloat(i));
				} else {
					f.set(entity, c.getInt(i) != 0);
				}
			}
			return entity;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public void close() {
		db.close();
	}

	// Creates the table of the class if needed and returns the fields that are stored.
	private List<Field> createTable(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// This stub names the table by the simple class name, unlike xUtils, which uses the full
		// class name with dots turned into underscores unless the class names its own table.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + type.getSimpleName() + "\" (");
		for (Field f : type.getDeclaredFields()) {
			Class<?> t = f.getType();
			// This stub leaves out fields of other types, while xUtils also stores types such as
			// Date and byte arrays.
			if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()
					|| !(t == String.class || t == int.class || t == Integer.class || t == long.class
							|| t == Long.class || t == double.class || t == Double.class || t == float.class
							|| t == boolean.class || t == Boolean.class)) {
				continue;
			}
			f.setAccessible(true);
			sql.append(fields.isEmpty() ? "\"" : ",\"").append(f.getName()).append("\" ")
					.append(t == String.class ? "TEXT" : t == double.class || t == Double.class || t == float.class
							? "REAL" : "INTEGER");
			fields.add(f);
			if (isId(f)) {
				sql.append(" PRIMARY KEY");
			}
		}
		db.execSQL(sql.append(")").toString());
		return fields;
	}

	private static boolean isId(Field f) {
		return f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class);
	}
}
