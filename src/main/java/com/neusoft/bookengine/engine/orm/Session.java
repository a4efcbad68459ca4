/*
 * Maps plain objects to SQLite rows by reflection. Each class gets a table named after its simple
 * name, with an autoincrement id and one column per public non-static field other than id.
 * prepareLoad and prepareSave first create the table if it is missing, then return a Load or Save
 * bound to the shared database handle. destroy closes that handle, after which neither can run.
 * Stored classes need a public long id and a no-argument constructor, and load reads fields back
 * only as String, long or int.
 */
package com.neusoft.bookengine.engine.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于SQLite的简单对象存储：每个类一张表，列来自其public字段，id为主键
 */
public class Session {
	private static final String DB_NAME = "bookengine.db";
	private SQLiteDatabase db;

	public Session(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public <T> Load<T> prepareLoad(Class<T> cls) {
		ensureTable(cls);
		return new Load<T>(cls);
	}

	public Save prepareSave(Object object) {
		ensureTable(object.getClass());
		return new Save(object);
	}

	public void destroy() {
		db.close();
	}

	/**
	 * id is left out because the table declares it separately as the primary key. getFields also
	 * includes public fields inherited from superclasses.
	 */
	private static List<Field> columns(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : cls.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !"id".equals(f.getName()))
				fields.add(f);
		}
		return fields;
	}

	private void ensureTable(Class<?> cls) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName()
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(cls)) {
			// Only String maps to TEXT; long and int fields both become INTEGER.
			String column = f.getType() == String.class ? "TEXT" : "INTEGER";
			sql.append(", ").append(f.getName()).append(' ').append(column);
		}
		db.execSQL(sql.append(')').toString());
	}

	public class Load<T> {
		private final Class<T> cls;
		private String selection;
		private String[] selectionArgs;

		Load(Class<T> cls) {
			this.cls = cls;
		}

		public Load<T> setSelection(String where, String[] args) {
			selection = where;
			selectionArgs = args;
			return this;
		}

		public List<T> load() {
			List<T> result = new ArrayList<T>();
			List<Field> fields = columns(cls);
			// Rows come back in ascending id order, and a null selection loads every row.
			Cursor cursor = db.query(cls.getSimpleName(), null, selection, selectionArgs, null, null, "id");
			try {
				while (cursor.moveToNext()) {
					// Reflection failures here and below are rethrown as IllegalStateException.
					T object = cls.getDeclaredConstructor().newInstance();
					cls.getField("id").setLong(object, cursor.getLong(cursor.getColumnIndex("id")));
					for (Field f : fields) {
						int index = cursor.getColumnIndex(f.getName());
						if (f.getType() == String.class)
							f.set(object, cursor.getString(index));
						else if (f.getType() == long.class)
							f.setLong(object, cursor.getLong(index));
						else
							f.setInt(object, cursor.getInt(index));
					}
					result.add(object);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			} finally {
				cursor.close();
			}
			return result;
		}
	}

	public class Save {
		private final Object object;

		Save(Object object) {
			this.object = object;
		}

		public void save() {
			try {
				ContentValues values = new ContentValues();
				for (Field f : columns(object.getClass())) {
					Object value = f.get(object);
					// Every value is stored as text. SQLite's INTEGER column affinity turns
					// numeric text back into integers, so load can read them with getLong or
					// getInt.
					values.put(f.getName(), value == null ? null : value.toString());
				}
				Field idField = object.getClass().getField("id");
				long id = idField.getLong(object);
				String table = object.getClass().getSimpleName();
				// An id of 0 marks a new object. insert assigns the row id and writes it back into
				// the object, so a second save of the same object updates the row instead of
				// inserting another.
				if (id == 0) {
					id = db.insert(table, null, values);
					idField.setLong(object, id);
				} else {
					db.update(table, values, "id = ?", new String[] {String.valueOf(id)});
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
