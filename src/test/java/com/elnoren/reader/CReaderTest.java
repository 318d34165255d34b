/*
 * Checks which book formats the reader can open. For epub, txt and pdzx the open intent targets
 * the epub activity and carries the book. A pdf yields no intent, and opening it shows a toast
 * instead.
 */
package com.elnoren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.elnoren.reader.epub.EpubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CReaderTest {

    /**
     * The format is derived from the extension with its leading dot, and the path ends with the
     * same extension.
     */
    static CBook book(String extension) {
        CBook book = new CBook();
        book.setFormat(BookFormat.get(extension));
        book.setPath("/books/a" + extension);
        return book;
    }

    @Test
    public void openBookIntentOnlyForTheReaderFormats() {
        Context context = RuntimeEnvironment.getApplication();
        // All three formats are routed to the same activity, with the book passed as a parcelable
        // under "cBook".
        for (String extension : new String[]{".epub", ".txt", ".pdzx"}) {
            Intent intent = CReader.getOpenBookIntent(context, book(extension));
            assertEquals(EpubActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("/books/a" + extension, ((CBook) intent.getParcelableExtra("cBook")).getPath());
        }
        // A null intent means the format is not supported; openBook then shows a toast instead of
        // starting anything.
        assertNull(CReader.getOpenBookIntent(context, book(".pdf")));
        CReader.openBook(context, book(".pdf"));
        assertEquals("该格式暂不支持", ShadowToast.getTextOfLatestToast());
    }
}
