/*
 * Room DAO for PageMark rows in the note table: an insert that replaces on a uuid clash, an update
 * by key, a delete by book and uuid, and a list that leaves out one operation value, ordered by
 * file ascending and then newest first.
 */
package com.elnoren.reader.epub.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.elnoren.reader.epub.mark.PageMark;

import java.util.List;

/**
 * The note table (underlines and notes), the twin of BookMarkDao.
 */
@Dao
public interface NoteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplaceNote(PageMark pageMark);

    @Update
    int updateNote(PageMark pageMark);

    @Query("delete from note where bookId = :bookId and uuid = :uuid")
    int deleteNote(String bookId, String uuid);

    @Query("select * from note where bookId = :bookId and operation != :operation order by fileId asc , createTime desc")
    List<PageMark> getNotesByOperationNot(String bookId, int operation);
}
