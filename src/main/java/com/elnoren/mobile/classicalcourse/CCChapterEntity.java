/*
 * A mutable bean for one chapter download, with getters and setters for every field, a parcel form
 * for passing it between components, and getTag as the key of its download. The parcel carries
 * nineteen fields in one fixed order; selected is not among them, so it is always false on the
 * receiving side.
 */
package com.elnoren.mobile.classicalcourse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter of a classical course as stored for download: ids of its recording, names, and
 * download state (status as the ordinal of okdownload's StatusUtil.Status, sizes in bytes, file).
 */
public class CCChapterEntity implements Parcelable {
    /**
     * This chapter's own key; joined with courseId it forms getTag.
     */
    private int id;
    private int courseId;
    private String liveId;
    private String recordId;
    private String roomId;
    private String teacher;
    private String classify;
    private String timeStamp;
    private String chapterName;
    /**
     * Kept as an int so it survives the parcel; a stored ordinal changes meaning if the enum's
     * constants are reordered.
     */
    private int downloadStatus;
    private int chapterIndex;
    /**
     * Bytes done are held as an int, so the value cannot go past Integer.MAX_VALUE (about 2 GiB),
     * a narrower range than totalSize's long.
     */
    private int currentSize;
    private long totalSize;
    private String filePath;
    private String courseName;
    private String share;
    private String expiryTime;
    private int startDownload;
    private String downloadUrl;
    /**
     * Not written to the parcel, so it resets to false after a round trip.
     */
    private boolean selected;

    public CCChapterEntity() {
    }

    /**
     * Mirrors writeToParcel one field at a time, including the types: currentSize is read with
     * readInt and totalSize with readLong. A mismatch in order or type misreads every later field.
     */
    protected CCChapterEntity(Parcel in) {
        id = in.readInt();
        courseId = in.readInt();
        liveId = in.readString();
        recordId = in.readString();
        roomId = in.readString();
        teacher = in.readString();
        classify = in.readString();
        timeStamp = in.readString();
        chapterName = in.readString();
        downloadStatus = in.readInt();
        chapterIndex = in.readInt();
        currentSize = in.readInt();
        totalSize = in.readLong();
        filePath = in.readString();
        courseName = in.readString();
        share = in.readString();
        expiryTime = in.readString();
        startDownload = in.readInt();
        downloadUrl = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public int getStartDownload() {
        return startDownload;
    }

    public void setStartDownload(int startDownload) {
        this.startDownload = startDownload;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Names the chapter's download: its course and its own id.
     */
    public String getTag() {
        // Joins two ints with an underscore; e.g. courseId 12 and id 3 give "12_3". Neither int
        // can contain an underscore, so different pairs always give different tags.
        return courseId + "_" + id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor: a field added here must be
        // read there at the same position and with the same type.
        dest.writeInt(id);
        dest.writeInt(courseId);
        dest.writeString(liveId);
        dest.writeString(recordId);
        dest.writeString(roomId);
        dest.writeString(teacher);
        dest.writeString(classify);
        dest.writeString(timeStamp);
        dest.writeString(chapterName);
        dest.writeInt(downloadStatus);
        dest.writeInt(chapterIndex);
        dest.writeInt(currentSize);
        dest.writeLong(totalSize);
        dest.writeString(filePath);
        dest.writeString(courseName);
        dest.writeString(share);
        dest.writeString(expiryTime);
        dest.writeInt(startDownload);
        dest.writeString(downloadUrl);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Lets the platform rebuild entities from a parcel, e.g. from an intent extra or a parcelable
     * list.
     */
    public static final Creator<CCChapterEntity> CREATOR = new Creator<CCChapterEntity>() {
        @Override
        public CCChapterEntity createFromParcel(Parcel in) {
            return new CCChapterEntity(in);
        }

        @Override
        public CCChapterEntity[] newArray(int size) {
            return new CCChapterEntity[size];
        }
    };
}
