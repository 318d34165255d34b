/*
 * Forwards each bookmark and page mark call to the DAOs of one shared EpubDatabase. Reads either
 * leave out rows marked deleted, by passing the DELETE ordinal, or return all rows.
 */
package com.elnoren.reader.epub.db;

import android.content.Context;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.List;

/**
 * The reader's access to the mark database: bookmarks and page marks of a book, those marked
 * deleted kept until the server has them.
 */
public class ReaderDao {
    /**
     * volatile so that a thread skipping the lock sees a fully constructed instance.
     */
    private static volatile ReaderDao instance;

    private final EpubDatabase database;

    private ReaderDao(Context context) {
        database = EpubDatabase.getInstance(context);
    }

    public static ReaderDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ReaderDao.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton does not hold on to an
                    // activity.
                    instance = new ReaderDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public long saveBookmark(BookMarks bookMarks) {
        return database.getBookMarkDao().insertOrReplaceBookMark(bookMarks);
    }

    /**
     * Unlike saveBookmark, this throws when the uuid already exists.
     */
    public long insertBookmark(BookMarks bookMarks) {
        return database.getBookMarkDao().insertBookMark(bookMarks);
    }

    public int updateBookmark(BookMarks bookMarks) {
        return database.getBookMarkDao().updateBookMark(bookMarks);
    }

    /**
     * Deletes by uuid alone; the other fields of the bookmark are ignored.
     */
    public int removeBookmark(BookMarks bookMarks) {
        return database.getBookMarkDao().removeBookMark(bookMarks);
    }

    /**
     * Removes the row outright rather than marking it deleted; both bookId and uuid must match.
     */
    public int deleteByUuid(String bookId, String uuid) {
        return database.getBookMarkDao().deleteBookMark(bookId, uuid);
    }

    /**
     * Includes bookmarks marked deleted.
     */
    public List<BookMarks> getAllBookmarks(String bookId) {
        return database.getBookMarkDao().getBookMarks(bookId);
    }

    /**
     * The bookmarks not marked deleted.
     */
    public List<BookMarks> getBookmarks(String bookId) {
        return database.getBookMarkDao().getBookMarksByOperationNot(bookId, BookMarks.OPERATION.DELETE.ordinal());
    }

    public long insertPageMark(PageMark pageMark) {
        return database.getNoteDao().insertOrReplaceNote(pageMark);
    }

    public int updatePageMark(PageMark pageMark) {
        return database.getNoteDao().updateNote(pageMark);
    }

    public int deletePageMark(String bookId, String uuid) {
        return database.getNoteDao().deleteNote(bookId, uuid);
    }

    public List<PageMark> getPageMarks(String bookId) {
        return database.getNoteDao().getNotesByOperationNot(bookId, PageMark.OPERATION.DELETE.ordinal());
    }

    public List<PageMark> getAllPageMarks(String bookId) {
        // -1 matches no OPERATION ordinal, so rows of every operation come back, deleted ones
        // included.
        return database.getNoteDao().getNotesByOperationNot(bookId, -1);
    }
}
