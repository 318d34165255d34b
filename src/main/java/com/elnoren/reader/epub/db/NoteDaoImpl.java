/*
 * Implements NoteDao directly on Room's runtime classes, reusing the null-aware bindString from
 * BookMarkDaoImpl. bindPageMark fills the seventeen column positions shared by the insert and the
 * update. Each write runs in its own transaction that rolls back if the statement throws, and the
 * query maps every cursor row onto a new PageMark. The column list, the bind order and the cursor
 * mapping must change together.
 */
package com.elnoren.reader.epub.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.elnoren.reader.epub.mark.PageMark;

import java.util.ArrayList;
import java.util.List;

import static com.elnoren.reader.epub.db.BookMarkDaoImpl.bindString;

/**
 * NoteDao in the form Room generates for it.
 */
public class NoteDaoImpl implements NoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PageMark> __insertionAdapterOfPageMark;

  private final EntityDeletionOrUpdateAdapter<PageMark> __updateAdapterOfPageMark;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNote;

  public NoteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPageMark = new EntityInsertionAdapter<PageMark>(__db) {
      @Override
      public String createQuery() {
        // Seventeen columns in the order bindPageMark fills them; a row with the same uuid is
        // replaced rather than rejected.
        return "INSERT OR REPLACE INTO `note`(`uuid`,`bookId`,`userId`,`content`,`fileId`,`fileId2`,`contentId`,`contentId2`,`offset`,`offset2`,`type`,`createTime`,`modifyTime`,`mark`,`noteId`,`version`,`operation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageMark value) {
        bindPageMark(stmt, value);
      }
    };
    this.__updateAdapterOfPageMark = new EntityDeletionOrUpdateAdapter<PageMark>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 17 set every column, and 18 is the WHERE key.
        return "UPDATE OR ABORT `note` SET `uuid` = ?,`bookId` = ?,`userId` = ?,`content` = ?,`fileId` = ?,`fileId2` = ?,`contentId` = ?,`contentId2` = ?,`offset` = ?,`offset2` = ?,`type` = ?,`createTime` = ?,`modifyTime` = ?,`mark` = ?,`noteId` = ?,`version` = ?,`operation` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageMark value) {
        bindPageMark(stmt, value);
        // Position 18 receives the same uuid as position 1, so the row keeps its key; an unknown
        // uuid updates no row.
        stmt.bindString(18, value.getUuid());
      }
    };
    this.__preparedStmtOfDeleteNote = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Reused through acquire and release; deletes only a row matching both bookId and uuid.
        return "delete from note where bookId = ? and uuid = ?";
      }
    };
  }

  /**
   * uuid is bound directly because the entity keeps it non-null; bookId, userId, content, mark and
   * noteId may be null and go through bindString, which binds NULL for them.
   */
  private static void bindPageMark(SupportSQLiteStatement stmt, PageMark value) {
    stmt.bindString(1, value.getUuid());
    bindString(stmt, 2, value.getBookId());
    bindString(stmt, 3, value.getUserId());
    bindString(stmt, 4, value.getContent());
    stmt.bindLong(5, value.getFileId());
    stmt.bindLong(6, value.getFileId2());
    stmt.bindLong(7, value.getContentId());
    stmt.bindLong(8, value.getContentId2());
    stmt.bindLong(9, value.getOffset());
    stmt.bindLong(10, value.getOffset2());
    stmt.bindLong(11, value.getType());
    stmt.bindLong(12, value.getCreateTime());
    stmt.bindLong(13, value.getModifyTime());
    bindString(stmt, 14, value.getMark());
    bindString(stmt, 15, value.getNoteId());
    stmt.bindLong(16, value.getVersion());
    stmt.bindLong(17, value.getOperation());
  }

  @Override
  public long insertOrReplaceNote(PageMark pageMark) {
    __db.beginTransaction();
    try {
      // If the insert throws, the transaction ends without being marked successful and is rolled
      // back.
      long _result = __insertionAdapterOfPageMark.insertAndReturnId(pageMark);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateNote(PageMark pageMark) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the rows changed for this one object: 1 when its uuid exists, 0 otherwise,
      // since uuid is the primary key.
      _total += __updateAdapterOfPageMark.handle(pageMark);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteNote(String bookId, String uuid) {
    // Acquired before the transaction and released in the finally block after it ends, so the
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNote.acquire();
    __db.beginTransaction();
    try {
      bindString(_stmt, 1, bookId);
      bindString(_stmt, 2, uuid);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNote.release(_stmt);
    }
  }

  @Override
  public List<PageMark> getNotesByOperationNot(String bookId, int operation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from note where bookId = ? and operation != ? order by fileId asc , createTime desc", 2);
    // A null bookId is bound as NULL, and bookId = NULL is never true in SQL, so the result is
    // then empty.
    if (bookId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bookId);
    }
    // ReaderDao passes DELETE's ordinal to hide deleted marks, or -1 to keep every row with an
    // OPERATION ordinal.
    _statement.bindLong(2, operation);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<PageMark> _result = new ArrayList<PageMark>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PageMark _item = new PageMark();
        // Columns are looked up by name, so select * maps correctly whatever the table's column
        // order; a missing column throws.
        _item.setUuid(_cursor.getString(_cursor.getColumnIndexOrThrow("uuid")));
        _item.setBookId(_cursor.getString(_cursor.getColumnIndexOrThrow("bookId")));
        _item.setUserId(_cursor.getString(_cursor.getColumnIndexOrThrow("userId")));
        _item.setContent(_cursor.getString(_cursor.getColumnIndexOrThrow("content")));
        _item.setFileId(_cursor.getInt(_cursor.getColumnIndexOrThrow("fileId")));
        _item.setFileId2(_cursor.getInt(_cursor.getColumnIndexOrThrow("fileId2")));
        _item.setContentId(_cursor.getInt(_cursor.getColumnIndexOrThrow("contentId")));
        _item.setContentId2(_cursor.getInt(_cursor.getColumnIndexOrThrow("contentId2")));
        _item.setOffset(_cursor.getInt(_cursor.getColumnIndexOrThrow("offset")));
        _item.setOffset2(_cursor.getInt(_cursor.getColumnIndexOrThrow("offset2")));
        _item.setType(_cursor.getInt(_cursor.getColumnIndexOrThrow("type")));
        // Both times are read as long, the other numbers as int.
        _item.setCreateTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("createTime")));
        _item.setModifyTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("modifyTime")));
        _item.setMark(_cursor.getString(_cursor.getColumnIndexOrThrow("mark")));
        _item.setNoteId(_cursor.getString(_cursor.getColumnIndexOrThrow("noteId")));
        _item.setVersion(_cursor.getInt(_cursor.getColumnIndexOrThrow("version")));
        _item.setOperation(_cursor.getInt(_cursor.getColumnIndexOrThrow("operation")));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed and released on every path, the cursor first.
      _cursor.close();
      _statement.release();
    }
  }
}
