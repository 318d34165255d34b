/*
 * Holds two lists, page marks and book marks. Each getter creates and stores an empty ArrayList
 * when its field is null, so the getters never return null and callers can add to the result
 * directly, even after null was passed to a setter.
 */
package com.elnoren.reader.epub;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.ArrayList;
import java.util.List;

public class ReaderMarks {
    private List<PageMark> pageMarks;
    private List<BookMarks> bookMarks;

    public List<PageMark> getPageMarks() {
        if (pageMarks == null) {
            pageMarks = new ArrayList<>();
        }
        return pageMarks;
    }

    public void setPageMarks(List<PageMark> pageMarks) {
        this.pageMarks = pageMarks;
    }

    public List<BookMarks> getBookMarks() {
        if (bookMarks == null) {
            bookMarks = new ArrayList<>();
        }
        return bookMarks;
    }

    public void setBookMarks(List<BookMarks> bookMarks) {
        this.bookMarks = bookMarks;
    }
}
