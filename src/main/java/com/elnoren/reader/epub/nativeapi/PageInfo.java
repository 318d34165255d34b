/*
 * Describes one laid-out page: the bookmark of its first character, its text lines and its media
 * boxes, and finds which media box a tap point falls in.
 */
package com.elnoren.reader.epub.nativeapi;

/**
 * C++:PageInfo
 */
public class PageInfo {

    /**
     * 当前页的第一个字对应的书签
     */
    public Bookmark bookmark;

    /**
     * 当前页的文本信息
     */
    public PageTextInfo textInfo;

    /**
     * 当前页的媒体信息列表(类型为图片或者视频)
     */
    public PageMediaInfo[] mediaInfo;


    /**
     * Returns the first media entry whose bounds contain (x, y), edges included; it returns null
     * when there is no media array or no box is hit.
     */
    public PageMediaInfo doubleClickPageMediaInfo(int x, int y) {
        if (mediaInfo == null) {
            return null;
        }
        for (PageMediaInfo pageMediaInfo : mediaInfo) {
            if (x >= pageMediaInfo.getLeft()
                    && x <= pageMediaInfo.getRight()
                    && y >= pageMediaInfo.getTop()
                    && y <= pageMediaInfo.getBottom()) {
                return pageMediaInfo;
            }
        }
        return null;
    }
}
