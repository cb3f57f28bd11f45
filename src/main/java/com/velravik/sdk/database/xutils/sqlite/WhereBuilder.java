/*
 * Keeps terms as {joiner, column, op, value} arrays in insertion order. matches folds them left to
 * right with no precedence, so a or b and c means (a or b) and c. With no terms matches returns
 * true, so DbUtils.delete with an empty builder removes every row.
 */
package com.velravik.sdk.database.xutils.sqlite;

import com.velravik.sdk.database.xutils.DbUtils;
import com.velravik.sdk.database.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Row filter: "column op value" terms joined with and/or (evaluated left to right). Operators: =, !=,
 * <>, <, <=, >, >=.
 */
public class WhereBuilder {
    private final List<Object[]> terms = new ArrayList<>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().expr(column, op, value);
    }

    public WhereBuilder expr(String column, String op, Object value) {
        terms.add(new Object[]{"and", column, op, value});
        return this;
    }

    public WhereBuilder and(String column, String op, Object value) {
        terms.add(new Object[]{"and", column, op, value});
        return this;
    }

    public WhereBuilder or(String column, String op, Object value) {
        terms.add(new Object[]{"or", column, op, value});
        return this;
    }

    public boolean matches(Object row) throws DbException {
        boolean result = true;
        boolean first = true;
        for (Object[] t : terms) {
            // Every term is evaluated with no short-circuit, so an unknown column or operator
            // throws DbException even after an or-term has matched.
            boolean v = compare(DbUtils.readColumn(row, (String) t[1]), (String) t[2], t[3]);
            // The first joiner is ignored: terms x=1, or y=2, and z=3 on a row with x=1, y=5, z=4
            // give true, then true, then false.
            result = first ? v : ("or".equals(t[0]) ? result || v : result && v);
            first = false;
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean compare(Object a, String op, Object b) throws DbException {
        int c;
        if (a == null || b == null) {
            // Null is below every value and equals only null, so "= null" finds null columns and
            // "< 5" holds for them.
            c = a == b ? 0 : (a == null ? -1 : 1);
        } else if (a instanceof Number && b instanceof Number) {
            // Numbers compare as doubles, so an Integer column 5 equals a Long 5L, but longs
            // beyond 2^53 can compare equal when they differ.
            c = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof Comparable && a.getClass() == b.getClass()) {
            c = ((Comparable) a).compareTo(b);
        } else {
            // Other mixes compare string forms: a Boolean column true against the String "true"
            // gives 0.
            c = String.valueOf(a).equals(String.valueOf(b)) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
        }
        switch (op.trim()) {
            case "=": case "==": return c == 0;
            case "!=": case "<>": return c != 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            case ">": return c > 0;
            case ">=": return c >= 0;
            default: throw new DbException("unknown operator " + op);
        }
    }
}
