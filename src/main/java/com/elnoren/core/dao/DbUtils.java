/*
 * Builds and runs table DDL from a BaseTable description under a name the caller chooses, so one
 * description can back several tables.
 */
package com.elnoren.core.dao;

import android.database.sqlite.SQLiteDatabase;

public class DbUtils {

    /**
     * Creates the table under the given name unless it exists.
     */
    public static void createTable(SQLiteDatabase db, BaseTable table, String name) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        String[] columns = table.getColumns();
        String[] types = table.getColumnTypes();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            // Column and type are joined with no separator, so each type must begin with a space;
            // types must have at least as many entries as columns.
            sql.append(columns[i]).append(types[i]);
        }
        String[] extras = table.getExtras();
        // Null extras adds no clauses; e.g. columns {"a","b"}, types {" text"," integer"}, extras
        // {"primary key(a)"} give CREATE TABLE IF NOT EXISTS t (a text, b integer, primary
        // key(a)).
        if (extras != null) {
            for (String extra : extras) {
                sql.append(", ").append(extra);
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    public static void dropTable(SQLiteDatabase db, String name) {
        db.execSQL("DROP TABLE IF EXISTS " + name);
    }
}
