/*
 * One SQLiteOpenHelper per application context, obtained through getInstance. tables() builds new
 * BaseTable objects on each call. onCreate creates every table in that list. onUpgrade first lets
 * each table run its own upgrade step and then calls createTable for it. DAOs reach the database
 * through getReadableDb and getWritableDb.
 */
package com.elnoren.mobile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.core.dao.BaseTable;
import com.elnoren.core.dao.DbUtils;

/**
 * Opens the app database and creates the tables it is given; an upgrade hands each table its
 * own upgrade.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "elnoren.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when a database stored under an older number than this is
     * opened.
     */
    private static final int DB_VERSION = 14;

    private static DbHelper instance;

    private final Context context;

    /**
     * The tables of the app database; each area lists its table classes here.
     */
    private static BaseTable[] tables() {
        // The last two entries are the same class under two names, giving two tables with
        // identical columns. onCreate runs only for a new database file, so existing installs meet
        // a new entry here only through onUpgrade.
        return new BaseTable[]{
                // contacts
                new com.elnoren.mobile.contacts.db.ContactDepartmentTable(),
                new com.elnoren.mobile.contacts.db.MultipleUnitsTable(),
                new com.elnoren.mobile.contacts.db.PersonGroupTable(),
                new com.elnoren.mobile.contacts.db.PersonInGroupTable(),
                new com.elnoren.mobile.contacts.db.PersonInGroupTable(
                        com.elnoren.mobile.contacts.db.ContactsDbHelper.tableName),
        };
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized DbHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The singleton is replaced if a call brings a different application context from the one
        // it holds.
        if (instance == null || instance.context != appContext) {
            instance = new DbHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseTable table : tables()) {
            // Each table is created under the name it reports, so the two PersonInGroupTable
            // instances give two tables.
            DbUtils.createTable(db, table, table.getTableName());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseTable table : tables()) {
            // Each table gets both versions, for example 13 and 14, and decides for itself what to
            // change.
            table.upgrade(db, oldVersion, newVersion);
            DbUtils.createTable(db, table, table.getTableName());
        }
    }

    public SQLiteDatabase getReadableDb() {
        return getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        return getWritableDatabase();
    }
}
