/*
 * Contract the host app implements to back note taking, opening, loading and deleting, sharing,
 * pdzx unpacking and user identity; CReader forwards its calls here. unzipPdzx may throw any
 * Throwable, and getUserId must not return null.
 */
package com.elnoren.reader;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;

import com.elnoren.reader.epub.ItemCallback;
import com.elnoren.reader.epub.mark.PageMark;

import java.io.File;
import java.util.List;

public interface CReaderCallback {

    void takeNotes(Activity activity, CBook book, PageMark pageMark, int requestCode);

    void deleteNote(Activity activity, CBook book, PageMark pageMark, NoteDeleteCallback callback);

    void openNote(Activity activity, CBook book, PageMark pageMark, int requestCode);

    void loadNote(Activity activity, CBook book, PageMark pageMark, ItemCallback callback);

    void loadNotes(Activity activity, CBook book, List<PageMark> pageMarks, ItemCallback callback);

    void share(Activity activity, CBook book, String text, int requestCode);

    boolean unzipPdzx(Application application, File srcFile, File outPath) throws Throwable;

    @NonNull
    String getUserId();
}
