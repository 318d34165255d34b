/*
 * Robolectric tests of the screens around reading: the table of contents in the drawer, the guide
 * shown only on the first opening, and ShowImageActivity with a real PNG, with no file path, and
 * with bytes that are not an image.
 */
package com.elnoren.reader.epub;

import static com.elnoren.reader.epub.EpubFixture.currentText;
import static com.elnoren.reader.epub.EpubFixture.openDrawer;
import static com.elnoren.reader.epub.EpubFixture.openPaginated;
import static com.elnoren.reader.epub.EpubFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elnoren.reader.CBook;
import com.elnoren.reader.R;
import com.elnoren.reader.util.ReaderPrefs;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a new EPUB into this test's folder on each call; guideShowsOnTheFirstOpeningOnly
     * calls it once and reopens the same CBook.
     */
    CBook book() throws Exception {
        return EpubFixture.book(EpubFixture.writeEpub(folder.getRoot()));
    }

    @Test
    public void tableOfContentsOpensAChapter() throws Exception {
        EpubActivity activity = openPaginated(book()).get();
        openDrawer(activity);
        ListView catalog = ((NaviView) activity.findViewById(R.id.navigation_view)).getCatalogView();
        // The three navPoints in toc.ncx give three entries, each listed as its label.
        assertEquals(3, catalog.getCount());
        assertEquals("Chapter 3", catalog.getItemAtPosition(2));
        // Position 2 is Chapter 3. Its page text begins with the heading run straight into the
        // first paragraph, with no space between them.
        catalog.performItemClick(null, 2, 2);
        waitFor(() -> currentText(activity) != null && currentText(activity).startsWith("Chapter 3Paragraph 1 "));
    }

    @Test
    public void guideShowsOnTheFirstOpeningOnly() throws Exception {
        CBook book = book();
        EpubActivity activity = openPaginated(book).get();
        // The first opening starts GuideActivity.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // Tapping the menu area shows the top mark step; tapping that step finishes the guide and
        // stores guide flag 1.
        guideActivity.findViewById(R.id.menuContainer).performClick();
        assertEquals(View.VISIBLE, guideActivity.findViewById(R.id.topMarkContainer).getVisibility());
        guideActivity.findViewById(R.id.topMarkContainer).performClick();
        assertTrue(guideActivity.isFinishing());
        assertEquals(1, ReaderPrefs.getGuideFlag(activity));
        // With the first reader finished and the flag stored, a second opening of the same book
        // starts no guide.
        activity.finish();

        EpubActivity again = openPaginated(book).get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void imageScreenShowsTheFileOrFinishes() throws Exception {
        File png = folder.newFile("page.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 20 by 10 PNG, so the viewer has an image to load.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShowImageActivity shown = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent().putExtra("filePath", png.getPath())).setup().get();
        assertTrue(((SubsamplingScaleImageView) shown.findViewById(R.id.iv_reader)).hasImage());
        // Without a filePath extra the screen finishes itself.
        assertTrue(Robolectric.buildActivity(ShowImageActivity.class).setup().get().isFinishing());
    }

    /**
     * Native graphics mode makes bitmap decoding real, so bytes that are not an image really fail
     * to decode.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void imageScreenStaysEmptyForAFileThatIsNoImage() throws Exception {
        File broken = folder.newFile("broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        ShowImageActivity shown = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent().putExtra("filePath", broken.getPath())).setup().get();
        assertFalse(((SubsamplingScaleImageView) shown.findViewById(R.id.iv_reader)).hasImage());
    }
}
