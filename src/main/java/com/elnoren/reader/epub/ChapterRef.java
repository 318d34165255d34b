/*
 * Holds one spine file of the book: its file id, which also serves as its chapter index, its page
 * list and a separate page count. Both the index accessors and the file-id accessors read and
 * write the same field.
 */
package com.elnoren.reader.epub;

import java.util.ArrayList;
import java.util.List;

/**
 * One file of the book's spine and its pages; its chapter index is its file id.
 */
public class ChapterRef {
    private int fileId;
    /**
     * Starts empty. It is replaced as a whole through setPages rather than grown here.
     */
    private List<EpubPage> pages = new ArrayList<>();
    /**
     * Stored separately from pages, so it matches pages.size() only if the caller sets both.
     */
    private int pageCount;
    private String bookId;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getChapterIndex() {
        return fileId;
    }

    /**
     * Writes fileId, so setting the chapter index also changes the file id.
     */
    public void setChapterIndex(int chapterIndex) {
        this.fileId = chapterIndex;
    }

    public List<EpubPage> getPages() {
        return pages;
    }

    public void setPages(List<EpubPage> pages) {
        this.pages = pages;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
