/*
 * Drives the PDG bookmark list adapter against a real bookmark table under Robolectric. Setup
 * writes rows straight into the table, and the adapter is built for one book id and reports
 * deletions into a one-slot array. The tests read each row's text views, text colour and delete
 * button. Deleting goes through the adapter's confirmation dialog, so the tests click its positive
 * button and drain the main looper before checking the adapter, the table and any toast.
 */
package com.elnoren.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnoren.dao.BookmarkManager;
import com.elnoren.reader.bookreader.BookReaderInfo;
import com.elnoren.reader.bookreader.BookReaderListener;
import com.elnoren.readerex.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PdgBookmarkAdapterExTest {
    /**
     * Host activity that also serves as a BookReaderListener, answering each call with a new empty
     * BookReaderInfo.
     */
    public static class ReaderActivity extends Activity implements BookReaderListener {
        @Override
        public BookReaderInfo getBookReaderInfo() {
            return new BookReaderInfo();
        }
    }

    private ReaderActivity activity;
    private BookmarkManager store;
    /**
     * One-element array so the anonymous listener can record the last deletion as type/page.
     */
    private final String[] deleted = new String[1];

    @Before
    public void writeBookmarks() {
        activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        store = new BookmarkManager(activity);
        // Three rows belong to ss1 and one to ss2, which the ss1 adapter must leave out; two use a
        // fixed past time, and page 3 is stamped now so its row shows the today label instead of a
        // date.
        add("ss1", 5, 12, 1577966400000L);
        add("ss1", 0, 1, 1577966400000L);
        add("ss1", 5, 3, System.currentTimeMillis());
        add("ss2", 5, 9, 1577966400000L);
    }

    private void add(String ssid, int pageType, int pageNo, long time) {
        ContentValues values = new ContentValues();
        values.put("ssid", ssid);
        values.put("pageType", pageType);
        values.put("pageNo", pageNo);
        values.put("createTime", time);
        values.put("updateTime", time);
        store.getWritableDatabase().insert(BookmarkManager.TABLE, null, values);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private PdgBookmarkAdapterEx adapter() {
        PdgBookmarkAdapterEx adapter = new PdgBookmarkAdapterEx(activity, R.layout.bookmark_item_pdg, "ss1", store);
        adapter.setOnDeleteBookmarkListener(new PdgBookmarkAdapterEx.OnBookmarkChangedListener() {
            @Override
            public void onDelete(int type, int pageIndex) {
                deleted[0] = type + "/" + pageIndex;
            }

            @Override
            public void onChange() {
            }
        });
        return adapter;
    }

    @Test
    public void listsTheBooksBookmarksSortedInTheReadModesColour() {
        PdgBookmarkAdapterEx adapter = adapter();
        assertEquals(3, adapter.getCount());
        // Expected order is the pageType 0 row first, then the pageType 5 rows by page number, 3
        // before 12; each string joins type label, page number and time.
        String[] rows = {"封面 1 2020-01-02", "正文 3 今天", "正文 12 2020-01-02"};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(rows[i], text(row, R.id.note_tv_pageType) + " " + text(row, R.id.note_tv_pageNum)
                    + " " + text(row, R.id.note_tv_time));
            assertEquals(activity.getColor(R.color.read_set_text_color),
                    ((TextView) row.findViewById(R.id.note_tv_pageType)).getCurrentTextColor());
        }
        // Read mode 1 switches the row text to the night colour.
        adapter.setReadMode(1);
        View row = adapter.getView(0, null, null);
        assertEquals(activity.getColor(R.color.night_mode_text_color),
                ((TextView) row.findViewById(R.id.note_tv_pageType)).getCurrentTextColor());
    }

    private void confirmDelete(PdgBookmarkAdapterEx adapter, int position) {
        adapter.getView(position, null, null).findViewById(R.id.imageDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper so the delete result has landed before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletesAConfirmedBookmarkOrShowsTheFailure() {
        PdgBookmarkAdapterEx adapter = adapter();
        adapter.setEditable(true);
        assertEquals(View.VISIBLE, adapter.getView(1, null, null).findViewById(R.id.imageDelete).getVisibility());
        // Position 1 is the pageType 5, page 3 row, so the listener gets 5/3 and the table keeps
        // two ss1 rows.
        confirmDelete(adapter, 1);
        assertEquals(2, adapter.getCount());
        assertEquals("5/3", deleted[0]);
        Cursor cursor = store.queryBookmarks("ss1");
        assertEquals(2, cursor.getCount());
        cursor.close();

        // Deleting page 12 behind the adapter leaves its row in the list, now at position 1;
        // confirming it then fails, so the count stays 2 and the failure toast shows.
        store.deleteBookmark("ss1", 5, 12);
        confirmDelete(adapter, 1);
        assertEquals(2, adapter.getCount());
        assertEquals("删除书签失败", ShadowToast.getTextOfLatestToast());
    }
}
