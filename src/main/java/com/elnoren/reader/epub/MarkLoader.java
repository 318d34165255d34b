/*
 * Reads a book's marks from ReaderDao on an AsyncLoader and hands the result back as LiveData.
 * Each public method picks one of four kinds: live bookmarks, all bookmarks, live page marks or
 * all page marks. All four share load. Every call builds a new loader, so each observer gets its
 * own load.
 */
package com.elnoren.reader.epub;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.elnoren.reader.epub.db.ReaderDao;

/**
 * Loads a book's marks from the mark database: its bookmarks for the bookmark list and its
 * underlines and notes for the pages and the note list (the live ones), and all of either kind
 * before a sync.
 */
public class MarkLoader {
    /**
     * Selects which DAO query load runs. Only these four values are ever passed in.
     */
    private static final int BOOKMARKS = 0, PAGE_MARKS = 1, ALL_PAGE_MARKS = 2, ALL_BOOKMARKS = 3;

    /**
     * Builds a loader whose computeResult fills a fresh ReaderMarks. Only the list matching the
     * kind is set; the other keeps whatever ReaderMarks starts with.
     */
    private LiveData<DbResult<ReaderMarks>> load(final Application app, String bookId, final int kind) {
        AsyncLoader<String, ReaderMarks> loader = new AsyncLoader<String, ReaderMarks>() {
            @NonNull
            @Override
            protected DbResult<ReaderMarks> computeResult(String bookId) {
                try {
                    // Fetched inside computeResult, so the database is opened and queried within
                    // the loader's work.
                    ReaderDao dao = ReaderDao.getInstance(app);
                    ReaderMarks marks = new ReaderMarks();
                    if (kind == BOOKMARKS) {
                        marks.setBookMarks(dao.getBookmarks(bookId));
                    } else if (kind == ALL_BOOKMARKS) {
                        marks.setBookMarks(dao.getAllBookmarks(bookId));
                    } else {
                        // PAGE_MARKS selects the live page marks; ALL_PAGE_MARKS, the only other
                        // value reaching this branch, selects all of them.
                        marks.setPageMarks(kind == PAGE_MARKS ? dao.getPageMarks(bookId) : dao.getAllPageMarks(bookId));
                    }
                    // A query that returns normally always yields SUCCESS, even when the lists are
                    // empty.
                    return DbResult.success(marks);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception turns into an ERROR result with its message and null data, so
                    // observers see the failure instead of a crash.
                    return DbResult.error(e.getMessage(), null);
                }
            }
        };
        // The book id given here is the one computeResult receives as its parameter.
        return loader.load(bookId);
    }

    public LiveData<DbResult<ReaderMarks>> loadBookmarks(Application app, String bookId) {
        return load(app, bookId, BOOKMARKS);
    }

    public LiveData<DbResult<ReaderMarks>> loadPageMarks(Application app, String bookId) {
        return load(app, bookId, PAGE_MARKS);
    }

    public LiveData<DbResult<ReaderMarks>> loadAllPageMarks(Application app, String bookId) {
        return load(app, bookId, ALL_PAGE_MARKS);
    }

    public LiveData<DbResult<ReaderMarks>> loadAllBookmarks(Application app, String bookId) {
        return load(app, bookId, ALL_BOOKMARKS);
    }
}
