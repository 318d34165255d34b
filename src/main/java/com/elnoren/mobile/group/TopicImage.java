/*
 * Carries one topic image's full and thumbnail addresses and their pixel sizes, plus an optional
 * PreviewConfig, across Android parcels. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a parcel is read back strictly in the order it was written.
 * CREATOR rebuilds items through that constructor.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.fanzhou.common.PreviewConfig;

/**
 * An image of a topic: its full URL and size, and its thumbnail URL and size.
 */
public class TopicImage implements Parcelable {
    private String imgUrl;
    private String litimg;
    private int width;
    private int height;
    private int litWidth;
    private int litHeight;
    private PreviewConfig config;

    public TopicImage() {
    }

    /**
     * Reads the seven fields in exactly the order writeToParcel writes them. Adding, removing or
     * moving a field on only one side shifts every later read.
     */
    protected TopicImage(Parcel in) {
        imgUrl = in.readString();
        litimg = in.readString();
        width = in.readInt();
        height = in.readInt();
        litWidth = in.readInt();
        litHeight = in.readInt();
        // Passing PreviewConfig's class loader lets the nested Parcelable be found. A null config
        // written by writeParcelable reads back as null.
        config = in.readParcelable(PreviewConfig.class.getClassLoader());
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setConfig(PreviewConfig config) {
        this.config = config;
    }

    public String getLitimg() {
        return litimg;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLitWidth() {
        return litWidth;
    }

    public int getLitHeight() {
        return litHeight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(litimg);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(litWidth);
        dest.writeInt(litHeight);
        dest.writeParcelable(config, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicImage> CREATOR = new Creator<TopicImage>() {
        @Override
        public TopicImage createFromParcel(Parcel in) {
            return new TopicImage(in);
        }

        @Override
        public TopicImage[] newArray(int size) {
            return new TopicImage[size];
        }
    };
}
