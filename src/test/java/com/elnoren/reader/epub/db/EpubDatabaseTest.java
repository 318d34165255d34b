/*
 * Runs the app's book database under Robolectric: it stores two bookmarks with different
 * operations and one note, then checks each query's filtering and order, and that deleting by book
 * and uuid removes exactly one row.
 */
package com.elnoren.reader.epub.db;

import static org.junit.Assert.assertEquals;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpubDatabaseTest {

    /**
     * Builds a mark for the same book with the given uuid, file id and operation ordinal; every
     * mark made here shares one user id.
     */
    static BookMarks bookmark(String uuid, int fileId, int operation) {
        BookMarks mark = new BookMarks();
        mark.setUuid(uuid);
        mark.setBookId("book");
        mark.setUserId("");
        mark.setFileId(fileId);
        mark.setOperation(operation);
        return mark;
    }

    @Test
    public void marksAreStoredQueriedAndDeleted() {
        EpubDatabase db = EpubDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The database comes from a shared instance, so it is emptied first to keep the counts
        // below exact.
        db.clearAllTables();
        BookMarkDao dao = db.getBookMarkDao();
        dao.insertOrReplaceBookMark(bookmark("a", 2, BookMarks.OPERATION.DEFAULT.ordinal()));
        dao.insertBookMark(bookmark("b", 1, BookMarks.OPERATION.DELETE.ordinal()));
        PageMark note = new PageMark();
        note.setUuid("n");
        note.setBookId("book");
        note.setMark("a note");
        db.getNoteDao().insertOrReplaceNote(note);

        List<BookMarks> all = dao.getBookMarks("book");
        // b comes back first although a was inserted first, so this pins the query's sort order.
        assertEquals("b", all.get(0).getUuid());
        assertEquals(2, all.size());
        List<BookMarks> live = dao.getBookMarksByOperationNot("book", BookMarks.OPERATION.DELETE.ordinal());
        assertEquals(1, live.size());
        assertEquals(2, live.get(0).getFileId());
        assertEquals(2, dao.getBookMarksWithoutUser("book").size());
        assertEquals("a note", db.getNoteDao().getNotesByOperationNot("book", 1).get(0).getMark());

        // The delete call returns the number of rows it removed, here the single mark b.
        assertEquals(1, dao.deleteBookMark("book", "b"));
        assertEquals(1, dao.getBookMarks("book").size());
    }
}
