/*
 * A Parcelable key made of a stream name and a vdoid. Equality and hashing treat every value that
 * StringUtils.isEmpty accepts as "", so such values match each other, and both methods agree on
 * which objects count as equal.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.fanzhou.util.StringUtils;

public class LiveId implements Parcelable {

    private String streamName;
    private String vdoid;

    public LiveId() {
    }

    /**
     * Example: (null, "v1") equals ("", "v1") because both names become "" first, but ("s", "v1")
     * does not equal ("s", "v2").
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LiveId) {
            String streamName1 = getStreamName();
            if (StringUtils.isEmpty(streamName1)) streamName1 = "";
            String streamName2 = ((LiveId) o).getStreamName();
            if (StringUtils.isEmpty(streamName2)) streamName2 = "";
            boolean streamNameEqual = StringUtils.isEqual(streamName1, streamName2);

            String vdoid1 = getVdoid();
            if (StringUtils.isEmpty(vdoid1)) vdoid1 = "";
            String vdoid2 = ((LiveId) o).getVdoid();
            if (StringUtils.isEmpty(vdoid2)) vdoid2 = "";
            boolean vdoidEqual = StringUtils.isEqual(vdoid1, vdoid2);

            return streamNameEqual && vdoidEqual;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Adds the two hashes, so an empty field adds 0. Swapped values such as ("a","b") and
        // ("b","a") share a hash but are not equal.
        return (StringUtils.isEmpty(streamName) ? 0 : streamName.hashCode()) + (StringUtils.isEmpty(vdoid) ? 0 : vdoid.hashCode());
    }

    /**
     * Reads fields in the same order that writeToParcel writes them; changing one order without
     * the other mixes up the two strings.
     */
    protected LiveId(Parcel in) {
        streamName = in.readString();
        vdoid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamName);
        dest.writeString(vdoid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveId> CREATOR = new Creator<LiveId>() {
        @Override
        public LiveId createFromParcel(Parcel in) {
            return new LiveId(in);
        }

        @Override
        public LiveId[] newArray(int size) {
            return new LiveId[size];
        }
    };

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getVdoid() {
        return vdoid;
    }

    public void setVdoid(String vdoid) {
        this.vdoid = vdoid;
    }
}
