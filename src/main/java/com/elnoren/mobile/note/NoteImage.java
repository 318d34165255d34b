package com.elnoren.mobile.note;

/**
 * An image of a note or dynamic: the thumbnail URL with its size, or a local file not yet
 * uploaded, with the full size.
 */
public class NoteImage {

    /**
     * litimg, litWidth and litHeight describe the thumbnail.
     */
    private String litimg;
    /**
     * Set for a local file that has not been uploaded yet.
     */
    private String localPath;
    private int litWidth;
    private int litHeight;
    /**
     * width and height describe the full image; keep them apart from the thumbnail size when
     * scaling.
     */
    private int width;
    private int height;

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getLitWidth() {
        return litWidth;
    }

    public void setLitWidth(int litWidth) {
        this.litWidth = litWidth;
    }

    public int getLitHeight() {
        return litHeight;
    }

    public void setLitHeight(int litHeight) {
        this.litHeight = litHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
