/*
 * Stores chapter records in the tb_cc_chapter SQLite table through one process-wide DAO, whose
 * constructor creates the table on the writable database. Entities become rows through
 * toContentValues and come back through ROW_MAPPER. Both name the same nineteen columns, so a new
 * chapter field must be added to both, or it will be written but never read, or the reverse. save
 * first asks exists about the entity's id and then either updates or inserts. Reads take a raw
 * selection string and return a new list, which is empty when nothing matches.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.elnoren.core.dao.AbstractRowMapper;
import com.elnoren.core.dao.DbUtils;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class CCChapterDao extends BaseDao {

    /**
     * Holds the one instance handed out by getInstance; it stays null until the first call.
     */
    private static CCChapterDao chapterDao;

    private CCChapterDao(Context context) {
        super(context);
        DbUtils.createTable(dbHelper.getWritableDatabase(), new ChapterTable(),
                "tb_cc_chapter");
    }

    /**
     * Creates the DAO on first use from the application context rather than the caller's, since
     * the instance lives in a static field for the rest of the process; later calls ignore their
     * context argument and return the same object.
     */
    public static CCChapterDao getInstance(Context context) {
        if (null == chapterDao) {
            chapterDao = new CCChapterDao(context.getApplicationContext());
        }
        return chapterDao;
    }

    /**
     * Copies every persisted field into a row keyed by column name, including id, so an update
     * rewrites the id column with the same value it was matched on.
     */
    private ContentValues toContentValues(CCChapterEntity chapterEntity) {
        ContentValues values = new ContentValues();
        values.put("id", chapterEntity.getId());
        values.put("course_id", chapterEntity.getCourseId());
        values.put("live_id", chapterEntity.getLiveId());
        values.put("record_id", chapterEntity.getRecordId());
        values.put("room_id", chapterEntity.getRoomId());
        values.put("teacher", chapterEntity.getTeacher());
        values.put("classify", chapterEntity.getClassify());
        values.put("time_stamp", chapterEntity.getTimeStamp());
        values.put("chapter_name", chapterEntity.getChapterName());
        values.put("download_status", chapterEntity.getDownloadStatus());
        values.put("chapter_index", chapterEntity.getChapterIndex());
        values.put("current_size", chapterEntity.getCurrentSize());
        values.put("total_size", chapterEntity.getTotalSize());
        values.put("file_path", chapterEntity.getFilePath());
        values.put("course_name", chapterEntity.getCourseName());
        values.put("share", chapterEntity.getShare());
        values.put("expiry_time", chapterEntity.getExpiryTime());
        values.put("is_start_download", chapterEntity.getStartDownload());
        values.put("download_url", chapterEntity.getDownloadUrl());
        return values;
    }

    /**
     * 保存或更新资源
     */
    public long save(CCChapterEntity entity) {
        // The id is turned into a string because exists binds it as a selection argument. For an
        // existing id the result is the number of rows update changed; for a new one it is the row
        // id from insert, or -1 when SQLite rejects the row.
        if (exists(String.valueOf(entity.getId()))) {
            return update(entity);
        } else {
            return insert(entity);
        }
    }

    /**
     * 指定id资源是否存在
     */
    public boolean exists(String id) {
        boolean result = true;
        SQLiteDatabase db;
        db = dbHelper.getReadableDatabase();
        // The id is bound through id=?, so its text is matched as a value and never parsed as SQL.
        Cursor cursor = db.query("tb_cc_chapter", null, "id=?", new String[]{id}, null, null, null);
        try {
            if (cursor != null) {
                // Any number of matching rows above zero counts as existing.
                result = cursor.getCount() > 0;
            } else {
                result = false;
            }
        } catch (Exception e) {
            // A failure while reading the count is logged and reported as not existing, which
            // sends save down the insert path.
            result = false;
            Log.e(CCConstants.TAG, Log.getStackTraceString(e));
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return result;
    }

    /**
     * 更新资源
     */
    private long update(CCChapterEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns how many rows matched the id and were rewritten, or 0 when none did.
        return db.update("tb_cc_chapter", this.toContentValues(entity), "id=?", new String[]{String.valueOf(entity.getId())});
    }

    /**
     * 写入资源
     */
    public long insert(CCChapterEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = this.toContentValues(entity);
        // Inserts without checking for an existing id; save is the path that checks first.
        return db.insert("tb_cc_chapter", null, values);
    }

    /**
     * 删除特定id的资源
     */
    public long deleteById(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows removed, or 0 when the id is unknown.
        return db.delete("tb_cc_chapter", "id=?", new String[]{id});
    }


    /**
     * 根据条件读取资源
     */
    public List<CCChapterEntity> queryWhere(String selection) {
        // Same as query with no ORDER BY, so row order is left to SQLite.
        return query(selection, null);
    }

    /**
     * The selection goes into the WHERE clause exactly as written, with no bound arguments, and
     * orderBy goes into ORDER BY; null for either reads all rows or leaves the order unspecified.
     */
    public List<CCChapterEntity> query(String selection, String orderBy) {
        List<CCChapterEntity> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A closed database gives the empty list instead of an exception.
        if (!db.isOpen()) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("tb_cc_chapter", null, selection, null, null, null, orderBy);
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    list.add(ROW_MAPPER.mapRow(cursor));
                }
            }
        } catch (Exception e) {
            // Errors while querying or mapping are logged, and any rows mapped before the failure
            // are still returned.
            Log.e(CCConstants.TAG, Log.getStackTraceString(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Rebuilds a chapter from the cursor's current row by column name, using the getInt, getString
     * and getLong helpers of AbstractRowMapper; the caller moves the cursor, and this only reads
     * the row it is on.
     */
    public static final RowMapper<CCChapterEntity> ROW_MAPPER = new AbstractRowMapper<CCChapterEntity>() {

        public CCChapterEntity readEntity(Cursor cursor) throws SQLiteException {
            CCChapterEntity chapterEntity = new CCChapterEntity();
            chapterEntity.setId(getInt(cursor, "id"));
            chapterEntity.setCourseId(getInt(cursor, "course_id"));
            chapterEntity.setLiveId(getString(cursor, "live_id"));
            chapterEntity.setRecordId(getString(cursor, "record_id"));
            chapterEntity.setRoomId(getString(cursor, "room_id"));
            chapterEntity.setTeacher(getString(cursor, "teacher"));
            chapterEntity.setClassify(getString(cursor, "classify"));
            chapterEntity.setTimeStamp(getString(cursor, "time_stamp"));
            chapterEntity.setChapterName(getString(cursor, "chapter_name"));
            chapterEntity.setDownloadStatus(getInt(cursor, "download_status"));
            chapterEntity.setChapterIndex(getInt(cursor, "chapter_index"));
            chapterEntity.setCurrentSize(getInt(cursor, "current_size"));
            chapterEntity.setTotalSize(getLong(cursor, "total_size"));
            chapterEntity.setFilePath(getString(cursor, "file_path"));
            chapterEntity.setCourseName(getString(cursor, "course_name"));
            chapterEntity.setShare(getString(cursor, "share"));
            chapterEntity.setExpiryTime(getString(cursor, "expiry_time"));
            // is_start_download holds 1 while the chapter downloads and 0 when it is stopped.
            chapterEntity.setStartDownload(getInt(cursor, "is_start_download"));
            chapterEntity.setDownloadUrl(getString(cursor, "download_url"));
            return chapterEntity;
        }

        // Delegates to readEntity, so both entry points produce the same entity.
        public CCChapterEntity mapRow(Cursor cursor) throws SQLiteException {
            return this.readEntity(cursor);
        }
    };
}
