/*
 * Loads reading records off the main thread and hands them back on it. Each request becomes a task
 * on one single-thread executor shared by all instances, so lookups run one at a time in
 * submission order. A task fills in an empty book id from calcId(), queries ReadingDataRepository
 * and posts the result to a Handler on the main looper. Requests with a null callback are dropped
 * before any work is queued.
 */
package com.elnoren.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadingRecordLoader {

    /**
     * Static and rebuilt by each constructor, always on the main looper, so tasks from any
     * instance post their results to the main thread.
     */
    private static Handler mHandler;
    /**
     * Application context, so queued tasks keep no reference to an activity.
     */
    private Context mContext;
    private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    public ReadingRecordLoader(Context context) {
        this.mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 加载阅读记录
     */
    public void loadReadingRecord(String userId, CBook book, ReadingRecordLoaderCallback callback) {
        if (callback == null) return;

        SERIAL_EXECUTOR.execute(new SingleRecordTask(userId, book, callback));
    }

    /**
     * 加载阅读记录
     */
    public void loadReadingRecords(String userId, List<CBook> books, ReadingRecordsLoaderCallback callback) {
        if (callback == null) return;

        SERIAL_EXECUTOR.execute(new MultiRecordTask(userId, books, callback));
    }

    private final class SingleRecordTask implements Runnable {
        String userId;
        CBook book;
        ReadingRecordLoaderCallback callback;

        SingleRecordTask(String userId, CBook book, ReadingRecordLoaderCallback callback) {
            this.userId = userId;
            this.book = book;
            this.callback = callback;
        }

        @Override
        public void run() {
            // calcId() fills an empty id, writing it into the caller's CBook; if the id is still
            // empty afterwards nothing is posted and the callback is never called.
            if (ObjectUtils.isEmpty(book.getId())) {
                book.setId(book.calcId());
            }

            if (!ObjectUtils.isEmpty(book.getId())) {
                final ReadingRecord readingRecord = ReadingDataRepository.getInstance(mContext).queryReadingRecord(userId, book.getId());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(userId, book, readingRecord);
                        }
                    }
                });
            }
        }
    }

    private final class MultiRecordTask implements Runnable {
        String userId;
        List<CBook> books;
        ReadingRecordsLoaderCallback callback;

        MultiRecordTask(String userId, List<CBook> books, ReadingRecordsLoaderCallback callback) {
            this.userId = userId;
            // Copies the list so later changes by the caller don't affect the task, though the
            // CBook objects are shared; a null list becomes empty and yields a callback with two
            // empty lists.
            this.books = new ArrayList<>();
            if (books != null) {
                this.books.addAll(books);
            }
            this.callback = callback;
        }

        @Override
        public void run() {
            final List<ReadingRecord> readingRecords = new ArrayList<>();
            for (CBook book : books) {
                if (ObjectUtils.isEmpty(book.getId())) {
                    book.setId(book.calcId());
                }
                // Books whose id stays empty are skipped, so readingRecords can be shorter than
                // books and its positions need not line up with them; the other records are added
                // in book order.
                if (!ObjectUtils.isEmpty(book.getId())) {
                    ReadingRecord readingRecord = ReadingDataRepository.getInstance(mContext).queryReadingRecord(userId, book.getId());
                    readingRecords.add(readingRecord);
                }
            }
            // Unlike the single-book task, this callback is always posted, even for an empty book
            // list.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onComplete(userId, books, readingRecords);
                    }
                }
            });
        }
    }

}
