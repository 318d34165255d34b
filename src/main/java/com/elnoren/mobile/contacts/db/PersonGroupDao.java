/*
 * Stores person groups in the PersonGroup table through one shared instance, keyed by the integer
 * id column. rowMapper and toValues spell the six column names as literals, so both must change
 * together with the table. saveGroup chooses update or insert from a getById lookup, and insertAll
 * bulk-loads a list in one transaction.
 */
package com.elnoren.mobile.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.AbstractRowMapper;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.dao.BaseDao;

import java.util.List;

public class PersonGroupDao extends BaseDao {
    public static final RowMapper<PersonGroup> rowMapper = new AbstractRowMapper<PersonGroup>() {
        @Override
        public PersonGroup mapRow(Cursor cursor) throws SQLiteException {
            PersonGroup group = new PersonGroup();
            group.setId(getInt(cursor, "id"));
            group.setName(getString(cursor, "name"));
            group.setCnt(getInt(cursor, "cnt"));
            group.setNorder(getInt(cursor, "norder"));
            group.setInserttime(getLong(cursor, "insert_time"));
            group.setUpdatetime(getLong(cursor, "update_time"));
            return group;
        }
    };

    private static PersonGroupDao instance;
    private PersonGroupDao(Context context){
        super(context);
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the application context is
     * stored.
     */
    public synchronized static PersonGroupDao getInstance(Context context){
        if(instance == null){
            instance = new PersonGroupDao(context.getApplicationContext());
        }
        return instance;
    }

    public List<PersonGroup> queryAll(){
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor = db.query(getTableName(), null, null, null, null, null, null);
        return query(cursor, rowMapper);
    }

    public PersonGroup getById(int id){
        SQLiteDatabase db = dbHelper.getReadableDb();
        // The int id is bound as its decimal string, e.g. 12 becomes "12".
        Cursor cursor = db.query(getTableName(),null,"id=?",new String[]{""+id},null,null,null);
        return get(cursor,rowMapper);
    }

    public boolean insertGroup(PersonGroup group) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues values = toValues(group);
        return db.insert(getTableName(), null, values) > 0;
    }

    public boolean insertAll(List<PersonGroup> groupList) {
        // A null or empty list returns false without touching the database.
        if (groupList == null || groupList.isEmpty()) return false;

        SQLiteDatabase db = dbHelper.getWritableDb();
        db.beginTransaction();
        for (PersonGroup group : groupList) {
            // Null groups and groups with id 0 are skipped.
            if (group != null && group.getId() != 0) {
                ContentValues values = toValues(group);
                // Individual insert results are ignored; the transaction is committed and true
                // returned.
                db.insert(getTableName(), null, values);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return true;
    }

    public boolean updateGroup(PersonGroup group){
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues values = toValues(group);
        return db.update(getTableName(), values,
                "id=?",
                new String[]{""+group.getId()}) > 0;
    }

    public boolean saveGroup(PersonGroup group){
        if(group == null) return false;

        // An existing row with this id is overwritten in every column; otherwise a new row is
        // inserted.
        PersonGroup existing = getById(group.getId());
        if(existing != null){
            return updateGroup(group);
        }
        return insertGroup(group);
    }

    public boolean deleteAll(){
        SQLiteDatabase db = dbHelper.getWritableDb();
        db.delete(getTableName(), null, null);
        return true;
    }

    /**
     * Takes the id as a String while getById takes an int; the value is bound as given, and true
     * is returned whatever was deleted.
     */
    public boolean deleteById(String id){
        SQLiteDatabase db = dbHelper.getWritableDb();
        db.delete(getTableName(),
               "id=?" , new String[]{id});
        return true;
    }

    private ContentValues toValues(PersonGroup group) {
        ContentValues values = new ContentValues();
        values.put("id", group.getId());
        values.put("name", group.getName());
        values.put("cnt", group.getCnt());
        values.put("norder", group.getNorder());
        values.put("insert_time", group.getInserttime());
        values.put("update_time", group.getUpdatetime());
        return values;
    }

    private String getTableName(){
        return "PersonGroup";
    }
}
