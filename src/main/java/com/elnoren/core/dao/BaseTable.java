package com.elnoren.core.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Describes a table: its name, its columns with their types (each type is appended straight to
 * its column name, e.g. " text") and extra clauses such as keys.
 */
public abstract class BaseTable {

    public abstract String getTableName();

    public abstract String[] getColumns();

    /**
     * Parallel to getColumns, index for index; each entry carries its own leading space.
     */
    public abstract String[] getColumnTypes();

    public abstract String[] getExtras();

    /**
     * Brings the table from oldVersion to newVersion; returns true when it changed anything.
     */
    public boolean upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // By default there are no upgrade steps, so nothing changes.
        return false;
    }
}
