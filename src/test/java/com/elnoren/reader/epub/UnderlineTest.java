/*
 * Robolectric tests of text selection and marks on EPUB pages: copying, underlining in a chosen
 * color, writing a note through CReader's host callback, deleting a mark, and TextSelectionHelper
 * at page edges. A selection is made by long-pressing a word whose coordinates come from the
 * page's PageInfo. A test may replace the shared CReader callback, and restoreHost puts the
 * default back after each test.
 */
package com.elnoren.reader.epub;

import static com.elnoren.reader.epub.EpubFixture.openPaginated;
import static com.elnoren.reader.epub.EpubFixture.position;
import static com.elnoren.reader.epub.EpubFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.DefaultReaderCallback;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.PageInfo;
import com.elnoren.reader.epub.nativeapi.PageTextInfo;
import com.elnoren.reader.epub.nativeapi.TextLineInfo;
import com.elnoren.reader.epub.nativeapi.WordInfo;
import com.elnoren.reader.epub.util.TextSelectionHelper;
import com.elnoren.reader.epub.widget.EpubColorSelectorView;
import com.elnoren.reader.epub.widget.PageView;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnderlineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreHost() {
        // Runs after each test so a callback installed in one test does not carry into the next
        // through the shared CReader.
        CReader.get().init(new DefaultReaderCallback());
    }

    static PageView pageView(EpubActivity activity) {
        RecyclerView pager = activity.findViewById(R.id.document_pager);
        return pager.getLayoutManager().findViewByPosition(position(activity)).findViewById(R.id.page_view);
    }

    /**
     * Long-presses the first word of the line and lifts the finger: the popup of the selection.
     */
    static View selectLine(EpubActivity activity, int line) {
        PageView page = pageView(activity);
        WordInfo word = page.getEpubPage().getPageInfo().textInfo.lineArr[line].wordArr[0];
        // Word positions are in dp; multiplying by density gives pixels, and the +1 lands just
        // inside the word, e.g. x 10 at density 2 gives 22 px.
        float density = activity.getResources().getDisplayMetrics().density;
        float x = (word.x + 1) * density, y = (word.y + 1) * density;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling 800 ms with the finger down lets the long-press fire before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y, 0));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String lineText(EpubActivity activity, int line) {
        StringBuilder text = new StringBuilder();
        // Joins a line's words with no separator, the form that the clipboard and the notes list
        // carry.
        for (WordInfo word : pageView(activity).getEpubPage().getPageInfo().textInfo.lineArr[line].wordArr) {
            text.append(word.toWord());
        }
        return text.toString();
    }

    @Test
    public void textIsUnderlinedCopiedNotedAndDeleted() throws Exception {
        CBook book = EpubFixture.book(EpubFixture.writeEpub(folder.getRoot()));
        EpubActivity activity = openPaginated(book).get();
        waitFor(() -> EpubFixture.currentText(activity) != null);
        ListView notes = ((NaviView) activity.findViewById(R.id.navigation_view)).getDashView();

        selectLine(activity, 2).findViewById(R.id.copyTv).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(lineText(activity, 2), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View popup = selectLine(activity, 2);
        EpubColorSelectorView colors = popup.findViewById(R.id.colorSelectorView);
        // Choosing color index 2 before drawing the line stores it in the mark as the JSON
        // colorIndex 2.
        colors.setSelectColor(2);
        colors.selectAt(-1, -1);
        popup.findViewById(R.id.drawLineTv).performClick();
        // Drawing the underline adds one entry to the notes list and one mark to the page.
        waitFor(() -> notes.getCount() == 1 && pageView(activity).getMarkList().size() == 1);
        assertEquals("{\"colorIndex\":2}", pageView(activity).getMarkList().get(0).getMark());
        assertTrue(notes.getItemAtPosition(0).toString().endsWith(lineText(activity, 2)));

        // One-element arrays let the anonymous callback hand values back to the test.
        PageMark[] noted = new PageMark[1];
        boolean[] reopened = new boolean[1];
        // takeNotes records the mark and starts an activity for the given request code; openNote
        // only records that it was called.
        CReader.get().init(new DefaultReaderCallback() {
            @Override
            public void takeNotes(Activity host, CBook b, PageMark pageMark, int requestCode) {
                noted[0] = pageMark;
                host.startActivityForResult(new Intent("write.note"), requestCode);
            }

            @Override
            public void openNote(Activity host, CBook b, PageMark pageMark, int requestCode) {
                reopened[0] = true;
            }
        });
        selectLine(activity, 4).findViewById(R.id.writeNoteTv).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("noteId", "n1").putExtra("pageMark", noted[0]).putExtra("cBook", book));
        waitFor(() -> notes.getCount() == 2);
        // Returning the note adds a second entry without opening the note through openNote.
        assertEquals(false, reopened[0]);

        int withNote = notes.getItemAtPosition(0).toString().endsWith(lineText(activity, 4)) ? 0 : 1;
        // The long click asks for confirmation in a dialog; confirming removes that entry and
        // leaves the underline.
        notes.getOnItemLongClickListener().onItemLongClick(notes, null, withNote, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> notes.getCount() == 1);
    }

    /**
     * A selection on the first line has a middle line, a mark begun on the page before is
     * highlighted from this page's first word, and a page without text lines has no mark to draw
     * or hit.
     */
    @Test
    public void selectionsAtThePageEdges() throws Exception {
        EpubActivity activity = openPaginated(EpubFixture.book(EpubFixture.writeEpub(folder.getRoot()))).get();
        // Moves to the second page so that there is a page before this one.
        activity.findViewById(R.id.ib_next_page).performClick();
        waitFor(() -> position(activity) == 1 && EpubFixture.currentText(activity) != null);
        PageView page = pageView(activity);
        PageInfo pageInfo = page.getEpubPage().getPageInfo();
        TextLineInfo[] lines = pageInfo.textInfo.lineArr;
        TextSelectionHelper helper = TextSelectionHelper.getInstance(activity);
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));

        helper.setSelection(lines[0].wordArr[0], lines[0].wordArr[2]);
        assertEquals((int) (lines[0].y * helper.getDensity()), helper.getMiddleLinePosition(pageInfo)[1]);

        WordInfo end = lines[1].lastWordInfo();
        PageMark mark = new PageMark();
        mark.setFileId(pageInfo.bookmark.fileId);
        mark.setFileId2(pageInfo.bookmark.fileId);
        mark.setContentId2(end.contentId);
        mark.setOffset2(end.offset);
        mark.setMarking(true);
        helper.drawSelectionHighlight(page, canvas, mark);
        assertEquals(lineText(activity, 0) + lineText(activity, 1), helper.getSelectedText(page));

        // A page that has PageInfo but an empty line array.
        EpubPage blankPage = new EpubPage();
        blankPage.setPageInfo(new PageInfo());
        blankPage.getPageInfo().textInfo = new PageTextInfo();
        blankPage.getPageInfo().textInfo.lineArr = new TextLineInfo[0];
        PageView blank = new PageView(activity);
        blank.setEpubPage(blankPage);
        blank.setMarkList(Collections.singletonList(mark));
        // With no lines there is no mark at any point, and drawSavedMark on that page has to
        // return without throwing.
        assertNull(helper.getMarkAt(1, 1, blank));
        helper.drawSavedMark(blank, canvas, mark);
    }
}
