/*
 * Carries a class's identifiers, title and share parameters between screens as an immutable
 * Parcelable. writeToParcel writes the five strings and then the nested CCShareParams, and the
 * Parcel constructor reads them back in that order. CCLiveReplayActivity reads it from the
 * "params" extra and uses its title and share parameters.
 */
package com.elnoren.mobile.classicalcourse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies a live class or its recording (user, room, live and record ids) with its title and
 * what is shared from it.
 */
public class CCParams implements Parcelable {

    private final String userId;
    private final String roomId;
    private final String liveId;
    private final String recordId;
    private final String title;
    private final CCShareParams shareParams;

    public CCParams(String userId, String roomId, String liveId, String recordId, String title, CCShareParams shareParams) {
        this.userId = userId;
        this.roomId = roomId;
        this.liveId = liveId;
        this.recordId = recordId;
        this.title = title;
        this.shareParams = shareParams;
    }

    protected CCParams(Parcel in) {
        // Java evaluates arguments left to right, so the five readString calls fill userId,
        // roomId, liveId, recordId and title in write order. Swapping two parameters of the main
        // constructor would swap the values read.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.<CCShareParams>readParcelable(CCShareParams.class.getClassLoader()));
    }

    public String getUserId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTitle() {
        return title;
    }

    public CCShareParams getShareParams() {
        return shareParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(roomId);
        dest.writeString(liveId);
        dest.writeString(recordId);
        dest.writeString(title);
        // writeParcelable also accepts null, which readParcelable returns as null, so shareParams
        // may be absent after a round trip.
        dest.writeParcelable(shareParams, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CCParams> CREATOR = new Creator<CCParams>() {
        @Override
        public CCParams createFromParcel(Parcel in) {
            return new CCParams(in);
        }

        @Override
        public CCParams[] newArray(int size) {
            return new CCParams[size];
        }
    };
}
