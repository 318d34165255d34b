/*
 * Database access for reading preferences and per-book reading records, keyed by user id and book
 * id. Loads return LiveData straight from the DAOs, queryReadingRecord is a direct synchronous
 * lookup, and each save wraps its work in an AsyncLoader whose LiveData carries a DbResult. Saves
 * query first and then insert or update, turning a non-positive count or a caught exception into
 * an error result instead of throwing.
 */
package com.elnoren.reader;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.elnoren.reader.db.CReaderDatabase;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.AsyncLoader;
import com.elnoren.reader.epub.DbResult;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ReadingDataRepository {

    private static volatile ReadingDataRepository instance;

    /**
     * Shared by every method; obtained once from CReaderDatabase with the application context.
     */
    private CReaderDatabase database;

    private ReadingDataRepository(Context context) {
        this.database = CReaderDatabase.getInstance(context.getApplicationContext());
    }

    /**
     * Double-checked lazy singleton on a volatile field; the first context supplied wins.
     */
    public static ReadingDataRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ReadingDataRepository.class) {
                if (instance == null) {
                    instance = new ReadingDataRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 阅读配置
     */
    public LiveData<Preference> loadPreference(@NonNull String userId) {
        return this.database.preferenceDao().load(userId);
    }

    /**
     * 保存阅读配置
     */
    public LiveData<DbResult<Boolean>> savePreference(Preference preference) {
        // computeResult picks insert or update by whether a preference already exists for the user
        // id; a positive insert return or update count is success, anything else gives an error
        // result with false.
        AsyncLoader<Preference, Boolean> loader = new AsyncLoader<Preference, Boolean>() {
            @NonNull
            @Override
            protected DbResult<Boolean> computeResult(Preference preference) {
                DbResult<Boolean> dbResult;
                try {
                    Preference result = database.preferenceDao().query(preference.getUserId());
                    if (result == null) {
                        long insertCount = database.preferenceDao().insert(preference);
                        if (insertCount > 0) {
                            dbResult = DbResult.success(true);
                        } else {
                            dbResult = DbResult.error("保存失败", false);
                        }
                    } else {
                        int updateCount = database.preferenceDao().update(preference);
                        if (updateCount > 0) {
                            dbResult = DbResult.success(true);
                        } else {
                            dbResult = DbResult.error("更新失败", false);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    dbResult = DbResult.error(e.getMessage(), false);
                }
                return dbResult;
            }
        };
        return loader.load(preference);
    }

    /**
     * Unlike savePreference, leaves the insert-or-update choice to the DAO's save() and treats
     * only a positive count as success.
     */
    public LiveData<DbResult<Boolean>> insertPreference(Preference preference) {
        AsyncLoader<Preference, Boolean> loader = new AsyncLoader<Preference, Boolean>() {
            @NonNull
            @Override
            protected DbResult<Boolean> computeResult(Preference preference) {
                DbResult<Boolean> dbResult;
                try {
                    int updateCount = database.preferenceDao().save(preference);
                    if (updateCount > 0) {
                        dbResult = DbResult.success(true);
                    } else {
                        dbResult = DbResult.error("保存失败", false);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    dbResult = DbResult.error(e.getMessage(), false);
                }
                return dbResult;
            }
        };
        return loader.load(preference);
    }

    /**
     * 阅读记录
     */
    public LiveData<ReadingRecord> loadReadingRecord(@NonNull String userId, @NonNull String bookId) {
        return this.database.readingRecordDao().load(userId, bookId);
    }

    /**
     * Synchronous, unlike loadReadingRecord; ReadingRecordLoader calls it from its background
     * executor.
     */
    public ReadingRecord queryReadingRecord(@NonNull String userId, @NonNull String bookId) {
        return this.database.readingRecordDao().query(userId, bookId);
    }

    public LiveData<DbResult<Boolean>> saveReadingRecord(ReadingRecord readingRecord) {
        AsyncLoader<ReadingRecord, Boolean> loader = new AsyncLoader<ReadingRecord, Boolean>() {
            @NonNull
            @Override
            protected DbResult<Boolean> computeResult(ReadingRecord readingRecord) {
                DbResult<Boolean> dbResult;
                try {
                    // The existing record for this user and book pair decides between insert and
                    // update.
                    ReadingRecord result = database.readingRecordDao().query(readingRecord.getUserId(), readingRecord.getBookId());
                    if (result == null) {
                        long insertCount = database.readingRecordDao().insert(readingRecord);
                        if (insertCount > 0) {
                            dbResult = DbResult.success(true);
                        } else {
                            dbResult = DbResult.error("保存失败", false);
                        }
                    } else {
                        // A zero in either the page number or the page count makes the update keep
                        // the stored position: incoming 0 of 300 over a stored 42 of 300 is saved
                        // as 42 of 300. Both fields are copied even if only one is zero, and the
                        // caller's object is changed in place.
                        if (readingRecord.getPageNumber() == 0 || readingRecord.getPageCount() == 0) {
                            readingRecord.setPageNumber(result.getPageNumber());
                            readingRecord.setPageCount(result.getPageCount());
                        }
                        int updateCount = database.readingRecordDao().update(readingRecord);
                        if (updateCount > 0) {
                            dbResult = DbResult.success(true);
                        } else {
                            dbResult = DbResult.error("更新失败", false);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    dbResult = DbResult.error(e.getMessage(), false);
                }
                return dbResult;
            }
        };
        return loader.load(readingRecord);
    }

}
