/*
 * Describes the contact_department table: ten column names, their SQL types, and how the table is
 * rebuilt on a database upgrade.
 */
package com.elnoren.mobile.contacts.db;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.BaseTable;
import com.elnoren.core.dao.DbUtils;

public class ContactDepartmentTable extends BaseTable {
    public static final String tableName = "contact_department";

    public static final String colId = "id";
    public static final String colName = "name";
    public static final String colLevel = "level";
    public static final String colPid = "pid";
    public static final String colType = "type";
    public static final String colCustom = "custom";
    public static final String colCreatorId = "creatorid";
    public static final String colUsercount = "usercount";
    public static final String colConfig = "config";
    public static final String colFid = "fid";

    public static final String[] columns = {
            colId,
            colName,
            colLevel,
            colPid,
            colType,
            colCustom,
            colCreatorId,
            colUsercount,
            colConfig,
            colFid
    };
    /**
     * Paired with columns by position, so the i-th type belongs to the i-th column, e.g. index 1
     * gives name " text"; a new column needs an entry at the same index in both arrays.
     */
    public static final String[] columnTypes = {
            " integer",
            " text",
            " integer",
            " integer",
            " integer",
            " integer",
            " integer",
            " integer",
            " text",
            " text"
    };

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
    }

    /**
     * The switch has only a default branch. For any old version below 14 the table is dropped and
     * recreated, discarding its rows, and true is returned; from 14 up nothing changes and false
     * is returned.
     */
    @Override
    public boolean upgrade(SQLiteDatabase db, final int oldVersion, int newVersion) {
        switch (oldVersion) {
            default:
                if (oldVersion < 14) {
                    DbUtils.dropTable(db, getTableName());
                    DbUtils.createTable(db, this, getTableName());
                    return true;
                }
        }
        return false;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String[] getExtras() {
        return null;
    }
}
