/*
 * Describes the person-group table to the BaseTable machinery through its fixed name and two
 * parallel arrays of column names and SQL types.
 */
package com.elnoren.mobile.contacts.db;

import com.elnoren.core.dao.BaseTable;

/**
 * The user's person groups (PersonGroupDao).
 */
public class PersonGroupTable extends BaseTable {
    public static final String tableName = "PersonGroup";

    public static final String[] columns = {
            "id", "name", "cnt", "norder", "insert_time", "update_time"
    };
    /**
     * Entry i is the type of columns[i], so both arrays must keep the same length and order.
     */
    public static final String[] columnTypes = {
            " integer", " text", " integer", " integer", " integer", " integer"
    };

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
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
