/*
 * A course's id, name, image URL, teacherfactor and mirror flag, passed between screens as a
 * Parcelable or by Java serialization, and carried nested inside Clazz's parcel.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Course implements Parcelable, Serializable {
    public String id;
    public String name;
    public String imageurl;
    public String teacherfactor;
    public int isMirror;

    public Course() {
    }

    /**
     * Field order must match writeToParcel exactly: four strings first, then isMirror as an int.
     */
    protected Course(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageurl = in.readString();
        teacherfactor = in.readString();
        isMirror = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageurl);
        dest.writeString(teacherfactor);
        dest.writeInt(isMirror);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a Course from a parcel; Clazz's readParcelable goes through this creator for its
     * nested course.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
