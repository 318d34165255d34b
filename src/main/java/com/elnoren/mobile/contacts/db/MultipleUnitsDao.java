/*
 * Stores units as name and fid pairs in the contact_multipunits table through one shared instance.
 * fid is the lookup key for getByFid, updateUnit, saveUnit and deleteByFid, while toValues and
 * rowMapper map the same two columns. saveUnit picks update or insert from a getByFid lookup, and
 * insertAll bulk-loads a list in one transaction.
 */
package com.elnoren.mobile.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.AbstractRowMapper;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.contacts.MultipleUnitsInfo;
import com.elnoren.mobile.dao.BaseDao;

import java.util.List;

public class MultipleUnitsDao extends BaseDao {
    public static final RowMapper<MultipleUnitsInfo> rowMapper = new AbstractRowMapper<MultipleUnitsInfo>() {
        @Override
        public MultipleUnitsInfo mapRow(Cursor cursor) throws SQLiteException {
            MultipleUnitsInfo unit = new MultipleUnitsInfo();
            unit.setName(getString(cursor, "name"));
            unit.setFid(getString(cursor, "fid"));
            return unit;
        }
    };

    private static MultipleUnitsDao instance;
    private MultipleUnitsDao(Context context){
        super(context);
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the application context is
     * stored.
     */
    public synchronized static MultipleUnitsDao getInstance(Context context){
        if(instance == null){
            instance = new MultipleUnitsDao(context.getApplicationContext());
        }
        return instance;
    }

    public List<MultipleUnitsInfo> queryAll(){
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor = db.query(getTableName(), null, null, null, null, null, null);
        return query(cursor, rowMapper);
    }

    public MultipleUnitsInfo getByFid(String fid){
        SQLiteDatabase db = dbHelper.getReadableDb();
        // ""+fid turns a null fid into the string "null" rather than a null argument.
        Cursor cursor = db.query(getTableName(),null,MultipleUnitsTable.colFid + "=?",new String[]{""+fid},null,null,null);
        return get(cursor,rowMapper);
    }

    public boolean insertUnit(MultipleUnitsInfo unit) {
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues values = toValues(unit);
        return db.insert(getTableName(), null, values) > 0;
    }

    public boolean insertAll(List<MultipleUnitsInfo> unitList) {
        // A null or empty list returns false without opening the database.
        if (unitList == null || unitList.isEmpty()) return false;

        SQLiteDatabase db = dbHelper.getWritableDb();
        db.beginTransaction();
        for (MultipleUnitsInfo unit : unitList) {
            // Null units and units with fid "0" are skipped; a unit with a null fid throws
            // NullPointerException at equals.
            if (unit != null && !unit.getFid().equals("0")) {
                ContentValues values = toValues(unit);
                // Insert results are ignored: the transaction is committed and true returned even
                // if some rows were not inserted.
                db.insert(getTableName(), null, values);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return true;
    }

    public boolean updateUnit(MultipleUnitsInfo unit){
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues values = toValues(unit);
        return db.update(getTableName(), values,
                MultipleUnitsTable.colFid + "=?",
                new String[]{""+unit.getFid()}) > 0;
    }

    public boolean saveUnit(MultipleUnitsInfo unit){
        if(unit == null) return false;

        // Any row with this fid counts as existing, and then every row with that fid is updated;
        // otherwise one row is inserted.
        MultipleUnitsInfo existing = getByFid(unit.getFid());
        if(existing != null){
            return updateUnit(unit);
        }
        return insertUnit(unit);
    }

    public boolean deleteAll(){
        SQLiteDatabase db = dbHelper.getWritableDb();
        db.delete(getTableName(), null, null);
        return true;
    }

    public boolean deleteByFid(String fid){
        SQLiteDatabase db = dbHelper.getWritableDb();
        db.delete(getTableName(),
                MultipleUnitsTable.colFid + "=?" , new String[]{fid});
        return true;
    }

    private ContentValues toValues(MultipleUnitsInfo unit) {
        ContentValues values = new ContentValues();
        values.put(MultipleUnitsTable.colName, unit.getName());
        values.put(MultipleUnitsTable.colFid, unit.getFid());
        return values;
    }

    private String getTableName() {
        return MultipleUnitsTable.tableName;
    }
}
