/*
 * Stores departments in the contact_department table and reads them back as ContactsDepartmentInfo
 * through one shared instance. Rows go in through toValues and come out through rowMapper, which
 * write and read the same ten columns; each read builds a cursor and hands it with rowMapper to
 * the inherited query, get or exist helpers. The custom column splits rows into two sets, custom
 * equal to 1 and the others, and the listing and search methods pick a set through their
 * containsFlat flag. Several listings are also limited to level 1.
 */
package com.elnoren.mobile.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.AbstractRowMapper;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.dao.BaseDao;
import com.fanzhou.common.JsonHelper;

import java.util.List;

public class ContactDepartmentDao extends BaseDao {
    /**
     * Reads each column by name; config is kept as its raw JSON text through setDeptConfigJson,
     * while toValues writes it by serialising getDeptConfig.
     */
    public static final RowMapper<ContactsDepartmentInfo> rowMapper = new AbstractRowMapper<ContactsDepartmentInfo>() {
        @Override
        public ContactsDepartmentInfo mapRow(Cursor cursor) throws SQLiteException {
            ContactsDepartmentInfo department = new ContactsDepartmentInfo();
            department.setId(getString(cursor, "id"));
            department.setName(getString(cursor, "name"));
            department.setLevel(getInt(cursor, "level"));
            department.setPid(getString(cursor, "pid"));
            department.setType(getInt(cursor, "type"));
            department.setCustom(getInt(cursor, "custom"));
            department.setCreatorid(getInt(cursor, "creatorid"));
            department.setUsercount(getInt(cursor, "usercount"));
            department.setDeptConfigJson(getString(cursor, "config"));
            department.setFid(getString(cursor, "fid"));
            return department;
        }
    };

    private static ContactDepartmentDao instance;
    private ContactDepartmentDao(Context context) {
        super(context);
        // The writable database is requested once when the instance is built.
        dbHelper.getWritableDb();
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the application context is
     * stored instead of the caller's context.
     */
    public synchronized static ContactDepartmentDao getInstance(Context context) {
        if (instance == null) {
            instance = new ContactDepartmentDao(context.getApplicationContext());
        }
        return instance;
    }

    public List<ContactsDepartmentInfo> queryAll() {
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor = db.query(getTableName(), null, null, null, null, null, null);
        return query(cursor, rowMapper);
    }

    /**
     * containsFlat true returns level-1 rows whose custom is not 1; false returns level-1 rows
     * whose custom is 1. Both placeholders take "1".
     */
    public List<ContactsDepartmentInfo> queryDepartments(boolean containsFlat) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        String[] selectArgs = {String.valueOf(1),String.valueOf(1)};
        Cursor cursor ;
        //department(level = 1)
        String selection = "level=?";
        if(containsFlat){
          cursor = db.query(getTableName(), null, selection+" and "+"custom!=?", selectArgs, null, null, null);
        }else{
          cursor = db.query(getTableName(), null, selection+" and "+"custom=?", selectArgs, null, null, null);
        }
        return query(cursor, rowMapper);
    }

    /**
     * containsFlat true filters on level 1, custom not 1 and the given fid; false ignores fid and
     * returns the same rows as queryDepartments(false).
     */
    public List<ContactsDepartmentInfo> queryByFid(boolean containsFlat,String fid) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        String[] selectArgs = {String.valueOf(1),String.valueOf(1),fid};
        Cursor cursor ;
        String[] selectCustomAllArgs = {String.valueOf(1),String.valueOf(1)};
        String selectCustomAll = "level=?" +" and "+ "custom=?";
        String selectCustomAndFid = "level=? and custom!=? and fid=?";
        if(containsFlat){
            cursor = db.query(getTableName(), null, selectCustomAndFid, selectArgs, null, null, null);
        }else{
            cursor = db.query(getTableName(), null, selectCustomAll, selectCustomAllArgs, null, null, null);
        }
        return query(cursor, rowMapper);
    }

    /**
     * 根据名称搜索部门
     */
    public List<ContactsDepartmentInfo> searchByName(String name,boolean containsFlat) {
        // Spaces become wildcards, so "sales east" turns into "%sales%east%" and matches names
        // containing "sales" followed later by "east". A null name throws NullPointerException
        // here.
        name = "%" + name.replace(" ", "%") + "%";
        final String selection = "name  like ? " + " and " + "custom!=?";
        String customSelection = "name  like ? " + " and " + "custom=?";
        String[] customSelectionArgs = new String[]{
                name
                ,String.valueOf(1)
        };
        String[] selectionArgs = new String[]{
                name
                ,""+1
        };
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor;
        // As in queryDepartments, true selects rows whose custom is not 1 and false selects rows
        // whose custom is 1.
        if(containsFlat){
          cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
        }else{
          cursor = db.query(getTableName(), null, customSelection, customSelectionArgs, null, null, null);
        }
        return query(cursor, rowMapper);
    }

    public List<ContactsDepartmentInfo> queryByPid(String pid) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        String[] selectArgs = {pid};
        Cursor cursor = db.query(getTableName(), null, "pid=?", selectArgs, null, null, null);
        return query(cursor, rowMapper);
    }

    public ContactsDepartmentInfo getById(String id) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        String[] selectArgs = {id};
        Cursor cursor = db.query(getTableName(), null, getIdSelection(), selectArgs, null, null, null);
        return get(cursor, rowMapper);
    }

    public boolean deleteById(String id) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        String[] whereArgs = {id};
        // Returns true when at least one row with this id was removed.
        return db.delete(getTableName(), getIdSelection(), whereArgs) > 0;
    }

    public boolean deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDb();
        // Returns true whatever number of rows was deleted.
        db.delete(getTableName(), null, null);
        return true;
    }

    /**
     * Removes rows whose custom is not 1 and keeps those with custom 1, which deleteCustom removes
     * instead.
     */
    public boolean deleteNonCustom() {
        SQLiteDatabase db = dbHelper.getWritableDb();
        String whereClause = "custom!=?";
        String[] whereArgs = {"1"};
        db.delete(getTableName(), whereClause, whereArgs);
        return true;
    }

    public boolean deleteCustom(){
        SQLiteDatabase db = dbHelper.getWritableDb();
        String whereClause = "custom=?";
        String[] whereArgs = {"1"};
        db.delete(getTableName(), whereClause, whereArgs);
        return true;
    }

    public boolean updateDepartment(ContactsDepartmentInfo info) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues values = toValues(info);
        String[] whereArgs = {info.getId()};
        // Returns true only if a row with the info's id was changed.
        return db.update(getTableName(), values, getIdSelection(), whereArgs) > 0;
    }

    public boolean insertDepartment(ContactsDepartmentInfo info) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues values = toValues(info);
        return db.insert(getTableName(), null, values) > 0;
    }

    /**
     * All inserts share one transaction. The first insert that fails (insert returns -1) stops the
     * loop and skips setTransactionSuccessful, so endTransaction rolls back every row of this call
     * and false is returned. An empty list commits nothing and returns true; a null list throws
     * NullPointerException.
     */
    public boolean insertAll(List<ContactsDepartmentInfo> infoList) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        db.beginTransaction();
        boolean success = true;
        for (ContactsDepartmentInfo info : infoList) {
            ContentValues values = toValues(info);
            success = db.insert(getTableName(), null, values) > 0;
            if (!success) {
                break;
            }
        }
        if (success) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        return success;
    }

    public boolean saveDepartment(ContactsDepartmentInfo info) {
        // Upsert by id: exists runs its own query first, then the row is updated or a new one
        // inserted.
        if (exists(info.getId())) {
            return updateDepartment(info);
        } else {
            return insertDepartment(info);
        }
    }

    private ContentValues toValues(ContactsDepartmentInfo info) {
        ContentValues values = new ContentValues();
        values.put(ContactDepartmentTable.colId, info.getId());
        values.put(ContactDepartmentTable.colName, info.getName());
        values.put(ContactDepartmentTable.colLevel, info.getLevel());
        values.put(ContactDepartmentTable.colPid, info.getPid());
        values.put(ContactDepartmentTable.colType, info.getType());
        values.put(ContactDepartmentTable.colCustom, info.getCustom());
        values.put(ContactDepartmentTable.colCreatorId, info.getCreatorid());
        values.put(ContactDepartmentTable.colUsercount, info.getUsercount());
        // Unlike the other values, config is built from the parsed object rather than copied as a
        // string.
        values.put(ContactDepartmentTable.colConfig, JsonHelper.getInstance().toJson(info.getDeptConfig()));
        values.put(ContactDepartmentTable.colFid, info.getFid());

        return values;
    }

    public boolean exists(String id) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor = db.query(getTableName(), null, getIdSelection(), new String[]{id}, null, null, null);
        return exist(cursor);
    }

    private String getTableName() {
        return ContactDepartmentTable.tableName;
    }

    private String getIdSelection() {
        return ContactDepartmentTable.colId + " = ?";
    }
}
