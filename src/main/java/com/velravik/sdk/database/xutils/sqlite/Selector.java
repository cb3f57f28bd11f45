/*
 * Query built by chaining where, and, or, orderBy and limit on one instance; DbUtils then hands
 * apply the rows of getTable()'s table and copies whatever comes back. apply filters with the
 * shared WhereBuilder, then sorts the matches on the order column, reading that value once per
 * row, and finally cuts the result to the limit.
 */
package com.velravik.sdk.database.xutils.sqlite;

import com.velravik.sdk.database.xutils.DbUtils;
import com.velravik.sdk.database.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Query on one table: a filter, an optional order (column, descending?) and a limit.
 */
public class Selector {
    final Class<?> table;
    final WhereBuilder where = WhereBuilder.b();
    private String orderColumn;
    private boolean desc;
    /**
     * -1 means no limit; limit(0) gives an empty list, since subList(0, 0) is taken whenever any
     * rows remain.
     */
    private int limit = -1;

    protected Selector(Class<?> table) {
        this.table = table;
    }

    public static Selector from(Class<?> table) {
        return new Selector(table);
    }

    /**
     * Adds an and-term just like and(); WhereBuilder ignores the joiner of the first term, so
     * where need not be called first.
     */
    public Selector where(String column, String op, Object value) {
        where.expr(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        where.or(column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        this.orderColumn = column;
        this.desc = desc;
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getTable() {
        return table;
    }

    /** Applies filter, order and limit to the rows of the table. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Object> apply(List<Object> rows) throws DbException {
        List<Object> out = new ArrayList<>();
        for (Object row : rows) {
            if (where.matches(row)) {
                out.add(row);
            }
        }
        if (orderColumn != null) {
            final List<Object[]> keyed = new ArrayList<>();
            for (Object row : out) {
                keyed.add(new Object[]{DbUtils.readColumn(row, orderColumn), row});
            }
            // Collections.sort is stable, so rows with equal keys keep their table order, which is
            // insertion order.
            Collections.sort(keyed, (a, b) -> {
                // A non-Comparable column value makes this cast throw ClassCastException, and so
                // do keys of different classes such as Integer and Long when compareTo runs.
                Comparable ka = (Comparable) a[0];
                Comparable kb = (Comparable) b[0];
                // Nulls come first when ascending: keys 3, null, 1 sort to null, 1, 3, and
                // descending they sort to 3, 1, null.
                int c = ka == null ? (kb == null ? 0 : -1) : (kb == null ? 1 : ka.compareTo(kb));
                return desc ? -c : c;
            });
            out.clear();
            for (Object[] k : keyed) {
                out.add(k[1]);
            }
        }
        if (limit >= 0 && out.size() > limit) {
            return new ArrayList<>(out.subList(0, limit));
        }
        return out;
    }
}
