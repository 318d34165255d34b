package com.elnoren.widget;

import android.widget.BaseAdapter;

import com.elnoren.dao.BookmarkManager;
import com.elnoren.document.BookmarkElement;

import java.util.List;

/**
 * Base of a book's bookmark list: the bookmarks read from the store, and whether rows show their
 * delete button.
 */
public abstract class BookmarkAdapterEx extends BaseAdapter {
    protected BookmarkManager bookmarkMgr;
    protected List<BookmarkElement> mBookmarkList;
    /**
     * When true, rows show their delete button.
     */
    protected boolean isEditable;

    public void setEditable(boolean editable) {
        isEditable = editable;
        // Redraws the rows so the delete buttons appear or vanish at once.
        notifyDataSetChanged();
    }

    /**
     * Abstract hooks filled by each concrete bookmark list.
     */
    public abstract void getBookmark(String ssid);

    public abstract void refresh();

    public abstract void setReadMode(int readMode);

    public abstract int getNightModeTextColor();

    public abstract void setNightModeTextColor(int nightModeTextColor);

    public abstract int getNormalModeTextColor();

    public abstract void setNormalModeTextColor(int normalModeTextColor);
}
