/*
 * Receives ReadingRecordLoader.loadReadingRecords results on the main thread; records skip books
 * without an id, so they may not match books by index.
 */
package com.elnoren.reader;

import com.elnoren.reader.db.ReadingRecord;

import java.util.List;

public interface ReadingRecordsLoaderCallback {

    /**
     * 阅读记录加载完成
     */
    void onComplete(String userId, List<CBook> books, List<ReadingRecord> readingRecords);
}
