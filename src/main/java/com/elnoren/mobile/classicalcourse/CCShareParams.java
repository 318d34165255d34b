/*
 * Holds the four share values immutably and carries them across Parcels; CCParams nests one, and
 * CCLiveReplayActivity passes it to CCSharePopup.
 */
package com.elnoren.mobile.classicalcourse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the share popup shares: title, text, cover (image URL or drawable name) and web link.
 */
public class CCShareParams implements Parcelable {

    private final String title;
    private final String content;
    private final String cover;
    private final String webUrl;

    public CCShareParams(String title, String content, String cover, String webUrl) {
        this.title = title;
        this.content = content;
        this.cover = cover;
        this.webUrl = webUrl;
    }

    protected CCShareParams(Parcel in) {
        // Reads title, content, cover and webUrl in the order writeToParcel writes them, relying
        // on left-to-right argument evaluation. Reordering either side mixes the fields up; for
        // example, the cover would land in content.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(cover);
        dest.writeString(webUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are inside, so 0.
        return 0;
    }

    public static final Creator<CCShareParams> CREATOR = new Creator<CCShareParams>() {
        @Override
        public CCShareParams createFromParcel(Parcel in) {
            return new CCShareParams(in);
        }

        @Override
        public CCShareParams[] newArray(int size) {
            return new CCShareParams[size];
        }
    };
}
