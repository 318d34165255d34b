/*
 * Carries a preview page's two permission flags through an Android Parcel so they can ride in an
 * Intent or Bundle. CREATOR rebuilds an instance through the protected constructor.
 */
package com.fanzhou.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How an image preview page may be used: edit and showOpt are 1 when allowed.
 */
public class PreviewConfig implements Parcelable {

    private int edit;
    private int showOpt;

    /**
     * Both flags start at 0, so a new config allows neither edit nor showOpt until they are set.
     */
    public PreviewConfig() {
    }

    /**
     * Reads in the same order writeToParcel writes, edit then showOpt. Changing one order without
     * the other would swap the two values.
     */
    protected PreviewConfig(Parcel in) {
        edit = in.readInt();
        showOpt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(edit);
        dest.writeInt(showOpt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewConfig> CREATOR = new Creator<PreviewConfig>() {
        @Override
        public PreviewConfig createFromParcel(Parcel in) {
            return new PreviewConfig(in);
        }

        @Override
        public PreviewConfig[] newArray(int size) {
            return new PreviewConfig[size];
        }
    };

    public int getEdit() {
        return edit;
    }

    public void setEdit(int edit) {
        this.edit = edit;
    }

    public int getShowOpt() {
        return showOpt;
    }

    public void setShowOpt(int showOpt) {
        this.showOpt = showOpt;
    }
}
