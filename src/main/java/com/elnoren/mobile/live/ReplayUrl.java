/*
 * A Parcelable with no fields. writeToParcel and the Parcel constructor both do nothing, so only
 * its type survives parcelling. Any field added later must be written and read in the same order
 * on both sides.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The replay (download) link of a finished live.
 */
public class ReplayUrl implements Parcelable {

    public ReplayUrl() {
    }

    protected ReplayUrl(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReplayUrl> CREATOR = new Creator<ReplayUrl>() {
        @Override
        public ReplayUrl createFromParcel(Parcel in) {
            return new ReplayUrl(in);
        }

        @Override
        public ReplayUrl[] newArray(int size) {
            return new ReplayUrl[size];
        }
    };
}
