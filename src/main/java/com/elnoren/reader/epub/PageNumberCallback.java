package com.elnoren.reader.epub;

import com.elnoren.reader.epub.nativeapi.Bookmark;

/**
 * Told when the page number of a bookmark has been found, or could not be.
 */
public interface PageNumberCallback {
    void onBookmarkLoaded(Bookmark bookmark);

    /**
     * Called in place of onBookmarkLoaded when the lookup ends without a page number.
     */
    void onBookmarkFailed(Bookmark bookmark);
}
