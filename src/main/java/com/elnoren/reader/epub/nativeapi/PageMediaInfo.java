package com.elnoren.reader.epub.nativeapi;

/**
 * The box of an image on a page, in dp.
 */
public class PageMediaInfo {
    /**
     * The getters return these public fields unchanged, so either can be read.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
