/*
 * Holds a position in the book as file, content and offset, plus the page number it falls on. It
 * offers a field-by-field copy, a reset that sets every field to zero, and a comparison of
 * locations.
 */
package com.elnoren.reader.epub.nativeapi;

/**
 * C++:Bookmark
 */
public class Bookmark {

    /**
     * 书签对应的片段索引int
     */
    public int fileId;

    /**
     * 书签对应的文件内容索引
     */
    public int contentId;

    /**
     * 书签对应的具体位置偏移
     */
    public int offset;

    /**
     * 从1开始,当前书签在完整的一本书里第几页
     */
    public int pageNumber;

    public Bookmark copy() {
        Bookmark bookmark = new Bookmark();
        bookmark.fileId = fileId;
        bookmark.contentId = contentId;
        bookmark.offset = offset;
        bookmark.pageNumber = pageNumber;

        return bookmark;
    }

    public void reset() {
        fileId = 0;
        contentId = 0;
        offset = 0;
        pageNumber = 0;
    }

    /**
     * Only fileId, contentId and offset are compared, so pageNumber is ignored and the same spot
     * still matches when it lands on a different page; a null argument gives false.
     */
    public boolean isSameLocation(Bookmark other) {
        if (other != null) {
            if (other.fileId == this.fileId && other.contentId == this.contentId && other.offset == this.offset) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Bookmark{" +
                "fileId=" + fileId +
                ", contentId=" + contentId +
                ", offset=" + offset +
                ", pageNumber=" + pageNumber +
                '}';
    }
}
