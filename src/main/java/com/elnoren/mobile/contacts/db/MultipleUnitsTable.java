/*
 * Describes the contact_multipunits table: two text columns, name and fid, listed in matching
 * order in columns and columnTypes and used by MultipleUnitsDao under the same names.
 */
package com.elnoren.mobile.contacts.db;

import com.elnoren.core.dao.BaseTable;

public class MultipleUnitsTable extends BaseTable {
    public static final String tableName = "contact_multipunits";

    public static final String colName = "name";
    public static final String colFid = "fid";

    public static final String[] columns = {
            colName,
            colFid
    };

    public static final String[] columnTypes = {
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

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String[] getExtras() {
        return null;
    }
}
