/*
 * Builds the parts of a SELECT on the table named by the entity class's simple name. A
 * WhereBuilder holds the terms and their arguments, and expr, and and or add to the builder that
 * where() was given. orderBy checks and quotes each column. getLimitSql folds the offset into the
 * "offset,limit" form that SQLiteDatabase.query takes: offset 20 with no limit gives "20,-1", and
 * offset 20 with limit 10 gives "20,10".
 */
package com.galaxywind.xutils.sqlite;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's xutils database helper (not the original library): a SELECT on the
 * table of an entity class (table name = the class's simple name), with WHERE terms, ORDER BY,
 * LIMIT and OFFSET. Values stay SQL parameters.
 */
public class Selector {
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private final Class<?> mEntity;
    private WhereBuilder mWhere = WhereBuilder.b();
    private final List<String> mOrders = new ArrayList<>();
    private int mLimit = -1;
    private int mOffset = 0;

    private Selector(Class<?> entity) {
        mEntity = entity;
    }

    public static Selector from(Class<?> entity) {
        return new Selector(entity);
    }

    public static String tableName(Class<?> entity) {
        return entity.getSimpleName();
    }

    public Class<?> getEntityType() {
        return mEntity;
    }

    public String getTableName() {
        return tableName(mEntity);
    }

    public Selector where(WhereBuilder where) {
        mWhere = where == null ? WhereBuilder.b() : where;
        return this;
    }

    public Selector where(String column, String op, Object value) {
        mWhere = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector expr(String column, String op, Object value) {
        mWhere.and(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        mWhere.and(column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        mWhere.or(column, op, value);
        return this;
    }

    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    public Selector orderBy(String column, boolean desc) {
        if (!COLUMN.matcher(column).matches()) {
            throw new IllegalArgumentException("bad column: " + column);
        }
        mOrders.add('"' + column + '"' + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        mLimit = limit;
        return this;
    }

    public Selector offset(int offset) {
        mOffset = offset;
        return this;
    }

    public WhereBuilder getWhere() {
        return mWhere;
    }

    /** WHERE clause (without "WHERE"), null when there are no terms */
    public String getWhereSql() {
        return mWhere.isEmpty() ? null : mWhere.toSql();
    }

    public String[] getWhereArgs() {
        return mWhere.getArgs();
    }

    /** ORDER BY clause (without "ORDER BY"), null when none */
    public String getOrderBySql() {
        return mOrders.isEmpty() ? null : String.join(", ", mOrders);
    }

    /** LIMIT clause for SQLiteDatabase.query, null when none */
    public String getLimitSql() {
        if (mLimit < 0) {
            return mOffset > 0 ? mOffset + ",-1" : null;
        }
        return mOffset > 0 ? mOffset + "," + mLimit : String.valueOf(mLimit);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SELECT * FROM \"").append(getTableName()).append('"');
        if (!mWhere.isEmpty()) {
            sb.append(" WHERE ").append(mWhere.toSql());
        }
        if (!mOrders.isEmpty()) {
            sb.append(" ORDER BY ").append(getOrderBySql());
        }
        if (mLimit >= 0) {
            sb.append(" LIMIT ").append(mLimit);
        }
        if (mOffset > 0) {
            sb.append(" OFFSET ").append(mOffset);
        }
        return sb.toString();
    }
}
