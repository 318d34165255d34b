/*
 * Each DAO gets the shared DbHelper when it is built and passes the cursors from its queries to
 * these helpers. Every helper closes its cursor in a finally block, even when the mapper throws.
 */
package com.elnoren.mobile.dao;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.dao.RowMapper;

import java.util.ArrayList;

/**
 * Base of the DAOs: holds the app database helper and reads cursors, closing each one.
 */
public class BaseDao {
    protected DbHelper dbHelper;

    public BaseDao(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * Maps each row from the cursor's current position onward; an empty cursor gives an empty
     * list, never null.
     */
    protected <T> ArrayList<T> query(Cursor cursor, RowMapper<T> rowMapper) {
        ArrayList<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(rowMapper.mapRow(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Maps only the first row and returns null when the cursor is empty.
     */
    protected <T> T get(Cursor cursor, RowMapper<T> rowMapper) {
        try {
            return cursor.moveToFirst() ? rowMapper.mapRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * getCount reports all rows, so the cursor does not have to be moved.
     */
    protected boolean exist(Cursor cursor) {
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
