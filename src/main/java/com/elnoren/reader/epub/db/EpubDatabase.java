/*
 * Room database over the bookMark and note tables, opened once per process through a lazily built
 * singleton that hands out the two DAOs.
 */
package com.elnoren.reader.epub.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

/**
 * Version 1, and buildDatabase registers no Migration, so raising the version needs one added to
 * the builder or opening fails.
 */
@Database(entities = {BookMarks.class, PageMark.class},
        version = 1,
        exportSchema = false /*禁止导出schem信息*/)
public abstract class EpubDatabase extends RoomDatabase {
    // File name of the database in the app's database directory.
    private static final String DATABASE_NAME = "creader_epub.db";

    // Volatile so a read outside the lock sees a fully built instance.
    private static volatile EpubDatabase instance;

    static synchronized EpubDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (EpubDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding whatever
                    // short-lived context the first caller passed.
                    instance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private static EpubDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context,
                EpubDatabase.class,
                DATABASE_NAME)
                /*if allow all queries on main thread*/
                .allowMainThreadQueries()
                .build();
    }

    public abstract BookMarkDao getBookMarkDao();

    public abstract NoteDao getNoteDao();


    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };
}
