/*
 * Holds one book's id, format, file path, title and unzip path, and moves them across a Parcel in
 * a fixed field order. calcId derives an id from the file but does not store it.
 */
package com.elnoren.reader;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reader.util.FileDigest;

import java.io.File;

/**
 * A book to open: its file, format and title; the id is the MD5 of the file's start.
 */
public class CBook implements Parcelable {
    private String id;
    private BookFormat format;
    private String path;
    private String title;
    private String unzipPath;

    public CBook() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    protected CBook(Parcel in) {
        id = in.readString();
        // BookFormat is itself Parcelable, so it is read back with its own class loader.
        format = in.readParcelable(BookFormat.class.getClassLoader());
        path = in.readString();
        title = in.readString();
        unzipPath = in.readString();
    }

    /**
     * The id EpubLoader gives the book: MD5 of the file's first 4 MB, null when it cannot be read.
     */
    public String calcId() {
        // 4096 * 1024 = 4,194,304 bytes. Returns null without touching the disk when path is null,
        // and the result must be passed to setId to be kept.
        return path == null ? null : FileDigest.md5(new File(path), 4096 * 1024);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BookFormat getFormat() {
        return format;
    }

    public void setFormat(BookFormat format) {
        this.format = format;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(format, flags);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(unzipPath);
    }

    /**
     * Used by Parcel to rebuild CBook objects; newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<CBook> CREATOR = new Creator<CBook>() {
        @Override
        public CBook createFromParcel(Parcel source) {
            return new CBook(source);
        }

        @Override
        public CBook[] newArray(int size) {
            return new CBook[size];
        }
    };
}
