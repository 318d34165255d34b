/*
 * Carries a notice between Android components as a Parcelable. The public constructor sets id,
 * title and content, and the tag stays null until setTag. writeToParcel and the Parcel constructor
 * must keep the same field order: id, title, content, tag. Only id and tag can be read back
 * through getters.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice or topic carried as an attachment: its id, title and content, and a tag telling where
 * it comes from (e.g. "topicDiscuss").
 */
public class AttNotice implements Parcelable {

    private int id;
    private String title;
    private String content;
    private String tag;

    /**
     * The tag is not set here and stays null until setTag is called.
     */
    public AttNotice(int id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    protected AttNotice(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        // The fourth read must match the fourth write; Parcel's string methods carry null values
        // through unchanged.
        tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttNotice> CREATOR = new Creator<AttNotice>() {
        @Override
        public AttNotice createFromParcel(Parcel in) {
            return new AttNotice(in);
        }

        @Override
        public AttNotice[] newArray(int size) {
            return new AttNotice[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
