// Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (outside library, served by no registry).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps objects in the app's SQLite database "xUtils.db": one table per class (named after the
 * class), created when first needed, one column per non-static, non-transient field declared in
 * the class of type int, long, float, double, boolean or String. The class needs an int field
 * "id": it is the key, and saving a new object (id 0) sets it.
 */
public class DbUtils {
	private static final String ID = "id";
	private final SQLiteDatabase db;
	private boolean allowTransaction;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	/**
	 * When true, each write runs inside a transaction.
	 */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/**
	 * Inserts the object when its id is 0 (and sets the new id on it), otherwise replaces the row
	 * with its id.
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			Field id = idField(entity.getClass());
			ContentValues values = toValues(entity);
			if (id.getInt(entity) != 0) {
				values.put(ID, id.getInt(entity));
			}
			begin();
			try {
				id.setInt(entity, (int) db.replaceOrThrow(table(entity.getClass()), null, values));
				success();
			} finally {
				end();
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Writes the named columns (all when none are named) to the row with the object's id.
	 */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		try {
			ContentValues values = toValues(entity, updateColumnNames);
			String[] id = { String.valueOf(idField(entity.getClass()).getInt(entity)) };
			begin();
			try {
				db.update(table(entity.getClass()), values, ID + " = ?", id);
				success();
			} finally {
				end();
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			String[] id = { String.valueOf(idField(entity.getClass()).getInt(entity)) };
			begin();
			try {
				db.delete(table(entity.getClass()), ID + " = ?", id);
				success();
			} finally {
				end();
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.getWhere(), selector.getWhereArgs(), null);
	}

	/**
	 * Returns null when no row matches.
	 */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<?> list = query(selector.getEntityType(), selector.getWhere(), selector.getWhereArgs(), "1");
		return list.isEmpty() ? null : (T) list.get(0);
	}

	private <T> List<T> query(Class<T> entityType, String where, String[] whereArgs, String limit) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			Cursor cursor = db.query(table(entityType), null, where, whereArgs, null, null, null, limit);
			try {
				while (cursor.moveToNext()) {
					T entity = constructor.newInstance();
					idField(entityType).setInt(entity, cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
					for (Field field : columns(entityType)) {
						int i = cursor.getColumnIndexOrThrow(field.getName());
						Class<?> type = field.getType();
						if (type == int.class) {
							field.setInt(entity, cursor.getInt(i));
						} else if (type == long.class) {
							field.setLong(entity, cursor.getLong(i));
						} else if (type == float.class) {
							field.setFloat(entity, cursor.getFloat(i));
						} else if (type == double.class) {
							field.setDouble(entity, cursor.getDouble(i));
						} else if (type == boolean.class) {
							field.setBoolean(entity, cursor.getInt(i) != 0);
						} else {
							field.set(entity, cursor.getString(i));
						}
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return list;
	}

	/**
	 * Creates the class's table if it does not exist yet and returns its name.
	 */
	private String table(Class<?> entityType) throws NoSuchFieldException {
		idField(entityType);
		String name = entityType.getName().replace('.', '_').replace('$', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(entityType)) {
			Class<?> type = field.getType();
			sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT"
					: type == float.class || type == double.class ? " REAL" : " INTEGER");
		}
		db.execSQL(sql.append(")").toString());
		return name;
	}

	private static Field idField(Class<?> entityType) throws NoSuchFieldException {
		Field id = entityType.getDeclaredField(ID);
		if (id.getType() != int.class) {
			throw new NoSuchFieldException("int " + ID);
		}
		id.setAccessible(true);
		return id;
	}

	/**
	 * The stored fields of the class (not its superclasses), without id.
	 */
	private static List<Field> columns(Class<?> entityType) {
		List<Class<?>> types = Arrays.<Class<?>>asList(int.class, long.class, float.class, double.class,
				boolean.class, String.class);
		List<Field> fields = new ArrayList<Field>();
		for (Field field : entityType.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && types.contains(field.getType())
					&& !field.getName().equals(ID)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static ContentValues toValues(Object entity, String... only) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			if (only.length > 0 && !Arrays.asList(only).contains(field.getName())) {
				continue;
			}
			Object value = field.get(entity);
			if (value instanceof String || value == null) {
				values.put(field.getName(), (String) value);
			} else if (value instanceof Boolean) {
				values.put(field.getName(), (Boolean) value);
			} else {
				// int, long, float or double: the column's INTEGER or REAL affinity stores it as a number.
				values.put(field.getName(), value.toString());
			}
		}
		return values;
	}

	private void begin() {
		if (allowTransaction) {
			db.beginTransaction();
		}
	}

	private void success() {
		if (allowTransaction) {
			db.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			db.endTransaction();
		}
	}
}
