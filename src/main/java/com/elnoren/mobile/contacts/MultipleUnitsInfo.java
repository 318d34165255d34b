/*
 * Holds a unit's fid and name and can pass through a Parcel; ContactRepository builds per-unit
 * URLs and SharedPrefs keys from the fid.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class MultipleUnitsInfo implements Parcelable {

    private String fid;
    private String name;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fid);
        dest.writeString(this.name);
    }

    public MultipleUnitsInfo() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, fid then name; changing one order
     * without the other swaps the two values.
     */
    protected MultipleUnitsInfo(Parcel in) {
        this.fid = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<MultipleUnitsInfo> CREATOR = new Parcelable.Creator<MultipleUnitsInfo>() {
        @Override
        public MultipleUnitsInfo createFromParcel(Parcel source) {
            return new MultipleUnitsInfo(source);
        }

        @Override
        public MultipleUnitsInfo[] newArray(int size) {
            return new MultipleUnitsInfo[size];
        }
    };
}
