/*
 * Describes a person table that can be created under any name. getTableName returns the name held
 * by the instance, not the static constant. With the no-argument constructor that name is
 * "PersonInGroup", and DbHelper uses the one-argument form to create a second table with the same
 * columns.
 */
package com.elnoren.mobile.contacts.db;

import com.elnoren.core.dao.BaseTable;

/**
 * A table of persons with all ContactPersonInfo columns: the members of person groups
 * (PersonInGroupDao), and under another name the person store of the contacts (ContactsDbHelper).
 */
public class PersonInGroupTable extends BaseTable {
    /**
     * Only the default name; code that needs the actual table of an instance should call
     * getTableName.
     */
    public static final String tableName = "PersonInGroup";

    public static final String[] columns = {
            "id", "uid", "puid", "fid", "dxfid", "ppfid", "name", "nick", "cata", "phone", "email",
            "fullpinyin", "simplepinyin", "dept", "rights", "pic", "type", "sex", "status",
            "schoolname", "topsign", "insertTime", "attentionTime", "alias", "gid", "eachother"
    };
    /**
     * Both arrays hold 26 entries matched by index; for example, cata is the ninth column and
     * takes the ninth type, integer.
     */
    public static final String[] columnTypes = {
            " integer", " text", " text", " text", " text", " text", " text", " text", " integer",
            " text", " text", " text", " text", " text", " text", " text", " integer", " integer",
            " integer", " text", " integer", " integer", " integer", " text", " integer", " integer"
    };

    private final String name;

    public PersonInGroupTable() {
        this(tableName);
    }

    public PersonInGroupTable(String name) {
        this.name = name;
    }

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
        // Two instances made with different names describe two separate tables.
        return name;
    }

    @Override
    public String[] getExtras() {
        return null;
    }
}
