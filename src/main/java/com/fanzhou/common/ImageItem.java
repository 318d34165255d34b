/*
 * Holds one image picked for upload and can travel as a Parcelable or a Serializable.
 * writeToParcel and the Parcel constructor write and read the same five fields in the same order.
 * CREATOR lets Android rebuild the item, or an array of items, from a parcel.
 */
package com.fanzhou.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An image picked for upload: a local file (imagePath, thumbnailPath) or one already on the
 * server (fromServer, imgUrl), with the preview's result for it.
 */
public class ImageItem implements Serializable, Parcelable {

    private PreviewResult result;
    private boolean fromServer;
    private String imgUrl;
    private String imagePath;
    private String thumbnailPath;

    public ImageItem() {
    }

    /**
     * Reads must follow the write order exactly: result, the fromServer byte, imgUrl, imagePath,
     * thumbnailPath; any change to one side needs the same change to the other.
     */
    protected ImageItem(Parcel in) {
        // result travels through Java serialization inside the parcel.
        result = (PreviewResult) in.readSerializable();
        // The boolean is stored as one byte; any nonzero value reads back as true.
        fromServer = in.readByte() != 0;
        imgUrl = in.readString();
        imagePath = in.readString();
        thumbnailPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(result);
        // Written as 1 for true and 0 for false.
        dest.writeByte((byte) (fromServer ? 1 : 0));
        dest.writeString(imgUrl);
        dest.writeString(imagePath);
        dest.writeString(thumbnailPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    public PreviewResult getResult() {
        return result;
    }

    public void setResult(PreviewResult result) {
        this.result = result;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
