/*
 * Owns the SQLite file pdg_bookmarks.db at schema version 1 and creates the bookmarks table on
 * first open. Bookmarks are read per book ssid as a raw cursor and deleted by ssid, page type and
 * page number together.
 */
package com.elnoren.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The bookmarks of PDG books, kept in SQLite per book ssid.
 */
public class BookmarkManager extends SQLiteOpenHelper {
    public static final String TABLE = "bookmarks";
    private static final String[] COLUMNS = {"_id", "ssid", "pageType", "pageNo", "chapterTitle",
            "textContent", "createTime", "updateTime"};
    /**
     * Labels indexed by pageType, from 0 to 7.
     */
    private static final String[] PAGE_TYPE_NAMES = {"封面页", "书名页", "版权页", "前言页", "目录页",
            "正文页", "附录页", "封底页"};

    public BookmarkManager(Context context) {
        super(context, "pdg_bookmarks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ssid TEXT,"
                + " pageType INTEGER, pageNo INTEGER, chapterTitle TEXT, textContent TEXT,"
                + " createTime INTEGER, updateTime INTEGER)");
    }

    /**
     * Has nothing to do while the version passed to the constructor stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor queryBookmarks(String ssid) {
        // The caller owns the returned cursor and must close it; rows have no set order because no
        // ORDER BY is given.
        return getReadableDatabase().query(TABLE, COLUMNS, "ssid = ?", new String[] {ssid}, null,
                null, null);
    }

    public String getPageTypeName(int pageType) {
        // An out-of-range type, negative or 8 and above, gives an empty string rather than
        // throwing.
        return pageType >= 0 && pageType < PAGE_TYPE_NAMES.length ? PAGE_TYPE_NAMES[pageType] : "";
    }

    public boolean deleteBookmark(String ssid, int pageType, int pageNo) {
        // True when at least one row matched; rows that duplicate the same page are all removed
        // together.
        return getWritableDatabase().delete(TABLE, "ssid = ? AND pageType = ? AND pageNo = ?",
                new String[] {ssid, String.valueOf(pageType), String.valueOf(pageNo)}) > 0;
    }
}
