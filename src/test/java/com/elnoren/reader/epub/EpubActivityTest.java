/*
 * Runs the epub reader activity on a generated book with several chapters, using EpubFixture to
 * open it, wait for pagination, read the current page and tap the page. The tests cover opening on
 * the first page, missing and unsupported files, and turning pages by buttons, seek bar and taps
 * across chapters. They also check resuming at the saved page, settings that change the page count
 * and persist, the pagination progress text, and binding pages with no touch handler or bitmap.
 * Reopening a book in a new activity shows that position and settings survive a teardown.
 */
package com.elnoren.reader.epub;

import static com.elnoren.reader.epub.EpubFixture.adapter;
import static com.elnoren.reader.epub.EpubFixture.currentText;
import static com.elnoren.reader.epub.EpubFixture.open;
import static com.elnoren.reader.epub.EpubFixture.openDrawer;
import static com.elnoren.reader.epub.EpubFixture.openPaginated;
import static com.elnoren.reader.epub.EpubFixture.position;
import static com.elnoren.reader.epub.EpubFixture.session;
import static com.elnoren.reader.epub.EpubFixture.tapPage;
import static com.elnoren.reader.epub.EpubFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.reader.CBook;
import com.elnoren.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EpubActivityTest {
    /**
     * Each test writes its own epub into a fresh folder, so saved state is keyed to a new file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    CBook book() throws Exception {
        return EpubFixture.book(EpubFixture.writeEpub(folder.getRoot()));
    }

    @Test
    public void opensTheBookOnItsFirstPage() throws Exception {
        EpubActivity activity = open(book()).get();
        // Heading and paragraph text run together without a separator in the page text.
        assertTrue(currentText(activity), currentText(activity).startsWith("Chapter 1Paragraph 1 "));
        assertEquals(EpubFixture.TITLE, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aMissingBookOrAnUnknownFileShowsTheError() throws Exception {
        CBook missing = book();
        missing.setPath(new File(folder.getRoot(), "none.epub").getPath());
        // The storage permission is granted so the failure comes from the missing file and not
        // from a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EpubActivity activity = Robolectric.buildActivity(EpubActivity.class,
                new Intent().putExtra("cBook", missing)).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_message)).getText().length() > 0);
        assertEquals("图书不存在", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());

        // An ACTION_VIEW intent with a file URI takes the other entry path; a .doc file makes the
        // activity finish at once with a toast.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(folder.newFile("notes.doc")));
        EpubActivity other = Robolectric.buildActivity(EpubActivity.class, intent).setup().get();
        assertTrue(other.isFinishing());
        assertEquals("此格式暂不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesTurnByButtonsSeekBarAndTaps() throws Exception {
        EpubActivity activity = openPaginated(book()).get();
        activity.findViewById(R.id.ib_next_page).performClick();
        waitFor(() -> position(activity) == 1);
        activity.findViewById(R.id.ib_prev_page).performClick();
        waitFor(() -> position(activity) == 0);
        // A tap near the right edge turns forward and one near the left edge turns back.
        tapPage(activity, 0.9f);
        waitFor(() -> position(activity) == 1);
        tapPage(activity, 0.1f);
        waitFor(() -> position(activity) == 0);

        // Page positions are global across chapters, so the last page of chapter 1 is its page
        // count minus one.
        int lastOfChapter1 = session(activity).getBookContent().getChapters().get(0).getPages().size() - 1;
        SeekBar seekBar = activity.findViewById(R.id.sb_paging);
        // Calling the listener directly with fromUser true acts like a user dragging the seek bar.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, lastOfChapter1, true);
        waitFor(() -> position(activity) == lastOfChapter1 && currentText(activity) != null);
        // Turning forward from the last page of chapter 1 crosses into chapter 2, and the bottom
        // bar's chapter label follows.
        tapPage(activity, 0.9f);
        waitFor(() -> currentText(activity) != null && currentText(activity).startsWith("Chapter 2Paragraph 1 "));
        TextView chapter = activity.findViewById(R.id.bottom_bar).findViewById(R.id.tv_chapter);
        waitFor(() -> "Chapter 2".equals(chapter.getText().toString()));

        // Example: chapter 1 has pages 0-4, so lastOfChapter1 is 4; chapter 2 has 3 pages (5-7); 4
        // + 3 + 2 = 9, the second page of chapter 3, which starts at 8.
        int inChapter3 = lastOfChapter1 + session(activity).getBookContent().getChapters().get(1).getPages().size() + 2;
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, inChapter3, true);
        waitFor(() -> position(activity) == inChapter3 && currentText(activity) != null);
        assertEquals("Chapter 3", chapter.getText().toString());
        openDrawer(activity);
        // The catalog's selection follows the current chapter, index 2 being the third.
        assertEquals(2, ((NaviView) activity.findViewById(R.id.navigation_view)).getCatalogView().getSelectedItemPosition());
    }

    @Test
    public void readingResumesOnTheLastPage() throws Exception {
        CBook book = book();
        ActivityController<EpubActivity> controller = openPaginated(book);
        EpubActivity activity = controller.get();
        // A chapter-1 page count of n puts chapter 2 at n, so n + 1 is its second page.
        int target = session(activity).getBookContent().getChapters().get(0).getPages().size() + 1;
        SeekBar seekBar = activity.findViewById(R.id.sb_paging);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, target, true);
        waitFor(() -> position(activity) == target && currentText(activity) != null);
        String text = currentText(activity);
        // Waiting for the bookmark to point at file 1 ensures the target position is recorded
        // before teardown.
        waitFor(() -> session(activity).getBookmark().fileId == 1);
        controller.pause().stop().destroy();
        // The pause gives background work started by teardown time to finish before the book is
        // reopened.
        Thread.sleep(300);

        EpubActivity again = openPaginated(book).get();
        waitFor(() -> text.equals(currentText(again)));
    }

    @Test
    public void settingsChangeThePagesAndAreKept() throws Exception {
        CBook book = book();
        EpubActivity activity = openPaginated(book).get();
        int pages = adapter(activity).getItemCount();
        // A middle tap shows the bottom bar, which holds the settings buttons.
        tapPage(activity, 0.5f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        activity.findViewById(R.id.ib_text_level).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View zoom = activity.findViewById(R.id.textZoomLevelView);
        // Touching the zoom view at its right edge picks a text level; the wait below expects
        // scroll mode and more pages as a result.
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, zoom.getWidth(), 5, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, zoom.getWidth(), 5, 0));
        waitFor(() -> session(activity).isScrollMode() && adapter(activity).getItemCount() > pages);
        activity.findViewById(R.id.ib_style3).performClick();
        // A settings change is first pending, so the wait ends only once it has been applied and
        // style 3 is active.
        waitFor(() -> session(activity).getPendingSettings() == null && session(activity).getSettings().getStyle() == 3);
        int night = activity.getResources().getColor(R.color.lib_reader_page_background_night);
        // Style 3 gives the page container the night background colour.
        assertEquals(night, ((ColorDrawable) activity.findViewById(R.id.page_container).getBackground()).getColor());
        SeekBar brightness = activity.findViewById(R.id.sb_brightness);
        brightness.setProgress(30);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 30, true);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        // Brightness progress 30 maps to a window brightness of 30 / 100 = 0.3.
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        int morePages = adapter(activity).getItemCount();
        activity.finish();
        Thread.sleep(300);

        // A fresh activity for the same book must load style, brightness and text size, shown by
        // an unchanged page count.
        EpubActivity again = openPaginated(book).get();
        ReaderSettings settings = session(again).getSettings();
        assertEquals(3, settings.getStyle());
        assertEquals(30, settings.getBrightness());
        assertEquals(morePages, adapter(again).getItemCount());
    }

    /** Every text the view is given from now on, in order. */
    static List<String> textsShown(TextView view) {
        List<String> shown = new ArrayList<>();
        view.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged passes the whole new text, so each entry is a complete value the
                // view showed.
                shown.add(s.toString());
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });
        return shown;
    }

    @Test
    public void paginationProgressShowsUntilDone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only create() runs here, so the watcher is attached before start begins pagination and
        // the first progress text is captured.
        ActivityController<EpubActivity> controller = Robolectric.buildActivity(EpubActivity.class,
                new Intent().putExtra("cBook", book())).create();
        TextView percent = controller.get().findViewById(R.id.tv_paging_percent);
        List<String> shown = textsShown(percent);
        controller.start().resume().visible();
        // Pagination is done once the text shows a current/total page pair.
        waitFor(() -> percent.getText().toString().matches("\\d+/\\d+"));
        assertTrue(shown.toString(), shown.get(0).matches("分页中\\d+%"));
        // The final page pair must appear after the first entry, so the progress text came first.
        assertTrue(shown.toString(), shown.indexOf(percent.getText().toString()) > 0);
    }

    @Test
    public void aTextSizeChangeShowsThePaginationAgain() throws Exception {
        EpubActivity activity = openPaginated(book()).get();
        TextView percent = activity.findViewById(R.id.tv_paging_percent);
        List<String> shown = textsShown(percent);
        tapPage(activity, 0.5f);
        activity.findViewById(R.id.ib_text_level).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View zoom = activity.findViewById(R.id.textZoomLevelView);
        // This time the touch is at the zoom view's left edge; any text-size change must
        // repaginate and show the progress text again.
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 5, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 5, 0));
        waitFor(() -> session(activity).getPendingSettings() == null && session(activity).isScrollMode() && currentText(activity) != null);
        assertTrue(shown.toString(), shown.get(0).startsWith("分页中"));
    }

    @Test
    public void pagesWithoutATouchHandlerBindAndTakeTouches() throws Exception {
        EpubActivity activity = openPaginated(book()).get();
        PageAdapter pages = adapter(activity);
        // Removing the adapter's listener checks that pages still bind and that a tap still works
        // with no handler.
        pages.setListener(null);
        tapPage(activity, 0.5f);
        int shown = position(activity);
        // Clearing the bitmap and rebinding that item makes the page view show a ColorDrawable
        // placeholder instead of an image.
        pages.getItem(shown).getData().setBitmap(null);
        pages.notifyItemChanged(shown);
        // Advancing the main looper by 100 ms lets the item rebind before the view is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.support.v7.widget.RecyclerView pager = activity.findViewById(R.id.document_pager);
        android.widget.ImageView page = pager.getLayoutManager().findViewByPosition(shown).findViewById(R.id.page_view);
        assertTrue(page.getDrawable() instanceof ColorDrawable);
    }
}
