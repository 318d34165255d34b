/*
 * Holds one downloaded course's fields and moves them between components as a Parcelable: the
 * Parcel constructor reads exactly the values writeToParcel writes, in the same order, and CREATOR
 * rebuilds instances from a Parcel. CCDownloadService stamps the download's time stamp onto it
 * before saving it to the course store, whose eight CourseTable columns match these fields by
 * name.
 */
package com.elnoren.mobile.classicalcourse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A classical course as stored for its downloads: names, cover, chapter count, expiry and the
 * server time of the download.
 */
public class CCCourseInfoEntity implements Parcelable {
    private int id;
    private String classify;
    private String courseName;
    private String coverImg;
    private int chapterCount;
    private String expiryTime;
    private String timeStamp;
    private String share;
    private String remainingTime;

    /**
     * Leaves every field at 0 or null for the setters to fill.
     */
    public CCCourseInfoEntity() {
    }

    /**
     * Reads in writeToParcel's order: int id, three strings, int chapterCount, then three more
     * strings. Reading out of order would shift every later field; for example, classify would
     * receive the course name.
     */
    protected CCCourseInfoEntity(Parcel in) {
        id = in.readInt();
        classify = in.readString();
        courseName = in.readString();
        coverImg = in.readString();
        chapterCount = in.readInt();
        expiryTime = in.readString();
        timeStamp = in.readString();
        share = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * CCDownloadService sets this from the intent's "time_stamp" extra before it saves the course.
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field, so a field added here
        // needs the same position there.
        dest.writeInt(id);
        dest.writeString(classify);
        dest.writeString(courseName);
        dest.writeString(coverImg);
        dest.writeInt(chapterCount);
        dest.writeString(expiryTime);
        dest.writeString(timeStamp);
        dest.writeString(share);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * The platform uses this to rebuild the entity from a Parcel, as when CCDownloadService reads
     * the "course_info" extra with getParcelableExtra.
     */
    public static final Creator<CCCourseInfoEntity> CREATOR = new Creator<CCCourseInfoEntity>() {
        @Override
        public CCCourseInfoEntity createFromParcel(Parcel in) {
            return new CCCourseInfoEntity(in);
        }

        @Override
        public CCCourseInfoEntity[] newArray(int size) {
            return new CCCourseInfoEntity[size];
        }
    };
}
