/*
 * Tests saving and loading reading data through the repository's LiveData results, and the
 * loader's callback thread. waitFor, observe and saved are shared helpers: observe captures the
 * latest emitted value, and saved waits for a non-loading result and asserts success. Preferences
 * are saved twice and loaded back. A second record save with page 0 must keep the earlier page.
 * The last test checks how book-format names are parsed.
 */
package com.elnoren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Looper;

import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.DbResult;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadingDataTest {

    /** Runs the main looper (and its clock) until the condition holds; other threads post to it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper's clock by 10 ms and then sleeps 10 ms, so delayed
        // main-thread posts and background work both progress; 500 rounds give about five seconds.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Unlike a plain poll, this fails the test on timeout.
        assertTrue("timed out", condition.call());
    }

    static <T> AtomicReference<T> observe(LiveData<T> live) {
        AtomicReference<T> value = new AtomicReference<>();
        // The observer is never removed, so the reference keeps tracking every later emission for
        // the rest of the test.
        live.observeForever((Observer<T>) value::set);
        return value;
    }

    static void saved(LiveData<DbResult<Boolean>> live) throws Exception {
        AtomicReference<DbResult<Boolean>> result = observe(live);
        // The first emissions may be loading states; only a finished result counts.
        waitFor(() -> result.get() != null && !result.get().isLoading());
        // The result's message becomes the assertion text, so a failed save reports its reason.
        assertTrue(result.get().getMessage(), result.get().isSuccess());
    }

    @Test
    public void preferenceIsSavedAndLoadedBack() throws Exception {
        ReadingDataRepository repository = ReadingDataRepository.getInstance(RuntimeEnvironment.getApplication());
        Preference preference = new Preference();
        preference.setUserId("u1");
        preference.setStyle(3);
        preference.setTextLevel(5);
        preference.setBrightness(40);
        saved(repository.savePreference(preference));
        preference.setStyle(2);
        // The second save for the same user replaces the first: the style loads back as 2 while
        // the other fields stay the same.
        saved(repository.savePreference(preference));

        AtomicReference<Preference> loaded = observe(repository.loadPreference("u1"));
        waitFor(() -> loaded.get() != null);
        assertEquals(2, loaded.get().getStyle());
        assertEquals(5, loaded.get().getTextLevel());
        assertEquals(40, loaded.get().getBrightness());
    }

    @Test
    public void readingRecordKeepsItsPageAndLoadsOnTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReadingDataRepository repository = ReadingDataRepository.getInstance(context);
        saved(repository.saveReadingRecord(new ReadingRecord("u2", "book", 7, 20, "{}")));
        // The second record has page 0 of 0; the loaded record still shows 7 of 20, so an empty
        // position does not overwrite a real one.
        saved(repository.saveReadingRecord(new ReadingRecord("u2", "book", 0, 0, "{}")));

        AtomicReference<ReadingRecord> loaded = observe(repository.loadReadingRecord("u2", "book"));
        waitFor(() -> loaded.get() != null);
        assertEquals(7, loaded.get().getPageNumber());
        assertEquals(20, loaded.get().getPageCount());

        CBook book = new CBook();
        book.setId("book");
        AtomicReference<ReadingRecord> called = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The loader reports through a callback rather than LiveData; the thread it runs on is
        // captured to check it is the main thread.
        new ReadingRecordLoader(context).loadReadingRecord("u2", book, (userId, b, record) -> {
            thread.set(Thread.currentThread());
            called.set(record);
        });
        waitFor(() -> called.get() != null);
        assertEquals(7, called.get().getPageNumber());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void bookFormatsAreToldApart() {
        // Parsing accepts names with or without a leading dot and in any letter case.
        assertTrue(BookFormat.get("epub").isEpub());
        assertTrue(BookFormat.get(".TXT").isTxt());
        assertTrue(BookFormat.get("pdzx").isPdzx());
        assertTrue(BookFormat.get(".pdz").isPdz());
        assertTrue(BookFormat.get("pdf").isPdf());
        assertTrue(BookFormat.get("pdg").isPdg());
        // "pdz" and "pdzx" are distinct formats, so a shorter name must not match the longer one.
        assertTrue(!BookFormat.get("pdz").isPdzx());
        // An unsupported extension gives null rather than a default format.
        assertNull(BookFormat.get("doc"));
    }
}
