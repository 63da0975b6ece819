/*
 * Maps plain Java objects to SQLite rows by reflection. Each non-static, non-transient,
 * non-synthetic field of the class and its superclasses becomes a column named by columnName and
 * typed by sqlType, and the id column is an autoincrement primary key. Calls on an entity type
 * first run ensureTable, which creates the table once per store instance and adds columns missing
 * from older tables. toValues turns an entity into ContentValues for insert or update, and
 * fromCursor rebuilds entities through a no-argument constructor. Caught SQLite and reflection
 * errors are logged and returned as empty, zero or false results.
 */
package com.galmevo.wukit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.alibaba.fastjson.JSON;
import com.galaxywind.xutils.sqlite.Selector;
import com.galaxywind.xutils.sqlite.WhereBuilder;
import com.galmevo.wukit.tools.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 基于 SQLite 的实体数据库（见 {@link IDBStore} 的映射规则）。对象类型的字段以 JSON 文本保存。
 */
public class DBStore implements IDBStore {
    private static final String ID = "id";
    private final SQLiteDatabase mDb;
    /**
     * Tables already checked by ensureTable in this instance, so each table's schema is checked
     * only once per store.
     */
    private final Set<String> mTables = new HashSet<>();

    public DBStore(Context context, String dbName) {
        mDb = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    // ------------------------------------------------------------ mapping

    /** 字段对应的列名 */
    static String columnName(Field f) {
        // An explicit Column annotation takes priority over every naming rule.
        com.galaxywind.xutils.db.annotation.Column named = f.getAnnotation(com.galaxywind.xutils.db.annotation.Column.class);
        if (named != null) {
            return named.column();
        }
        String n = f.getName();
        // Both mId and id map to the primary key column, which is how idField finds the key field.
        if (n.equals("mId") || n.equals("id")) {
            return ID;
        }
        // Example: mDevName becomes c_dev_name. The leading m is dropped, c is prepended, and each
        // uppercase letter becomes an underscore plus its lowercase form. Names such as mac or x
        // are returned unchanged.
        if (n.length() > 1 && n.charAt(0) == 'm' && Character.isUpperCase(n.charAt(1))) {
            StringBuilder sb = new StringBuilder("c");
            for (char c : n.substring(1).toCharArray()) {
                if (Character.isUpperCase(c)) {
                    sb.append('_').append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
        return n;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        // Walks up the superclasses so inherited fields are stored too, with subclass fields
        // listed first.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                // Lets private fields be read and written.
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> cls) {
        for (Field f : fields(cls)) {
            if (ID.equals(columnName(f))) {
                return f;
            }
        }
        return null;
    }

    /**
     * Integer types and booleans share INTEGER, with booleans stored as 0 or 1. Strings and every
     * other object type map to TEXT.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private synchronized void ensureTable(Class<?> cls) {
        String table = Selector.tableName(cls);
        if (mTables.contains(table)) {
            return;
        }
        // The id column is always declared first and skipped in the field loop, so a field mapped
        // to id does not add it twice.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                .append("\" (\"" + ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(cls)) {
            String col = columnName(f);
            if (!ID.equals(col)) {
                sql.append(", \"").append(col).append("\" ").append(sqlType(f.getType()));
            }
        }
        sql.append(')');
        mDb.execSQL(sql.toString());
        // 旧表缺的列补上
        Set<String> have = new HashSet<>();
        try (Cursor c = mDb.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                have.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        for (Field f : fields(cls)) {
            String col = columnName(f);
            if (!have.contains(col)) {
                mDb.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + col + "\" " + sqlType(f.getType()));
            }
        }
        // The table is marked only after both steps succeed, so a failed check runs again on the
        // next call.
        mTables.add(table);
    }

    private static ContentValues toValues(Object entity) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            String col = columnName(f);
            // The id is left out so the insert lets SQLite assign it. saveOrUpdate puts it back
            // explicitly when inserting a known id.
            if (ID.equals(col)) {
                continue;
            }
            Object v = f.get(entity);
            Class<?> t = f.getType();
            if (v == null) {
                cv.putNull(col);
            } else if (v instanceof Boolean) {
                cv.put(col, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
                cv.put(col, ((Number) v).longValue());
            } else if (v instanceof Float || v instanceof Double) {
                cv.put(col, ((Number) v).doubleValue());
            } else if (t == byte[].class) {
                cv.put(col, (byte[]) v);
            } else if (v instanceof String) {
                cv.put(col, (String) v);
            } else {
                cv.put(col, JSON.toJSONString(v));
            }
        }
        return cv;
    }

    private static <T> T fromCursor(Class<T> cls, Cursor c) throws ReflectiveOperationException {
        // Entities need a no-argument constructor, which may be private. Without one, findAll logs
        // the error and returns only the rows read before it.
        java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
        ctor.setAccessible(true);
        T obj = ctor.newInstance();
        for (Field f : fields(cls)) {
            int idx = c.getColumnIndex(columnName(f));
            // A column missing from the result or holding NULL leaves the field at its constructor
            // value.
            if (idx < 0 || c.isNull(idx)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) {
                f.set(obj, c.getInt(idx));
            } else if (t == long.class || t == Long.class) {
                f.set(obj, c.getLong(idx));
            } else if (t == short.class || t == Short.class) {
                f.set(obj, c.getShort(idx));
            } else if (t == byte.class || t == Byte.class) {
                // Byte fields are read as int and narrowed, so stored values outside -128..127
                // wrap around.
                f.set(obj, (byte) c.getInt(idx));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(obj, c.getInt(idx) != 0);
            } else if (t == float.class || t == Float.class) {
                f.set(obj, c.getFloat(idx));
            } else if (t == double.class || t == Double.class) {
                f.set(obj, c.getDouble(idx));
            } else if (t == byte[].class) {
                f.set(obj, c.getBlob(idx));
            } else if (t == String.class) {
                f.set(obj, c.getString(idx));
            } else {
                f.set(obj, JSON.parseObject(c.getString(idx), f.getGenericType()));
            }
        }
        return obj;
    }

    // ------------------------------------------------------------ IDBStore

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) {
        List<T> list = new ArrayList<>();
        Class<T> cls = (Class<T>) selector.getEntityType();
        try {
            ensureTable(cls);
            // The table name is quoted. The where, order and limit clauses are taken from the
            // selector as given, and its where args are bound.
            try (Cursor c = mDb.query("\"" + selector.getTableName() + "\"", null, selector.getWhereSql(),
                    selector.getWhereArgs(), null, null, selector.getOrderBySql(), selector.getLimitSql())) {
                while (c.moveToNext()) {
                    list.add(fromCursor(cls, c));
                }
            }
        } catch (SQLiteException | ReflectiveOperationException e) {
            Log.Tools.e("db find %s failed: %s", selector, e.toString());
        }
        return list;
    }

    @Override
    public <T> T findFirst(Selector selector) {
        // Fetches at most one row; an empty result gives null.
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long count(Selector selector) {
        try {
            ensureTable(selector.getEntityType());
            String sql = "SELECT COUNT(*) FROM \"" + selector.getTableName() + "\""
                    + (selector.getWhereSql() != null ? " WHERE " + selector.getWhereSql() : "");
            try (Cursor c = mDb.rawQuery(sql, selector.getWhereArgs())) {
                // No result row gives 0.
                return c.moveToFirst() ? c.getLong(0) : 0;
            }
        } catch (SQLiteException e) {
            Log.Tools.e("db count %s failed: %s", selector, e.toString());
            return 0;
        }
    }

    @Override
    public boolean save(Object entity) {
        if (entity == null) {
            return false;
        }
        try {
            ensureTable(entity.getClass());
            // insert returns -1 on failure, so row >= 0 means success.
            long row = mDb.insert("\"" + Selector.tableName(entity.getClass()) + "\"", null, toValues(entity));
            Field id = idField(entity.getClass());
            // On success the new row id is written back into an int or long id field; an int field
            // gets it by cast. Example: row 42 sets mId to 42.
            if (row >= 0 && id != null) {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) row);
                } else if (id.getType() == long.class || id.getType() == Long.class) {
                    id.set(entity, row);
                }
            }
            return row >= 0;
        } catch (SQLiteException | IllegalAccessException e) {
            Log.Tools.e("db save failed: %s", e.toString());
            return false;
        }
    }

    @Override
    public boolean saveOrUpdate(Object entity) {
        if (entity == null) {
            return false;
        }
        Field id = idField(entity.getClass());
        try {
            // An entity with no id field, or with an id of 0 or below, is inserted through save
            // and gets a new id.
            long idValue = id == null ? 0 : ((Number) id.get(entity)).longValue();
            if (idValue > 0) {
                ensureTable(entity.getClass());
                int n = mDb.update("\"" + Selector.tableName(entity.getClass()) + "\"", toValues(entity),
                        "\"" + ID + "\" = ?", new String[]{String.valueOf(idValue)});
                // When no row has that id, the entity is inserted with the id set explicitly, so
                // it keeps its key.
                if (n > 0) {
                    return true;
                }
                ContentValues cv = toValues(entity);
                cv.put(ID, idValue);
                return mDb.insert("\"" + Selector.tableName(entity.getClass()) + "\"", null, cv) >= 0;
            }
        } catch (SQLiteException | IllegalAccessException | ClassCastException e) {
            Log.Tools.e("db update failed: %s", e.toString());
            return false;
        }
        return save(entity);
    }

    @Override
    public boolean saveOrUpdateAll(List<?> entities) {
        if (entities == null) {
            return false;
        }
        boolean ok = true;
        // All entities share one transaction, committed only if every saveOrUpdate returned true;
        // otherwise endTransaction rolls all of them back. The loop still runs through the
        // remaining entities after a failure.
        mDb.beginTransaction();
        try {
            for (Object e : entities) {
                ok &= saveOrUpdate(e);
            }
            if (ok) {
                mDb.setTransactionSuccessful();
            }
        } finally {
            mDb.endTransaction();
        }
        return ok;
    }

    @Override
    public boolean deleteAll(Class<?> entityType, WhereBuilder where) {
        try {
            ensureTable(entityType);
            // A null or empty where deletes every row of the table. The call returns true even
            // when no row matched.
            boolean all = where == null || where.isEmpty();
            mDb.delete("\"" + Selector.tableName(entityType) + "\"", all ? null : where.toSql(),
                    all ? null : where.getArgs());
            return true;
        } catch (SQLiteException e) {
            Log.Tools.e("db delete failed: %s", e.toString());
            return false;
        }
    }

    @Override
    public boolean addColumn(Class<?> entityType, String columnName, Object defaultValue) {
        // The name must look like a plain identifier, because it is pasted into the ALTER TABLE
        // statement.
        if (columnName == null || !columnName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return false;
        }
        try {
            ensureTable(entityType);
            // An existing column with that name counts as success, and its values are left
            // unchanged.
            try (Cursor c = mDb.rawQuery("PRAGMA table_info(\"" + Selector.tableName(entityType) + "\")", null)) {
                while (c.moveToNext()) {
                    if (columnName.equals(c.getString(c.getColumnIndexOrThrow("name")))) {
                        return true;
                    }
                }
            }
            // A null default gives a TEXT column and no values are filled in.
            String type = defaultValue == null ? "TEXT" : sqlType(defaultValue.getClass());
            mDb.execSQL("ALTER TABLE \"" + Selector.tableName(entityType) + "\" ADD COLUMN \"" + columnName + "\" " + type);
            if (defaultValue != null) {
                ContentValues cv = new ContentValues();
                // Numbers are passed as doubles whatever their type. For example, an Integer
                // default of 5 is written as 5.0, which an INTEGER column's affinity stores as 5.
                if (defaultValue instanceof Number) {
                    cv.put(columnName, ((Number) defaultValue).doubleValue());
                } else if (defaultValue instanceof Boolean) {
                    cv.put(columnName, ((Boolean) defaultValue) ? 1 : 0);
                } else {
                    cv.put(columnName, String.valueOf(defaultValue));
                }
                // The default is written into every existing row.
                mDb.update("\"" + Selector.tableName(entityType) + "\"", cv, null, null);
            }
            return true;
        } catch (SQLiteException e) {
            Log.Tools.e("db add column failed: %s", e.toString());
            return false;
        }
    }

    @Override
    public synchronized boolean clearAll() {
        try {
            List<String> tables = new ArrayList<>();
            // Lists user tables, leaving out SQLite's internal tables and Android's
            // android_metadata.
            try (Cursor c = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
                while (c.moveToNext()) {
                    tables.add(c.getString(0));
                }
            }
            for (String t : tables) {
                // Only rows are deleted. Tables and columns stay, so the entries in mTables remain
                // valid.
                mDb.delete("\"" + t + "\"", null, null);
            }
            return true;
        } catch (SQLiteException e) {
            Log.Tools.e("db clear failed: %s", e.toString());
            return false;
        }
    }
}
