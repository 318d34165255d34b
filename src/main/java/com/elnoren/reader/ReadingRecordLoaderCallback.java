/*
 * Receives the result of ReadingRecordLoader.loadReadingRecord on the main thread, with the same
 * user id and book that were passed in.
 */
package com.elnoren.reader;

import com.elnoren.reader.db.ReadingRecord;

public interface ReadingRecordLoaderCallback {

    /**
     * 阅读记录加载完成
     */
    void onComplete(String userId, CBook book, ReadingRecord readingRecord);
}
