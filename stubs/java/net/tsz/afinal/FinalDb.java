// Stand-in for afinal's net.tsz.afinal.FinalDb: a small working ORM over android.database.sqlite.
// One TEXT column per non-static, non-transient field; table named by @Table (else the simple class name).
// isDebug is accepted and ignored.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final SQLiteOpenHelper helper;
	private final Set<String> createdTables = new HashSet<String>();

	private FinalDb(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			final DbUpdateListener listener) {
		return new FinalDb(new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
				}
			}
		});
	}

	public synchronized void save(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				values.put(f.getName(), v == null ? null : String.valueOf(v));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		writable(entity.getClass()).insert(tableName(entity.getClass()), null, values);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		List<Field> fields = columns(clazz);
		List<T> result = new ArrayList<T>();
		Cursor c = writable(clazz).query(tableName(clazz), null, null, null, null, null, "rowid");
		try {
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T item = ctor.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						String s = c.getString(i);
						Class<?> t = f.getType();
						f.set(item, t == int.class || t == Integer.class ? Integer.valueOf(s)
								: t == long.class || t == Long.class ? (Object) Long.valueOf(s) : s);
					}
				}
				result.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return result;
	}

	/** Deletes the rows whose id column equals the entity's id field (nothing when that id is null). */
	public synchronized void delete(Object entity) {
		try {
			Field f = entity.getClass().getDeclaredField("id");
			f.setAccessible(true);
			Object id = f.get(entity);
			if (id != null) {
				writable(entity.getClass()).delete(tableName(entity.getClass()), "id = ?", new String[] { String.valueOf(id) });
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no readable id field in " + entity.getClass(), e);
		}
	}

	private SQLiteDatabase writable(Class<?> clazz) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = tableName(clazz);
		if (createdTables.add(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
			List<Field> fields = columns(clazz);
			for (int i = 0; i < fields.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append(" TEXT");
			}
			db.execSQL(sql.append(")").toString());
		}
		return db;
	}

	private static String tableName(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		return t != null && t.name().length() > 0 ? t.name() : clazz.getSimpleName();
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
