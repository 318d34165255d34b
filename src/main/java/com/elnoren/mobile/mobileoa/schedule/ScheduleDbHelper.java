/*
 * Holds one process-wide SQLiteOpenHelper for schedule.db at version 1; onCreate builds both
 * tables the first time the database file is created.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the schedule database and creates ScheduleTable and LabelTable with the columns ScheduleDao
 * reads and writes.
 */
public class ScheduleDbHelper extends SQLiteOpenHelper {

    /**
     * Created lazily under the class lock and bound to the application context, so the helper does
     * not keep an activity alive.
     */
    private static ScheduleDbHelper instance;

    public ScheduleDbHelper(Context context) {
        super(context, "schedule.db", null, 1);
    }

    public static synchronized ScheduleDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names are spelled as here, e.g. creattime and lable, and queries must use these
        // exact names; each id is an AUTOINCREMENT primary key, so ids are not reused after
        // deletes.
        db.execSQL("CREATE TABLE ScheduleTable (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT,"
                + " priority INTEGER, remindtime INTEGER, creattime INTEGER, happentime INTEGER, remindState INTEGER,"
                + " donestate INTEGER, lable TEXT, lableId INTEGER, orderposition INTEGER, typefrom INTEGER,"
                + " attContent TEXT, readstate INTEGER)");
        db.execSQL("CREATE TABLE LabelTable (id INTEGER PRIMARY KEY AUTOINCREMENT, labelname TEXT, creattime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
