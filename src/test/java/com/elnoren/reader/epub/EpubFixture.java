/*
 * Builds a small EPUB 2 archive on disk, wraps it in a CBook, and drives a Robolectric
 * EpubActivity on it, giving tests helpers to wait, tap, open the drawer and read the page shown.
 * Tests call writeEpub first, then book, then open or openPaginated; every later helper reads the
 * RecyclerView with id document_pager and its adapter, so each needs an activity that has been set
 * up. A page's text counts as present only once its PageInfo is set, and that is the condition the
 * waits poll for.
 */
package com.elnoren.reader.epub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.BookFormat;
import com.elnoren.reader.CBook;
import com.elnoren.reader.ReadingDataTest;
import com.elnoren.reader.epub.util.PageMarkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A tiny EPUB (three chapters, an NCX table of contents, a few pages each) and the reader opened
 * on it.
 */
public class EpubFixture {
    /**
     * Written into the OPF dc:title and also set on the CBook by book, so the archive and the book
     * object carry the same title.
     */
    public static final String TITLE = "The Little Book";

    /**
     * Creates or overwrites little.epub in dir and returns it. The archive holds the mimetype
     * entry, the container pointing at OEBPS/content.opf, three chapter files, the package file
     * and toc.ncx, all written while the one zip stream is open.
     */
    public static File writeEpub(File dir) throws Exception {
        File file = new File(dir, "little.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // Written before any other entry, because the EPUB container format expects mimetype
            // as the archive's first entry.
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            // One pass over the chapters fills all three lists, so manifest item c2, spine itemref
            // c2 and navPoint n2 all name c2.xhtml and keep the same order.
            StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
            for (int c = 1; c <= 3; c++) {
                manifest.append("<item id=\"c").append(c).append("\" href=\"c").append(c).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(c).append("\"/>");
                nav.append("<navPoint id=\"n").append(c).append("\"><navLabel><text>Chapter ").append(c)
                        .append("</text></navLabel><content src=\"c").append(c).append(".xhtml\"/></navPoint>");
                StringBuilder body = new StringBuilder("<h1>Chapter ").append(c).append("</h1>");
                // Each sentence carries its paragraph and chapter number, so page text shows which
                // chapter it came from: chapter 3 opens with its heading and then Paragraph 1 of
                // chapter 3.
                for (int p = 1; p <= 40; p++) {
                    body.append("<p>Paragraph ").append(p).append(" of chapter ").append(c)
                            .append(" tells the story of a small fox who walked through the quiet wood.</p>");
                }
                put(zip, "OEBPS/c" + c + ".xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>c</title></head><body>"
                        + body + "</body></html>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + TITLE + "</dc:title><dc:creator>A. Writer</dc:creator>"
                    // The folder's name makes each test's book its own: the book id is the file's
                    // digest, and marks and reading records of an earlier test stay in the database.
                    + "<dc:identifier>" + dir.getName() + "</dc:identifier></metadata>"
                    + "<manifest>" + manifest + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest>"
                    + "<spine toc=\"ncx\">" + spine + "</spine></package>");
            // Each navPoint is labelled Chapter c and points at its chapter file, so the third
            // catalog entry opens c3.xhtml.
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                    + nav + "</navMap></ncx>");
        }
        return file;
    }

    /**
     * Stores one entry encoded as UTF-8 and closes it, so the next put can start a new entry on
     * the same open stream.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /**
     * Sets only format, path and title; it does not read the file, so writeEpub must run first for
     * the path to exist when the activity opens.
     */
    public static CBook book(File file) {
        CBook book = new CBook();
        book.setFormat(BookFormat.epub());
        book.setPath(file.getAbsolutePath());
        book.setTitle(TITLE);
        return book;
    }

    /**
     * Grants the storage write permission before launching, passes the book under the extra cBook,
     * and runs the activity through setup. It returns as soon as the first shown page has text,
     * which can be before the whole book is paginated.
     */
    public static ActivityController<EpubActivity> open(CBook book) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubActivity.class).putExtra("cBook", book);
        ActivityController<EpubActivity> controller = Robolectric.buildActivity(EpubActivity.class, intent).setup();
        waitFor(() -> currentText(controller.get()) != null);
        return controller;
    }

    /**
     * Delegates to the shared ReadingDataTest helper, so every test in this package polls the same
     * way.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ReadingDataTest.waitFor(condition);
    }

    /**
     * Opened with the whole book paginated and listed.
     */
    public static ActivityController<EpubActivity> openPaginated(CBook book) throws Exception {
        ActivityController<EpubActivity> controller = open(book);
        // Beyond what open waits for, this also waits for the session to report scroll mode, and
        // checks for text again so the page shown at that point is drawn as well.
        waitFor(() -> session(controller.get()).isScrollMode() && currentText(controller.get()) != null);
        return controller;
    }

    /**
     * Opens the navigation drawer by its bottom-bar button; the drawer slides as it is drawn.
     */
    public static void openDrawer(EpubActivity activity) throws Exception {
        activity.findViewById(com.elnoren.reader.R.id.ib_navigation).performClick();
        android.support.v4.widget.DrawerLayout drawer = activity.findViewById(com.elnoren.reader.R.id.drawer_layout);
        // A single ARGB bitmap the size of the drawer is reused on every poll; drawing the decor
        // view into it advances the drawer until isDrawerOpen turns true.
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            activity.getWindow().getDecorView().draw(new android.graphics.Canvas(screen));
            return drawer.isDrawerOpen(android.view.Gravity.START);
        });
    }

    public static ReaderSession session(EpubActivity activity) {
        // ViewModelProviders returns the EpubViewModel kept for this activity, so the session is
        // the one the activity itself uses.
        return android.arch.lifecycle.ViewModelProviders.of(activity).get(EpubViewModel.class).getReaderState();
    }

    /**
     * Taps the page shown at x (a fraction of its width), halfway down.
     */
    public static void tapPage(EpubActivity activity, float x) {
        android.support.v7.widget.RecyclerView pager = activity.findViewById(com.elnoren.reader.R.id.document_pager);
        // Takes the row view at the shown position and its page_view child; findViewByPosition
        // gives null if that row is not laid out, which fails here.
        View page = pager.getLayoutManager().findViewByPosition(position(activity)).findViewById(com.elnoren.reader.R.id.page_view);
        long time = android.os.SystemClock.uptimeMillis();
        // x is a fraction of the width: 0.9 on a 1000 px wide page taps at 900 px, always at half
        // the page's height.
        float px = page.getWidth() * x, py = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, px, py, 0));
        // The up event comes 50 ms after the down, a short tap rather than a long press.
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, px, py, 0));
        // Idling 500 ms of main-looper time lets delayed tap handling and any page turn finish
        // before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static PageAdapter adapter(EpubActivity activity) {
        // Null while the pager has no adapter yet; currentText checks for that before using it.
        return (PageAdapter) ((android.support.v7.widget.RecyclerView) activity.findViewById(com.elnoren.reader.R.id.document_pager)).getAdapter();
    }

    /**
     * The position of the page shown.
     */
    public static int position(EpubActivity activity) {
        android.support.v7.widget.RecyclerView pager = activity.findViewById(com.elnoren.reader.R.id.document_pager);
        // The first visible item counts as the page shown; the layout manager reports -1 when
        // nothing is laid out, which currentText treats as no text.
        return ((android.support.v7.widget.LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * The text of the page shown, once it is drawn; else null.
     */
    public static String currentText(EpubActivity activity) {
        int position = position(activity);
        // No text when there is no adapter or the position is outside 0..count-1, e.g. -1 before
        // layout or an old position after the list shrinks.
        if (adapter(activity) == null || position < 0 || position >= adapter(activity).getItemCount()) {
            return null;
        }
        EpubPage page = adapter(activity).getItem(position).getData();
        // Null for a page whose PageInfo is unset, rather than the helper's empty string, so waits
        // can tell a page not yet drawn from one with no words.
        return page.getPageInfo() == null ? null : PageMarkHelper.getInstance().getPageText(page);
    }
}
