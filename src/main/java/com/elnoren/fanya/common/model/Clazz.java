/*
 * A class of a course, passed between screens as a Parcelable or by Java serialization. The parcel
 * holds id, bbsid, isthirdaq and the nested course, in that order.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Clazz implements Parcelable, Serializable {
    public String id;
    public String bbsid;
    public int isthirdaq;
    public Course course;

    public Clazz() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected Clazz(Parcel in) {
        id = in.readString();
        bbsid = in.readString();
        isthirdaq = in.readInt();
        // Course's class loader is needed to rebuild the nested Parcelable; a null course is
        // written as null and read back as null.
        course = in.readParcelable(Course.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bbsid);
        dest.writeInt(isthirdaq);
        dest.writeParcelable(course, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Clazz> CREATOR = new Creator<Clazz>() {
        @Override
        public Clazz createFromParcel(Parcel in) {
            return new Clazz(in);
        }

        @Override
        public Clazz[] newArray(int size) {
            return new Clazz[size];
        }
    };
}
