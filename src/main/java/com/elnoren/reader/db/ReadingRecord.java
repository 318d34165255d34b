/*
 * Holds one saved reading position as a plain mutable bean, built either empty and filled through
 * the setters or all at once through the five-argument constructor. No field is checked:
 * pageNumber is not compared with pageCount, and mark is kept as text, not parsed.
 */
package com.elnoren.reader.db;

/**
 * Where a user stopped in a book: page number and count, and the position as a JSON Bookmark.
 */
public class ReadingRecord {
    private String userId;
    private String bookId;
    private int pageNumber;
    private int pageCount;
    private String mark;

    /**
     * Leaves the strings null and the page fields at 0 until the setters fill them.
     */
    public ReadingRecord() {
    }

    /**
     * Stores each argument as given, in declaration order.
     */
    public ReadingRecord(String userId, String bookId, int pageNumber, int pageCount, String mark) {
        this.userId = userId;
        this.bookId = bookId;
        this.pageNumber = pageNumber;
        this.pageCount = pageCount;
        this.mark = mark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
