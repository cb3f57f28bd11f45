/*
 * Selector that also collects column names for DbUtils.findDbModelAll, which puts only those
 * columns of each matching row into a DbModel. where and and are overridden only to return
 * DbModelSelector, so a chain keeps this type. or is not overridden, so a chain through or returns
 * a plain Selector, and select can no longer be called on it.
 */
package com.velravik.sdk.database.xutils.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Query that returns only some columns of the matching rows (as DbModel).
 */
public class DbModelSelector extends Selector {
    private final List<String> columns = new ArrayList<>();

    private DbModelSelector(Class<?> table) {
        super(table);
    }

    public static DbModelSelector from(Class<?> table) {
        return new DbModelSelector(table);
    }

    public DbModelSelector select(String... columns) {
        // Appends, so repeated calls add up and a column given twice is kept twice.
        this.columns.addAll(Arrays.asList(columns));
        return this;
    }

    @Override
    public DbModelSelector where(String column, String op, Object value) {
        super.where(column, op, value);
        return this;
    }

    @Override
    public DbModelSelector and(String column, String op, Object value) {
        super.and(column, op, value);
        return this;
    }

    public List<String> getColumns() {
        return columns;
    }
}
