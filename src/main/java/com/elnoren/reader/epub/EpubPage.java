/*
 * Plain holder for one page: its type, chapter reference, index, native page info, rendered bitmap
 * and bookmark flag. Each is read and written through a getter and setter, with no checks.
 */
package com.elnoren.reader.epub;

import android.graphics.Bitmap;

import com.elnoren.reader.epub.nativeapi.PageInfo;

/**
 * POJO class for a page.
 *
 */
public class EpubPage {

    /**
     * No default is set, so getPageType returns null until setPageType is called.
     */
    public enum PageType {
        PAGE,
        FILE;
    }

    private PageType pageType;
    private ChapterRef data;
    private int pageIndex;
    private PageInfo pageInfo;
    private Bitmap bitmap;

    private boolean bookmarked;

    public PageType getPageType() {
        return pageType;
    }

    public void setPageType(PageType pType) {
        pageType = pType;
    }

    public ChapterRef getData() {
        return data;
    }

    public void setData(ChapterRef pData) {
        data = pData;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pPageIndex) {
        pageIndex = pPageIndex;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pPageInfo) {
        pageInfo = pPageInfo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Stores the reference as given; the bitmap is neither copied nor recycled here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean pBookmarked) {
        this.bookmarked = pBookmarked;
    }
}
