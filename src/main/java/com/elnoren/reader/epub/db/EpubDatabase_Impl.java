/*
 * Concrete database that creates, opens and checks the bookMark and note tables and lazily builds
 * one DAO of each kind. createOpenHelper wires a delegate into the platform open helper. On a new
 * file the delegate creates both tables and a bookkeeping row holding an identity string. On open
 * it records the connection and starts change tracking, and after a migration it compares each
 * table's real columns with the expected layout. clearAllTables empties both tables in one
 * transaction and then compacts the file.
 */
package com.elnoren.reader.epub.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class EpubDatabase_Impl extends EpubDatabase {
  /**
   * Cached DAO, volatile so the unlocked fast path in getBookMarkDao sees a fully constructed
   * object.
   */
  private volatile BookMarkDao _bookMarkDao;

  private volatile NoteDao _noteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 matches the @Database annotation. The string passed after the delegate must equal
    // the one written to room_master_table, or RoomOpenHelper rejects the file on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree with validateMigration, otherwise a
        // migrated database fails that check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookMark` (`uuid` TEXT NOT NULL, `bookId` TEXT, `userId` TEXT, `content` TEXT, `fileId` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `version` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`uuid` TEXT NOT NULL, `bookId` TEXT, `userId` TEXT, `content` TEXT, `fileId` INTEGER NOT NULL, `fileId2` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `contentId2` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `offset2` INTEGER NOT NULL, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `modifyTime` INTEGER NOT NULL, `mark` TEXT, `noteId` TEXT, `version` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id with OR REPLACE keeps a single row and overwrites any earlier identity
        // string.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"404c2bfad85523a8a8324c22d6598dc1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `bookMark`");
        _db.execSQL("DROP TABLE IF EXISTS `note`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the builder and is null when none were added; they
        // are called in the order they were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before tracking starts and before user callbacks run, so both
        // can already use the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 10 equals bookMark's column count. The last Column argument is the
        // primary-key position: 1 for uuid, 0 for the rest.
        final HashMap<String, TableInfo.Column> _columnsBookMark = new HashMap<String, TableInfo.Column>(10);
        _columnsBookMark.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsBookMark.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0));
        _columnsBookMark.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsBookMark.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsBookMark.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 0));
        _columnsBookMark.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 0));
        _columnsBookMark.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0));
        _columnsBookMark.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsBookMark.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsBookMark.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookMark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookMark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookMark = new TableInfo("bookMark", _columnsBookMark, _foreignKeysBookMark, _indicesBookMark);
        // Reads the live schema. Equality compares columns, foreign keys and indices, so an extra
        // or retyped column throws.
        final TableInfo _existingBookMark = TableInfo.read(_db, "bookMark");
        if (! _infoBookMark.equals(_existingBookMark)) {
          throw new IllegalStateException("Migration didn't properly handle bookMark(com.elnoren.reader.epub.mark.BookMarks).\n"
                  + " Expected:\n" + _infoBookMark + "\n"
                  + " Found:\n" + _existingBookMark);
        }
        // The same check for the 17 columns of note, whose error message names PageMark as its
        // entity.
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(17);
        _columnsNote.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsNote.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0));
        _columnsNote.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsNote.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsNote.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 0));
        _columnsNote.put("fileId2", new TableInfo.Column("fileId2", "INTEGER", true, 0));
        _columnsNote.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 0));
        _columnsNote.put("contentId2", new TableInfo.Column("contentId2", "INTEGER", true, 0));
        _columnsNote.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0));
        _columnsNote.put("offset2", new TableInfo.Column("offset2", "INTEGER", true, 0));
        _columnsNote.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsNote.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsNote.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0));
        _columnsNote.put("mark", new TableInfo.Column("mark", "TEXT", false, 0));
        _columnsNote.put("noteId", new TableInfo.Column("noteId", "TEXT", false, 0));
        _columnsNote.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsNote.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("note", _columnsNote, _foreignKeysNote, _indicesNote);
        final TableInfo _existingNote = TableInfo.read(_db, "note");
        if (! _infoNote.equals(_existingNote)) {
          throw new IllegalStateException("Migration didn't properly handle note(com.elnoren.reader.epub.mark.PageMark).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
      }
    }, "404c2bfad85523a8a8324c22d6598dc1");
    // The builder's context and file name go into the helper config, and the factory in the
    // configuration picks the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, as EpubDatabase
    // does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit or roll back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bookMark`");
      _db.execSQL("DELETE FROM `note`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete threw, so the checkpoint and VACUUM follow whether or not the
      // transaction succeeded.
      super.endTransaction();
      // A full WAL checkpoint writes the logged pages back into the main file before VACUUM
      // rebuilds it, and the cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction on
      // this connection is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose changes reach observers, so a new entity table must be listed here
    // too.
    return new InvalidationTracker(this, "bookMark","note");
  }

  @Override
  public BookMarkDao getBookMarkDao() {
    // Unlocked fast path. The lock and the second null test below make concurrent first calls
    // share one BookMarkDaoImpl.
    if (_bookMarkDao != null) {
      return _bookMarkDao;
    } else {
      synchronized(this) {
        if(_bookMarkDao == null) {
          _bookMarkDao = new BookMarkDaoImpl(this);
        }
        return _bookMarkDao;
      }
    }
  }

  @Override
  public NoteDao getNoteDao() {
    // The same double-checked creation as getBookMarkDao, on the same monitor, for NoteDaoImpl.
    if (_noteDao != null) {
      return _noteDao;
    } else {
      synchronized(this) {
        if(_noteDao == null) {
          _noteDao = new NoteDaoImpl(this);
        }
        return _noteDao;
      }
    }
  }
}
