package com.elnoren.reader.epub;

import static com.elnoren.reader.epub.EpubFixture.currentText;
import static com.elnoren.reader.epub.EpubFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elnoren.reader.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpubActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensTheBookOnItsFirstPage() throws Exception {
        EpubActivity activity = open(EpubFixture.book(EpubFixture.writeEpub(folder.getRoot()))).get();
        assertTrue(currentText(activity), currentText(activity).startsWith("Chapter 1Paragraph 1 "));
        assertEquals(EpubFixture.TITLE, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
