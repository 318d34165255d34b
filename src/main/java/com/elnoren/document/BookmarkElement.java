/*
 * A plain holder: the constructor copies its eight arguments into public fields, which callers can
 * also change directly. Getters cover only the ssid, page, title and update time.
 */
package com.elnoren.document;

/**
 * One bookmark of a PDG book: a page, given by its page type and number, in the book ssid.
 */
public class BookmarkElement {
    public String id;
    public String ssId;
    public int pageType;
    /**
     * pageType with pageNo and ssId is the triple that BookmarkManager.deleteBookmark matches on.
     */
    public int pageNo;
    public String bookmarkTitle;
    public String textContent;
    public long createTime;
    public long updateTime;

    public BookmarkElement(String id, String ssId, int pageType, int pageNo, String bookmarkTitle,
            String textContent, long createTime, long updateTime) {
        this.id = id;
        this.ssId = ssId;
        this.pageType = pageType;
        this.pageNo = pageNo;
        this.bookmarkTitle = bookmarkTitle;
        this.textContent = textContent;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public String getSsId() {
        return ssId;
    }

    public int getPageType() {
        return pageType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
