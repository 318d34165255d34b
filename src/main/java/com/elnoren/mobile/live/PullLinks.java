/*
 * A Parcelable with no fields. It writes nothing and reads nothing, so only its type survives
 * parcelling. Any field added later must be written and read in the same order on both sides.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The pull (playback) links of a live.
 */
public class PullLinks implements Parcelable {

    public PullLinks() {
    }

    protected PullLinks(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PullLinks> CREATOR = new Creator<PullLinks>() {
        @Override
        public PullLinks createFromParcel(Parcel in) {
            return new PullLinks(in);
        }

        @Override
        public PullLinks[] newArray(int size) {
            return new PullLinks[size];
        }
    };
}
