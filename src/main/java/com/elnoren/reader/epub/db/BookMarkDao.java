/*
 * Declares the Room queries for the bookMark table, whose key is uuid: lookups of one row, lists
 * per book, inserts, updates and deletes matched on the key. Each list per book is sorted by
 * fileId ascending and then by createTime, newest first, within a file.
 */
package com.elnoren.reader.epub.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.elnoren.reader.epub.mark.BookMarks;

import java.util.List;

@Dao
public interface BookMarkDao {

    /**
     * This is the only list that also filters on userId, and rows whose userId is NULL never pass
     * the equality test.
     */
    @Query("select * from bookMark where bookId = :bookId and userId = '' order by fileId asc,createTime desc")
    List<BookMarks> getBookMarksWithoutUser(String bookId);
    /*及插入也更新*/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplaceBookMark(BookMarks bookMarks);

    @Query("select * from bookMark where uuid = :uuid")
    BookMarks getBookMarkByUuid(String uuid);

    @Delete
    int removeBookMark(BookMarks bookMarks);

    @Update
    int updateBookMark(BookMarks bookMarks);

    /**
     * Returns how many rows were deleted, which is 0 when the uuid exists but belongs to another
     * book.
     */
    @Query("delete from bookMark where bookId = :bookId and uuid = :uuid")
    int deleteBookMark(String bookId,String uuid);

    @Query("select * from bookMark where bookId = :bookId order by fileId asc , createTime desc")
    List<BookMarks> getBookMarks(String bookId);

    @Query("select * from bookMark where uuid = :uuid and bookId = :bookId")
    BookMarks getBookMark(String uuid,String bookId);

    /**
     * Uses Room's default conflict strategy, so inserting a uuid that already exists throws
     * instead of replacing the row.
     */
    @Insert
    long insertBookMark(BookMarks bookMarks);

    @Update
    int updateBookMarks(List<BookMarks> bookMarksList);

    @Update
    int updateBookMarkArray(BookMarks... bookMarks);

    /**
     * Returns every bookmark of the book except those whose operation equals the given code, in
     * the same order as the other lists.
     */
    @Query("select * from bookMark where bookId = :bookId and operation != :operation order by fileId asc , createTime desc")
    List<BookMarks> getBookMarksByOperationNot(String bookId, int operation);
}
