package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {
    private int attachmentType;

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        attachmentType = in.readInt();
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attachmentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
