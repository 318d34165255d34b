/*
 * Implements BookMarkDao directly on Room's runtime classes. Writes go through adapters or a
 * shared statement, each inside its own database transaction that is rolled back when the
 * statement throws. Reads go through one query helper that binds arguments by position and maps
 * every cursor row onto a new BookMarks. bindBookMarks is the single place where object fields
 * meet the ten column positions, so the column list, the insert and update statements and the
 * cursor mapping must change together.
 */
package com.elnoren.reader.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.elnoren.reader.epub.mark.BookMarks;

import java.util.ArrayList;
import java.util.List;

/**
 * BookMarkDao in the form Room generates for it: one adapter per insert, delete and update kind,
 * and one statement per query.
 */
public class BookMarkDaoImpl implements BookMarkDao {
  /**
   * Column order fixes the placeholder positions: uuid is 1 and operation is 10, as bound in
   * bindBookMarks.
   */
  private static final String COLUMNS = "`uuid`,`bookId`,`userId`,`content`,`fileId`,`contentId`,`offset`,`createTime`,`version`,`operation`";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookMarks> __insertionAdapterOfBookMarks;

  private final EntityInsertionAdapter<BookMarks> __insertionAdapterOfBookMarks_1;

  private final EntityDeletionOrUpdateAdapter<BookMarks> __deletionAdapterOfBookMarks;

  private final EntityDeletionOrUpdateAdapter<BookMarks> __updateAdapterOfBookMarks;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBookMark;

  public BookMarkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookMarks = new EntityInsertionAdapter<BookMarks>(__db) {
      @Override
      public String createQuery() {
        // A row with the same uuid is deleted and the new one written in its place, so saving a
        // bookmark whose uuid already exists does not fail.
        return "INSERT OR REPLACE INTO `bookMark`(" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookMarks value) {
        bindBookMarks(stmt, value);
      }
    };
    this.__insertionAdapterOfBookMarks_1 = new EntityInsertionAdapter<BookMarks>(__db) {
      @Override
      public String createQuery() {
        // A uuid that already exists makes SQLite abort the statement and the call throw, leaving
        // the table unchanged.
        return "INSERT OR ABORT INTO `bookMark`(" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookMarks value) {
        bindBookMarks(stmt, value);
      }
    };
    this.__deletionAdapterOfBookMarks = new EntityDeletionOrUpdateAdapter<BookMarks>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bookMark` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookMarks value) {
        // Only the key is bound; every other field of the passed bookmark is ignored.
        stmt.bindString(1, value.getUuid());
      }
    };
    this.__updateAdapterOfBookMarks = new EntityDeletionOrUpdateAdapter<BookMarks>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bookMark` SET `uuid` = ?,`bookId` = ?,`userId` = ?,`content` = ?,`fileId` = ?,`contentId` = ?,`offset` = ?,`createTime` = ?,`version` = ?,`operation` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookMarks value) {
        bindBookMarks(stmt, value);
        // Placeholder 11 is the WHERE key and placeholder 1 gets the same uuid, so the row keeps
        // its key; a uuid not in the table updates nothing.
        stmt.bindString(11, value.getUuid());
      }
    };
    this.__preparedStmtOfDeleteBookMark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Compiled once and reused through acquire and release; both bookId and uuid must match
        // for a row to be deleted.
        return "delete from bookMark where bookId = ? and uuid = ?";
      }
    };
  }

  /**
   * Package-visible so NoteDaoImpl can share it; a null value is bound as SQL NULL instead of
   * being passed to bindString.
   */
  static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * uuid goes straight to bindString because the entity keeps it non-null; the other strings may
   * be null and go through the helper, while the int fields are widened to long.
   */
  private static void bindBookMarks(SupportSQLiteStatement stmt, BookMarks value) {
    stmt.bindString(1, value.getUuid());
    bindString(stmt, 2, value.getBookId());
    bindString(stmt, 3, value.getUserId());
    bindString(stmt, 4, value.getContent());
    stmt.bindLong(5, value.getFileId());
    stmt.bindLong(6, value.getContentId());
    stmt.bindLong(7, value.getOffset());
    stmt.bindLong(8, value.getCreateTime());
    stmt.bindLong(9, value.getVersion());
    stmt.bindLong(10, value.getOperation());
  }

  /**
   * The row id is returned only after setTransactionSuccessful; if the insert throws,
   * endTransaction runs without that mark and the work is rolled back.
   */
  private long insert(EntityInsertionAdapter<BookMarks> adapter, BookMarks bookMarks) {
    __db.beginTransaction();
    try {
      long _result = adapter.insertAndReturnId(bookMarks);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the summed count of rows that each element changed; an empty iterable gives 0.
   */
  private int handle(EntityDeletionOrUpdateAdapter<BookMarks> adapter, Iterable<BookMarks> bookMarks) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += adapter.handleMultiple(bookMarks);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertOrReplaceBookMark(BookMarks bookMarks) {
    return insert(__insertionAdapterOfBookMarks, bookMarks);
  }

  @Override
  public long insertBookMark(BookMarks bookMarks) {
    return insert(__insertionAdapterOfBookMarks_1, bookMarks);
  }

  @Override
  public int removeBookMark(BookMarks bookMarks) {
    return handle(__deletionAdapterOfBookMarks, java.util.Collections.singletonList(bookMarks));
  }

  @Override
  public int updateBookMark(BookMarks bookMarks) {
    return handle(__updateAdapterOfBookMarks, java.util.Collections.singletonList(bookMarks));
  }

  @Override
  public int updateBookMarks(List<BookMarks> bookMarksList) {
    return handle(__updateAdapterOfBookMarks, bookMarksList);
  }

  @Override
  public int updateBookMarkArray(BookMarks... bookMarks) {
    // Calling with no arguments passes an empty list and returns 0.
    return handle(__updateAdapterOfBookMarks, java.util.Arrays.asList(bookMarks));
  }

  @Override
  public int deleteBookMark(String bookId, String uuid) {
    // The statement is acquired before the transaction and released in the finally block after it
    // ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookMark.acquire();
    __db.beginTransaction();
    try {
      bindString(_stmt, 1, bookId);
      bindString(_stmt, 2, uuid);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookMark.release(_stmt);
    }
  }

  @Override
  public List<BookMarks> getBookMarksWithoutUser(String bookId) {
    // userId must equal the empty string; rows whose userId is NULL do not match, since comparing
    // NULL with anything is not true in SQL.
    return query("select * from bookMark where bookId = ? and userId = '' order by fileId asc,createTime desc", bookId);
  }

  @Override
  public BookMarks getBookMarkByUuid(String uuid) {
    // uuid is the primary key, so at most one row comes back; no row gives null.
    return first(query("select * from bookMark where uuid = ?", uuid));
  }

  @Override
  public List<BookMarks> getBookMarks(String bookId) {
    return query("select * from bookMark where bookId = ? order by fileId asc , createTime desc", bookId);
  }

  @Override
  public BookMarks getBookMark(String uuid, String bookId) {
    return first(query("select * from bookMark where uuid = ? and bookId = ?", uuid, bookId));
  }

  @Override
  public List<BookMarks> getBookMarksByOperationNot(String bookId, int operation) {
    // ReaderDao passes DELETE's ordinal here to leave out bookmarks marked deleted.
    return query("select * from bookMark where bookId = ? and operation != ? order by fileId asc , createTime desc", bookId, operation);
  }

  private static BookMarks first(List<BookMarks> list) {
    return list.isEmpty() ? null : list.get(0);
  }

  /**
   * Arguments bind to placeholders 1, 2, ... in order: null as NULL, Integer as a long, and
   * anything else is cast to String, so any other type throws ClassCastException.
   */
  private List<BookMarks> query(String _sql, Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.length);
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        _statement.bindNull(i + 1);
      } else if (args[i] instanceof Integer) {
        _statement.bindLong(i + 1, (Integer) args[i]);
      } else {
        _statement.bindString(i + 1, (String) args[i]);
      }
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<BookMarks> _result = new ArrayList<BookMarks>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookMarks _item = new BookMarks();
        // getColumnIndexOrThrow finds columns by name, so select * maps correctly whatever the
        // column order, and it throws if a column is missing.
        _item.setUuid(_cursor.getString(_cursor.getColumnIndexOrThrow("uuid")));
        _item.setBookId(_cursor.getString(_cursor.getColumnIndexOrThrow("bookId")));
        _item.setUserId(_cursor.getString(_cursor.getColumnIndexOrThrow("userId")));
        _item.setContent(_cursor.getString(_cursor.getColumnIndexOrThrow("content")));
        _item.setFileId(_cursor.getInt(_cursor.getColumnIndexOrThrow("fileId")));
        _item.setContentId(_cursor.getInt(_cursor.getColumnIndexOrThrow("contentId")));
        _item.setOffset(_cursor.getInt(_cursor.getColumnIndexOrThrow("offset")));
        _item.setCreateTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("createTime")));
        _item.setVersion(_cursor.getInt(_cursor.getColumnIndexOrThrow("version")));
        _item.setOperation(_cursor.getInt(_cursor.getColumnIndexOrThrow("operation")));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on success and on failure alike.
      _cursor.close();
      _statement.release();
    }
  }
}
