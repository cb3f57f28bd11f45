package com.velravik.sdk.database.xutils;

import com.velravik.sdk.database.xutils.exception.DbException;
import com.velravik.sdk.database.xutils.sqlite.DbModelSelector;
import com.velravik.sdk.database.xutils.sqlite.Selector;
import com.velravik.sdk.database.xutils.sqlite.WhereBuilder;
import com.velravik.sdk.database.xutils.table.DbModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's small object tables (user, devices, ports): rows are copies of the saved objects, one
 * table per class, held for the life of the process; a find hands out copies too, so a change to a
 * found object is kept only when it is saved or updated. A column is a field of the row's class,
 * named as the field or in snake_case (is_login matches isLogin or login, last_login_time matches
 * lastLoginTime).
 */
public class DbUtils {
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();

    private synchronized List<Object> table(Class<?> cls) {
        List<Object> rows = tables.get(cls);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(cls, rows);
        }
        return rows;
    }

    public synchronized void save(Object row) throws DbException {
        if (row == null) {
            throw new DbException("row is null");
        }
        table(row.getClass()).add(copy(row));
    }

    /** Copies the given columns (all fields when none given) from row into every matching row. */
    public synchronized void update(Object row, WhereBuilder where, String... columns) throws DbException {
        for (Object old : table(row.getClass())) {
            if (where == null || where.matches(old)) {
                copyColumns(row, old, columns);
            }
        }
    }

    /** Each row of the list updates the stored rows matching where (per row). */
    public synchronized void updateAll(List<?> rows, WhereBuilder where, String... columns) throws DbException {
        if (rows == null) {
            return;
        }
        for (Object row : rows) {
            update(row, where, columns);
        }
    }

    public synchronized void delete(Class<?> cls, WhereBuilder where) throws DbException {
        List<Object> keep = new ArrayList<>();
        for (Object row : table(cls)) {
            if (where != null && !where.matches(row)) {
                keep.add(row);
            }
        }
        table(cls).clear();
        table(cls).addAll(keep);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Class<T> cls) throws DbException {
        return (List<T>) copies(table(cls));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) copies(selector.apply(table(selector.getTable())));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<Object> rows = selector.apply(table(selector.getTable()));
        return rows.isEmpty() ? null : (T) copy(rows.get(0));
    }

    public synchronized List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        List<DbModel> models = new ArrayList<>();
        for (Object row : selector.apply(table(selector.getTable()))) {
            DbModel model = new DbModel();
            for (String column : selector.getColumns()) {
                model.add(column, readColumn(row, column));
            }
            models.add(model);
        }
        return models;
    }

    /** A new object of the row's class holding the row's fields, as a row read back from a table. */
    private static Object copy(Object row) throws DbException {
        try {
            Object copy = row.getClass().getDeclaredConstructor().newInstance();
            copyColumns(row, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    private static List<Object> copies(List<Object> rows) throws DbException {
        List<Object> out = new ArrayList<>();
        for (Object row : rows) {
            out.add(copy(row));
        }
        return out;
    }

    private static void copyColumns(Object from, Object to, String... columns) throws DbException {
        try {
            if (columns == null || columns.length == 0) {
                for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            f.set(to, f.get(from));
                        }
                    }
                }
                return;
            }
            for (String column : columns) {
                Field f = field(from.getClass(), column);
                f.set(to, f.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    public static Object readColumn(Object row, String column) throws DbException {
        try {
            return field(row.getClass(), column).get(row);
        } catch (IllegalAccessException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    private static Field field(Class<?> cls, String column) throws DbException {
        String want = column.replace("_", "").toLowerCase();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                String name = f.getName().replace("_", "").toLowerCase();
                if (name.equals(want) || ("is" + name).equals(want)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new DbException("no column " + column + " in " + cls.getSimpleName());
    }
}
