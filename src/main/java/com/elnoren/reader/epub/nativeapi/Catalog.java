/*
 * Holds one table-of-contents entry: its index, nesting level, title, target bookmark and page
 * range.
 */
package com.elnoren.reader.epub.nativeapi;

/**
 * C++: Catalog
 */
public class Catalog {

    /**
     * 目录的索引
     */
    public int index;

    /**
     * 目录的层级
     */
    public int level;

    /**
     * 目录标题
     */
    public String title;

    /**
     * 目录的书签
     */
    public Bookmark bookmark;


    /**
     * 目录的开始页
     */
    public int startPage;

    /**
     * 目录的结束页
     */
    public int endPage;


    /**
     * Copies index, level and title and gives the result its own bookmark copy; startPage and
     * endPage are not set and stay 0.
     */
    public Catalog copy() {
        Catalog catalog = new Catalog();
        catalog.index = index;
        catalog.level = level;
        catalog.title = title;

        if (bookmark != null) {
            catalog.bookmark = bookmark.copy();
        }

        return catalog;
    }

}
