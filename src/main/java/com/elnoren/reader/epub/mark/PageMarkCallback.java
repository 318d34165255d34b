package com.elnoren.reader.epub.mark;

/**
 * Told when the user starts and ends marking text on a page.
 */
public interface PageMarkCallback {
    /**
     * A later onMarkEnd is called at most once for each start.
     */
    void onMarkStart();

    void onMarkEnd();
}
