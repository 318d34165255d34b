/*
 * A Parcelable with no fields: writing adds nothing to the parcel and reading takes nothing, so an
 * instance that crosses a parcel comes back as a fresh empty object.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat group attached to a selection of people.
 */
public class AttChatGroup implements Parcelable {

    public AttChatGroup() {
    }

    /**
     * Reads nothing to match writeToParcel, which writes nothing; a field added later needs both
     * methods updated in the same order.
     */
    protected AttChatGroup(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttChatGroup> CREATOR = new Creator<AttChatGroup>() {
        @Override
        public AttChatGroup createFromParcel(Parcel source) {
            return new AttChatGroup(source);
        }

        @Override
        public AttChatGroup[] newArray(int size) {
            return new AttChatGroup[size];
        }
    };
}
