/*
 * A Parcelable holder for a video attachment, so it can be passed in an Intent or Bundle.
 * writeToParcel writes the five fields in one order and the Parcel constructor reads them back in
 * that same order; CREATOR is what Android uses to rebuild instances.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video attachment: its object ids, file size in bytes, length and cover image URL.
 */
public class AttVideo implements Parcelable {

    private String objectId;
    private String objectId2;
    private long fileLength;
    private long videoLength;
    private String coverUrl;

    /**
     * Empty constructor for building an attachment field by field with the setters.
     */
    public AttVideo() {
    }

    /**
     * Reads must follow writeToParcel exactly: string, string, long, long, string; a new field
     * must be added at the same place in both methods.
     */
    protected AttVideo(Parcel in) {
        objectId = in.readString();
        objectId2 = in.readString();
        fileLength = in.readLong();
        videoLength = in.readLong();
        coverUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(objectId2);
        dest.writeLong(fileLength);
        dest.writeLong(videoLength);
        dest.writeString(coverUrl);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    public static final Creator<AttVideo> CREATOR = new Creator<AttVideo>() {
        @Override
        public AttVideo createFromParcel(Parcel in) {
            return new AttVideo(in);
        }

        @Override
        public AttVideo[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new AttVideo[size];
        }
    };

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId2() {
        return objectId2;
    }

    public void setObjectId2(String objectId2) {
        this.objectId2 = objectId2;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
