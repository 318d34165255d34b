/*
 * Column helpers for row mappers: each looks up the column index by name, then reads the current
 * row, so a missing column throws IllegalArgumentException instead of returning a default value.
 */
package com.elnoren.core.dao;

import android.database.Cursor;

/**
 * Reads columns of the current row by their exact name.
 */
public abstract class AbstractRowMapper<T> implements RowMapper<T> {

    protected String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    protected int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    protected long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }
}
