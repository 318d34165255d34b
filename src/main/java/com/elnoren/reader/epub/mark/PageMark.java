/*
 * Room entity for the note table that can also pass between Android components as a Parcelable.
 * The stored columns match the bind and cursor order in NoteDaoImpl. The parcel carries the same
 * seventeen fields in one fixed order, written by writeToParcel and read back by the Parcel
 * constructor, while the marking flag lives only in memory. The two ends of a range are kept as
 * parallel fields, the end set with a 2 suffix.
 */
package com.elnoren.reader.epub.mark;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * An underline or note over a text range (table note): from fileId/contentId/offset to
 * fileId2/contentId2/offset2; operation holds the ordinal of the pending sync step.
 */
@Entity(tableName = "note")
public class PageMark implements Parcelable {

    /**
     * Stored by ordinal, as in BookMarks: DEFAULT 0, DELETE 1, MODIFY 2.
     */
    public enum OPERATION {
        /**
         * Rows keep the ordinal, so reordering constants or adding one before MODIFY changes what
         * stored values mean.
         */
        DEFAULT, DELETE, MODIFY
    }

    @PrimaryKey
    @NonNull
    private String uuid = "";
    private String bookId;
    private String userId;
    private String content;
    private int fileId;
    private int fileId2;
    private int contentId;
    private int contentId2;
    private int offset;
    private int offset2;
    private int type;
    private long createTime;
    /**
     * Kept alongside createTime; the queries order by createTime only.
     */
    private long modifyTime;
    private String mark;
    private String noteId;
    private int version;
    private int operation;
    /**
     * True while the user is still drawing this mark; never stored.
     */
    @Ignore
    private boolean marking;

    /**
     * Used by Room and by the query in NoteDaoImpl, which fills the fields through setters.
     */
    public PageMark() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value. marking is not in the parcel, so a rebuilt mark always starts with marking
     * false.
     */
    protected PageMark(Parcel in) {
        uuid = in.readString();
        bookId = in.readString();
        userId = in.readString();
        content = in.readString();
        fileId = in.readInt();
        fileId2 = in.readInt();
        contentId = in.readInt();
        contentId2 = in.readInt();
        offset = in.readInt();
        offset2 = in.readInt();
        type = in.readInt();
        // The two times are longs and must be read with readLong to stay aligned with writeLong.
        createTime = in.readLong();
        modifyTime = in.readLong();
        mark = in.readString();
        noteId = in.readString();
        version = in.readInt();
        operation = in.readInt();
    }

    public boolean isMarking() {
        return marking;
    }

    public void setMarking(boolean marking) {
        this.marking = marking;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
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

    public int getFileId2() {
        return fileId2;
    }

    public void setFileId2(int fileId2) {
        this.fileId2 = fileId2;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentId2() {
        return contentId2;
    }

    public void setContentId2(int contentId2) {
        this.contentId2 = contentId2;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset2() {
        return offset2;
    }

    public void setOffset2(int offset2) {
        this.offset2 = offset2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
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

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The order here defines the parcel layout; adding a field means adding it at the same
     * position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(bookId);
        dest.writeString(userId);
        dest.writeString(content);
        dest.writeInt(fileId);
        dest.writeInt(fileId2);
        dest.writeInt(contentId);
        dest.writeInt(contentId2);
        dest.writeInt(offset);
        dest.writeInt(offset2);
        dest.writeInt(type);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        // mark and noteId may be null; writeString accepts null and readString returns it as null.
        dest.writeString(mark);
        dest.writeString(noteId);
        dest.writeInt(version);
        dest.writeInt(operation);
    }

    /**
     * Required by Parcelable to rebuild a PageMark from a parcel and to create typed arrays of
     * them.
     */
    public static final Creator<PageMark> CREATOR = new Creator<PageMark>() {
        @Override
        public PageMark createFromParcel(Parcel source) {
            return new PageMark(source);
        }

        @Override
        public PageMark[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new PageMark[size];
        }
    };
}
