package com.elnoren.reader.epub;

/**
 * A page load in flight: chapter index and page number.
 */
public class PageKey {
    private final int chapterIndex;
    /**
     * Both values are final, so a key cannot change after it is made.
     */
    private final int pageIndex;

    public PageKey(int chapterIndex, int pageIndex) {
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
