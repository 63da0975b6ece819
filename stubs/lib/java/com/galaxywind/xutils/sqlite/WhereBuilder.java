/*
 * Builds the WHERE text and its argument list together. append checks the column against an
 * identifier pattern and the operator against a fixed list, quotes the column, and adds one "?"
 * per value, so IN over {1,2} gives "id" IN (?,?). A null value becomes IS NULL for = or IS, and
 * IS NOT NULL for any other operator. Booleans are stored as 1 or 0.
 */
package com.galaxywind.xutils.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's xutils database helper (not the original library): a WHERE clause
 * built from (column, operator, value) terms. Values stay SQL parameters ("?"); "IN" takes an
 * array or a collection.
 */
public class WhereBuilder {
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Pattern OPERATOR = Pattern.compile("(?i)=|!=|<>|<|>|<=|>=|LIKE|IN|NOT IN|IS|IS NOT");

    private final StringBuilder mSql = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();

    private WhereBuilder() {
    }

    /** a builder with a first term */
    public static WhereBuilder b(String column, String op, Object value) {
        WhereBuilder w = new WhereBuilder();
        w.append(null, column, op, value);
        return w;
    }

    /** an empty builder (matches every row) */
    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public WhereBuilder and(String column, String op, Object value) {
        append(mSql.length() == 0 ? null : "AND", column, op, value);
        return this;
    }

    public WhereBuilder or(String column, String op, Object value) {
        append(mSql.length() == 0 ? null : "OR", column, op, value);
        return this;
    }

    public WhereBuilder expr(String column, String op, Object value) {
        return and(column, op, value);
    }

    private void append(String join, String column, String op, Object value) {
        if (!COLUMN.matcher(column).matches()) {
            throw new IllegalArgumentException("bad column: " + column);
        }
        String o = op.trim();
        if (!OPERATOR.matcher(o).matches()) {
            throw new IllegalArgumentException("bad operator: " + op);
        }
        if (join != null) {
            mSql.append(' ').append(join).append(' ');
        }
        mSql.append('"').append(column).append("\" ");
        if (o.toUpperCase().endsWith("IN")) {
            List<Object> values = new ArrayList<>();
            if (value instanceof Collection) {
                values.addAll((Collection<?>) value);
            } else if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else if (value != null) {
                values.add(value);
            }
            mSql.append(o.toUpperCase()).append(" (");
            for (int i = 0; i < values.size(); i++) {
                mSql.append(i == 0 ? "?" : ",?");
                mArgs.add(toSqlValue(values.get(i)));
            }
            mSql.append(')');
        } else if (value == null) {
            mSql.append("=".equals(o) || "IS".equalsIgnoreCase(o) ? "IS NULL" : "IS NOT NULL");
        } else {
            mSql.append(o.toUpperCase()).append(" ?");
            mArgs.add(toSqlValue(value));
        }
    }

    static Object toSqlValue(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        return v;
    }

    public boolean isEmpty() {
        return mSql.length() == 0;
    }

    /** the clause without "WHERE", with "?" for each value */
    public String toSql() {
        return mSql.toString();
    }

    /** the values for the "?" of {@link #toSql()}, as strings for SQLiteDatabase */
    public String[] getArgs() {
        String[] out = new String[mArgs.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(mArgs.get(i));
        }
        return out;
    }

    @Override
    public String toString() {
        return mSql + " " + mArgs;
    }
}
