/*
 * Stores course records in the tb_cc_course SQLite table through one DAO kept in a static field,
 * whose constructor creates the table on the writable database. toContentValues and ROW_MAPPER use
 * the same eight column names, so a new course field must be added to both. save is the only
 * public way to add or change a row: it checks exists for the entity's id and then updates or
 * inserts. Reads take a raw selection and return a new list.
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

public class CCCourseDao extends BaseDao {

    private static CCCourseDao courseDao;

    private CCCourseDao(Context context) {
        super(context);
        DbUtils.createTable(dbHelper.getWritableDatabase(), new CourseTable(),
                "tb_cc_course");
    }

    /**
     * Built once from the application context because the instance lives in a static field; the
     * context passed on later calls is not used.
     */
    public static CCCourseDao getInstance(Context context) {
        if (null == courseDao) {
            courseDao = new CCCourseDao(context.getApplicationContext());
        }
        return courseDao;
    }

    /**
     * Includes the id, so the stored row carries the entity's own id.
     */
    private ContentValues toContentValues(CCCourseInfoEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("classify", entity.getClassify());
        values.put("course_name", entity.getCourseName());
        values.put("cover_img", entity.getCoverImg());
        values.put("chapter_count", entity.getChapterCount());
        values.put("expiry_time", entity.getExpiryTime());
        values.put("time_stamp", entity.getTimeStamp());
        values.put("share", entity.getShare());
        return values;
    }

    /**
     * 指定id资源是否存在
     */
    public boolean exists(String id) {
        boolean result = true;
        SQLiteDatabase db;
        db = dbHelper.getReadableDatabase();
        // The id is bound as a selection argument, and any number of matching rows above zero
        // counts as existing.
        Cursor cursor = db.query("tb_cc_course", null, "id=?", new String[]{id}, null, null, null);
        try {
            if (cursor != null) {
                result = cursor.getCount() > 0;
            } else {
                result = false;
            }
        } catch (Exception e) {
            // A read failure is logged and reported as absent, which sends save to insert.
            result = false;
            Log.e(CCConstants.TAG, Log.getStackTraceString(e));
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return result;
    }

    /**
     * 保存或更新资源
     */
    public long save(CCCourseInfoEntity entity) {
        // Returns the affected row count after an update, or the new row id (-1 on failure) after
        // an insert.
        if (exists(String.valueOf(entity.getId()))) {
            return update(entity);
        } else {
            return insert(entity);
        }
    }

    /**
     * 更新资源
     */
    private long update(CCCourseInfoEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.update("tb_cc_course", this.toContentValues(entity), "id=?", new String[]{String.valueOf(entity.getId())});
    }

    /**
     * 添加资源
     */
    private long insert(CCCourseInfoEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = this.toContentValues(entity);
        return db.insert("tb_cc_course", null, values);
    }

    /**
     * 删除特定id的资源
     */
    public long deleteById(String id) {
        // Returns how many rows were deleted, or 0 for an unknown id.
        return dbHelper.getWritableDatabase().delete("tb_cc_course", "id=?", new String[]{id});
    }

    /**
     * 根据条件读取资源
     */
    public List<CCCourseInfoEntity> queryWhere(String selection) {
        // Runs query with no ordering.
        return query(selection, null);
    }

    public List<CCCourseInfoEntity> query(String selection, String orderBy) {
        List<CCCourseInfoEntity> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // selection is used as written for the WHERE clause and orderBy for ORDER BY; null for
            // either reads all rows or leaves the order to SQLite.
            cursor = db.query("tb_cc_course", null, selection, null, null, null, orderBy);
            // The cursor starts before the first row, so an empty result skips the loop and
            // returns an empty list.
            while (cursor.moveToNext()) {
                list.add(ROW_MAPPER.mapRow(cursor));
            }
        } catch (Exception e) {
            // Failures are logged, and the rows mapped so far are still returned.
            Log.e(CCConstants.TAG, Log.getStackTraceString(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reads the cursor's current row into a course by column name; the caller's loop moves the
     * cursor.
     */
    public static final RowMapper<CCCourseInfoEntity> ROW_MAPPER = new AbstractRowMapper<CCCourseInfoEntity>() {

        public CCCourseInfoEntity readEntity(Cursor cursor) throws SQLiteException {
            CCCourseInfoEntity entity = new CCCourseInfoEntity();
            entity.setId(getInt(cursor, "id"));
            entity.setClassify(getString(cursor, "classify"));
            entity.setCourseName(getString(cursor, "course_name"));
            entity.setCoverImg(getString(cursor, "cover_img"));
            entity.setChapterCount(getInt(cursor, "chapter_count"));
            entity.setExpiryTime(getString(cursor, "expiry_time"));
            entity.setTimeStamp(getString(cursor, "time_stamp"));
            entity.setShare(getString(cursor, "share"));
            return entity;
        }

        public CCCourseInfoEntity mapRow(Cursor cursor) throws SQLiteException {
            return readEntity(cursor);
        }
    };
}
