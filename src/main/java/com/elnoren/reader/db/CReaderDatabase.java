/*
 * Opens creader.db as a process-wide singleton with two tables: one preference row per user and
 * one reading record per user and book. The DAO query methods run synchronously on the caller's
 * thread. load instead returns a QueryLiveData that runs its query on a single background thread.
 * Every insert, update or save goes through changed, which re-queries each currently observed
 * load, whatever table it reads.
 */
package com.elnoren.reader.db;

import android.arch.lifecycle.LiveData;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The reader's settings and reading positions (creader.db). Loads are LiveData that query again
 * after every write while observed.
 */
public class CReaderDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "creader.db";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built helper.
     */
    private static volatile CReaderDatabase instance;

    /**
     * A concurrent set, because observers join and leave on the main thread while writes may call
     * changed from any thread.
     */
    private final Set<QueryLiveData<?>> activeLoads = Collections.newSetFromMap(new ConcurrentHashMap<QueryLiveData<?>, Boolean>());
    /**
     * A single thread runs queries one at a time in submission order, so a later refresh posts
     * after an earlier one.
     */
    private final Executor queryExecutor = Executors.newSingleThreadExecutor();
    private final PreferenceDao preferenceDao = new PreferenceDao();
    private final ReadingRecordDao readingRecordDao = new ReadingRecordDao();

    private CReaderDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    public static CReaderDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CReaderDatabase.class) {
                if (instance == null) {
                    instance = new CReaderDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE preference (userId TEXT NOT NULL PRIMARY KEY, style INTEGER NOT NULL, textLevel INTEGER NOT NULL, brightness INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE readingRecord (userId TEXT NOT NULL, bookId TEXT NOT NULL, pageNumber INTEGER NOT NULL, pageCount INTEGER NOT NULL, mark TEXT, PRIMARY KEY(userId, bookId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public PreferenceDao preferenceDao() {
        return preferenceDao;
    }

    public ReadingRecordDao readingRecordDao() {
        return readingRecordDao;
    }

    /**
     * Refreshes loads on every table, not just the one written. It also refreshes after a failed
     * write, such as an insert returning -1, and passes the count through unchanged.
     */
    private long changed(long count) {
        for (QueryLiveData<?> load : activeLoads) {
            load.refresh();
        }
        return count;
    }

    private <T> T first(Cursor cursor, RowMapper<T> mapper) {
        try {
            // Only the first row is mapped, no row gives null, and the cursor is closed either
            // way.
            return cursor.moveToFirst() ? mapper.map(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private interface RowMapper<T> {
        T map(Cursor cursor);
    }

    private class QueryLiveData<T> extends LiveData<T> {
        private final Callable<T> query;

        QueryLiveData(Callable<T> query) {
            this.query = query;
        }

        @Override
        protected void onActive() {
            // Registers while observed and re-queries at once, so a new observer sees current
            // data.
            activeLoads.add(this);
            refresh();
        }

        @Override
        protected void onInactive() {
            // Inactive loads miss writes but re-query when they are next observed.
            activeLoads.remove(this);
        }

        void refresh() {
            queryExecutor.execute(() -> {
                try {
                    // postValue hands the result to the main thread; a failed query is printed and
                    // the old value stays.
                    postValue(query.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public class PreferenceDao {
        /**
         * Column indexes follow the SELECT order in query: userId, style, textLevel, brightness.
         */
        private final RowMapper<Preference> mapper = cursor -> {
            Preference preference = new Preference();
            preference.setUserId(cursor.getString(0));
            preference.setStyle(cursor.getInt(1));
            preference.setTextLevel(cursor.getInt(2));
            preference.setBrightness(cursor.getInt(3));
            return preference;
        };

        private ContentValues values(Preference preference) {
            ContentValues values = new ContentValues();
            values.put("userId", preference.getUserId());
            values.put("style", preference.getStyle());
            values.put("textLevel", preference.getTextLevel());
            values.put("brightness", preference.getBrightness());
            return values;
        }

        /**
         * Nothing is read until the returned LiveData gains an observer.
         */
        public LiveData<Preference> load(String userId) {
            return new QueryLiveData<>(() -> query(userId));
        }

        public Preference query(String userId) {
            return first(getReadableDatabase().rawQuery("SELECT userId, style, textLevel, brightness FROM preference WHERE userId = ?", new String[]{userId}), mapper);
        }

        public long insert(Preference preference) {
            // Returns the new row id, or -1 when a row for this userId already exists or the
            // insert fails.
            return changed(getWritableDatabase().insert("preference", null, values(preference)));
        }

        public int update(Preference preference) {
            // Returns the number of rows changed, or 0 when no row has this userId.
            return (int) changed(getWritableDatabase().update("preference", values(preference), "userId = ?", new String[]{preference.getUserId()}));
        }

        /**
         * Inserts or replaces; returns the number of rows written.
         */
        public int save(Preference preference) {
            // CONFLICT_REPLACE drops any existing row with the same userId and inserts the new
            // one.
            long rowId = getWritableDatabase().insertWithOnConflict("preference", null, values(preference), SQLiteDatabase.CONFLICT_REPLACE);
            // A positive row id counts as 1 row; a -1 from a failure counts as 0.
            return (int) changed(rowId > 0 ? 1 : 0);
        }
    }

    public class ReadingRecordDao {
        /**
         * Constructor arguments follow the SELECT order; mark may be null because its column
         * allows it.
         */
        private final RowMapper<ReadingRecord> mapper = cursor -> new ReadingRecord(cursor.getString(0),
                cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4));

        private ContentValues values(ReadingRecord record) {
            ContentValues values = new ContentValues();
            values.put("userId", record.getUserId());
            values.put("bookId", record.getBookId());
            values.put("pageNumber", record.getPageNumber());
            values.put("pageCount", record.getPageCount());
            values.put("mark", record.getMark());
            return values;
        }

        public LiveData<ReadingRecord> load(String userId, String bookId) {
            return new QueryLiveData<>(() -> query(userId, bookId));
        }

        public ReadingRecord query(String userId, String bookId) {
            return first(getReadableDatabase().rawQuery("SELECT userId, bookId, pageNumber, pageCount, mark FROM readingRecord WHERE userId = ? AND bookId = ?",
                    new String[]{userId, bookId}), mapper);
        }

        public long insert(ReadingRecord record) {
            // Returns -1 when the userId and bookId pair already exists. This DAO has no save, so
            // existing records go through update.
            return changed(getWritableDatabase().insert("readingRecord", null, values(record)));
        }

        public int update(ReadingRecord record) {
            // Returns 0 when no record exists for the pair.
            return (int) changed(getWritableDatabase().update("readingRecord", values(record), "userId = ? AND bookId = ?",
                    new String[]{record.getUserId(), record.getBookId()}));
        }
    }
}
