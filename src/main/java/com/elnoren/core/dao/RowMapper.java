package com.elnoren.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

/**
 * Turns the cursor's current row into one object.
 */
public interface RowMapper<T> {

    /**
     * SQLiteException is unchecked, so implementations and callers need not catch it.
     */
    T mapRow(Cursor cursor) throws SQLiteException;
}
