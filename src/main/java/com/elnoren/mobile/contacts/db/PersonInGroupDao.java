/*
 * Stores contact people with a group id (gid) in the PersonInGroup table, where gid 0 marks
 * ungrouped people and any other gid a group; a row is identified by uid together with gid.
 * Single-row reads and writes go through ContactPersonCache, looked up by uid alone:
 * getByUidAndGid checks it before querying and stores what it loads, and insertPerson and
 * updatePerson put the person in it before writing. insertAll and the delete methods change the
 * table without touching the cache. replaceGrouped and replaceUngrouped clear the grouped or
 * ungrouped rows and then bulk-insert a new list.
 */
package com.elnoren.mobile.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elnoren.core.dao.AbstractRowMapper;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.contacts.ContactPersonCache;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class PersonInGroupDao extends BaseDao {

    /**
     * Reads each column by name, using the same names that toValues writes, so a new column must
     * be added to both.
     */
    public static final RowMapper<ContactPersonInfo> rowMapper = new AbstractRowMapper<ContactPersonInfo>() {
        @Override
        public ContactPersonInfo mapRow(Cursor cursor) throws SQLiteException {
            ContactPersonInfo info = new ContactPersonInfo();
            info.setId(getInt(cursor, "id"));
            info.setUid(getString(cursor, "uid"));
            info.setPuid(getString(cursor,"puid"));
            info.setFid(getString(cursor,"fid"));
            info.setDxfid(getString(cursor,"dxfid"));
            info.setPpfid(getString(cursor,"ppfid"));
            info.setName(getString(cursor, "name"));
            info.setNick(getString(cursor,"nick"));
            info.setCata(getInt(cursor,"cata"));
            info.setPhone(getString(cursor,"phone"));
            info.setEmail(getString(cursor,"email"));
            info.setFullpinyin(getString(cursor,"fullpinyin"));
            info.setSimplepinyin(getString(cursor, "simplepinyin"));
            info.setDept(getString(cursor, "dept"));
            info.setRights(getString(cursor, "rights"));
            info.setPic(getString(cursor, "pic"));
            info.setType(getInt(cursor, "type"));
            info.setSex(getInt(cursor, "sex"));
            info.setStatus(getInt(cursor, "status"));
            info.setSchoolname(getString(cursor, "schoolname"));
            info.setTopsign(getInt(cursor,"topsign"));
            info.setInsertTime(getLong(cursor, "insertTime"));
            info.setAttentionTime(getLong(cursor, "attentionTime"));
            info.setAlias(getString(cursor, "alias"));
            info.setGid(getInt(cursor, "gid"));
            info.setEachother(getInt(cursor, "eachother"));
            return info;
        }
    };

    private static final String TAG = "SqlitePersonInGroupDao";
    private static PersonInGroupDao instance;
    private PersonInGroupDao(Context context){
        super(context);
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the application context is
     * stored.
     */
    public synchronized static PersonInGroupDao getInstance(Context context){
        if(instance == null){
            instance = new PersonInGroupDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * ungrouped true selects rows with gid 0; false selects rows in any group (gid other than 0).
     */
    public List<ContactPersonInfo> queryInGroup(boolean ungrouped) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor;
        if (ungrouped) {
            cursor = db.query(getTableName(), null, "gid = 0 ", null, null, null, null);
        } else {
            cursor = db.query(getTableName(), null, "gid != 0 ", null, null, null, null);
        }
        return query(cursor, rowMapper);
    }

    public ContactPersonInfo getByUidAndGid(String uid, int gid) {
        // The cache is looked up by uid only, so a cached person is returned without checking that
        // its gid matches the one asked for.
        ContactPersonInfo person = ContactPersonCache.getInstance().get(uid);
        if(person == null) {
            SQLiteDatabase db = dbHelper.getReadableDb();
            Cursor cursor = db.query(getTableName(), null, "uid=? and gid=?", new String[]{uid, "" + gid}, null, null, null);
            // On a cache miss the row matching both uid and gid is read and stored in the cache.
            person = get(cursor, rowMapper);
            ContactPersonCache.getInstance().put(person);
        }
        return person;
    }

    public boolean insertPerson(ContactPersonInfo person) {
        // The cache is updated before the insert and keeps the person even if the insert fails.
        ContactPersonCache.getInstance().put(person);
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues values = toValues(person);
        return db.insert(getTableName(), null, values) > 0;
    }

    /**
     * Synchronized with deleteByGroupFlag, so on this instance a bulk insert and a group-wide
     * delete do not interleave. A null or empty list returns false.
     */
    public synchronized boolean insertAll(List<ContactPersonInfo> personList) {
        if (personList == null || personList.isEmpty()) return false;
        SQLiteDatabase db = dbHelper.getWritableDb();
        db.beginTransaction();
        for (ContactPersonInfo person : personList) {
            // Null persons and persons with an empty uid are skipped; other insert failures are
            // ignored and the transaction is still committed.
            if (person != null && !TextUtils.isEmpty(person.getUid())) {
                ContentValues values = toValues(person);
                db.insert(getTableName(), null, values);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return true;
    }

    /**
     * Deletes every row with a non-zero gid, then inserts the list; the two steps run separately,
     * and a null or empty list leaves the grouped rows removed and returns false.
     */
    public boolean replaceGrouped(List<ContactPersonInfo> personList) {
        deleteByGroupFlag(false);
        return insertAll(personList);
    }

    /**
     * Same as replaceGrouped, applied to the rows with gid 0.
     */
    public boolean replaceUngrouped(List<ContactPersonInfo> personList) {
        deleteByGroupFlag(true);
        return insertAll(personList);
    }

    /**
     * Updates the row of this uid in the person's group (gid); rows in other groups are kept.
     */
    public boolean updatePerson(ContactPersonInfo person) {
        ContactPersonCache.getInstance().put(person);
        SQLiteDatabase db = dbHelper.getWritableDb();
        ContentValues values = toValues(person);
        // Returns false if no row matches both uid and gid; the cache has already been updated by
        // then.
        return db.update(getTableName(), values,
                "uid=? and gid=?",
                new String[]{person.getUid(), "" + person.getGid()}) > 0;
    }

    public boolean savePerson(ContactPersonInfo person) {
        if(person == null) return false;

        ContactPersonInfo existing = getByUidAndGid(person.getUid(), person.getGid());
        // The cache may name a row of another group or one deleted since; then nothing is updated
        // and the person is inserted.
        if(existing != null) {
            return updatePerson(person) || insertPerson(person);
        } else {
            return insertPerson(person);
        }
    }

    public boolean deleteByInfo(ContactPersonInfo info) {
        if (info == null) {
            return false;
        }
        // gid is passed as text, e.g. 0 becomes "0".
        return deleteByUids(info.getUid(), info.getPuid(), "" + info.getGid());
    }

    /**
     * Builds the WHERE clause from the parts given: puid and uid are added only when non-empty,
     * gid always. Example: uid "u1", empty puid and gid "3" give "uid=? and gid=? " with arguments
     * u1 and 3; with uid and puid both empty, every row of that gid is deleted. Returns true if
     * any row was removed.
     */
    public boolean deleteByUids(String uid, String puid, String gid) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<String>();

        if (!TextUtils.isEmpty(puid)) {
            selection.append("puid").append("=? and ");
            selectionArgs.add(puid);
        }

        if (!TextUtils.isEmpty(uid)) {
            selection.append("uid").append("=? and ");
            selectionArgs.add(uid);
        }

        selection.append("gid").append("=? ");
        selectionArgs.add(gid);

        SQLiteDatabase db = dbHelper.getWritableDb();
        return db.delete(getTableName(),
                selection.toString(), selectionArgs.toArray(new String[0])) > 0;
    }

    public boolean deleteAll(){
        SQLiteDatabase db = dbHelper.getWritableDb();
        db.delete(getTableName(), null, null);
        return true;
    }

    /**
     * ungrouped true removes ungrouped rows (gid 0); false removes all grouped rows.
     */
    public synchronized boolean deleteByGroupFlag(boolean ungrouped){
        SQLiteDatabase db = dbHelper.getWritableDb();
        if (ungrouped) {
            db.delete(getTableName(),
                    "gid" +"=0", null);
        } else {
            db.delete(getTableName(), "gid" + "!=0", null);
        }
        return true;
    }

    /**
     * Package-private and static, so it needs no instance; it writes the same column names
     * rowMapper reads, id included.
     */
    static ContentValues toValues(ContactPersonInfo person) {
        ContentValues values = new ContentValues();
        values.put("id", person.getId());
        values.put("uid", person.getUid());
        values.put("puid", person.getPuid());
        values.put("fid", person.getFid());
        values.put("dxfid", person.getDxfid());
        values.put("ppfid", person.getPpfid());
        values.put("name", person.getName());
        values.put("nick", person.getNick());
        values.put("cata", person.getCata());
        values.put("phone", person.getPhone());
        values.put("email", person.getEmail());
        values.put("fullpinyin", person.getFullpinyin());
        values.put("simplepinyin", person.getSimplepinyin());
        values.put("dept", person.getDept());
        values.put("rights", person.getRights());
        values.put("pic", person.getPic());
        values.put("type", person.getType());
        values.put("sex", person.getSex());
        values.put("status", person.getStatus());
        values.put("schoolname", person.getSchoolname());
        values.put("topsign", person.getTopsign());
        values.put("insertTime", person.getInsertTime());
        values.put("attentionTime", person.getAttentionTime());
        values.put("alias", person.getAlias());
        values.put("gid", person.getGid());
        values.put("eachother", person.getEachother());
        return values;
    }

    private String getTableName(){
        return "PersonInGroup";
    }
}
