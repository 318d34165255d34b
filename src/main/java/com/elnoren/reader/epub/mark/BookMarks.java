/*
 * Room entity for the bookMark table, with one column per field and uuid as the primary key;
 * BookMarkDaoImpl binds these fields by position and reads them by column name.
 */
package com.elnoren.reader.epub.mark;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A bookmark on a page (table bookMark); operation holds the ordinal of the pending sync step.
 */
@Entity(tableName = "bookMark")
public class BookMarks {

    /**
     * Stored by ordinal: DEFAULT (synced) 0, DELETE 1 (the server's deleted flag), MODIFY 2.
     */
    public enum OPERATION {
        /**
         * Order matters: rows keep the ordinal, so reordering or inserting constants changes the
         * meaning of stored values.
         */
        DEFAULT, DELETE, MODIFY
    }

    @PrimaryKey
    @NonNull
    private String uuid = "";
    private String bookId;
    private String userId;
    private String content;
    /**
     * Together with createTime, fileId sets the order of every bookmark list query: fileId
     * ascending, then newest first.
     */
    private int fileId;
    private int contentId;
    private int offset;
    private long createTime;
    private int version;
    /**
     * Compared against OPERATION ordinals; for example ReaderDao hides rows where this equals
     * DELETE's ordinal.
     */
    private int operation;

    @NonNull
    public String getUuid() {
        return uuid;
    }

    public void setUuid(@NonNull String uuid) {
        this.uuid = uuid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}
