package com.elnoren.mobile.contacts.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.dao.BaseDao;

import java.util.List;

/**
 * The person store of the contacts: the persons of the user's units as the server lists them,
 * one row per category a person is listed under.
 */
public class ContactsDbHelper extends BaseDao {
    public static final String tableName = "contact_person";

    private static ContactsDbHelper instance;

    private ContactsDbHelper(Context context) {
        super(context);
    }

    /**
     * Synchronized so two threads can't each create an instance. The application context is kept
     * so the static holds no Activity.
     */
    public synchronized static ContactsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The number of stored rows; with distinct, the number of persons (uids).
     */
    public int getCount(boolean distinct) {
        // count(*) counts rows, count(distinct uid) counts persons. For example, one person under
        // two categories gives 2 and 1.
        Cursor cursor = dbHelper.getReadableDb().rawQuery(
                "select count(" + (distinct ? "distinct uid" : "*") + ") from " + tableName, null);
        try {
            // An empty result gives 0. The cursor is closed even if reading it throws.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void deleteAll() {
        // A null where clause deletes every row.
        dbHelper.getWritableDb().delete(tableName, null, null);
    }

    public void insertAll(List<ContactPersonInfo> persons) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        // One transaction for all rows. An exception in the loop ends it without
        // setTransactionSuccessful, rolling every row back. A row that insert rejects returns -1
        // and is skipped while the rest commit.
        db.beginTransaction();
        try {
            for (ContactPersonInfo person : persons) {
                db.insert(tableName, null, PersonInGroupDao.toValues(person));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
