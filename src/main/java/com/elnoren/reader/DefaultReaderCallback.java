/*
 * The note hooks have empty bodies, so any ItemCallback or NoteDeleteCallback passed to them is
 * never called. The other methods each stand alone and share no state.
 */
package com.elnoren.reader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.reader.epub.ItemCallback;
import com.elnoren.reader.epub.mark.PageMark;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * What the reader does when no host has set a callback: no note screens, sharing through the
 * system chooser, a pdzx book read as the EPUB archive it holds, and the app's signed-in user.
 */
public class DefaultReaderCallback implements CReaderCallback {

    @Override
    public void takeNotes(Activity activity, CBook book, PageMark pageMark, int requestCode) {
    }

    @Override
    public void deleteNote(Activity activity, CBook book, PageMark pageMark, NoteDeleteCallback callback) {
    }

    @Override
    public void openNote(Activity activity, CBook book, PageMark pageMark, int requestCode) {
    }

    @Override
    public void loadNote(Activity activity, CBook book, PageMark pageMark, ItemCallback callback) {
    }

    @Override
    public void loadNotes(Activity activity, CBook book, List<PageMark> pageMarks, ItemCallback callback) {
    }

    @Override
    public void share(Activity activity, CBook book, String text, int requestCode) {
        // The chooser title is the book's title, or null when no book is given.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivityForResult(Intent.createChooser(intent, book != null ? book.getTitle() : null), requestCode);
    }

    @Override
    public boolean unzipPdzx(Application application, File srcFile, File outPath) throws Throwable {
        // Copies srcFile byte for byte into outPath. Try-with-resources closes both streams, and
        // any I/O error propagates instead of returning false.
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(outPath)) {
            byte[] buffer = new byte[8192];
            int n;
            // Example: a 20,000-byte file is written as 8192, 8192 and 3616 bytes, and read then
            // returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    /**
     * The puid of the user signed in to the app, "" when nobody is.
     */
    @NonNull
    @Override
    public String getUserId() {
        try {
            // Gets the current Application by reflection, because this method receives no Context.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            String puid = LoginManager.getInstance(app).getCurrentUser().getPuid();
            return puid == null ? "" : puid;
        } catch (Exception e) {
            // Any failure, including a null current user, gives "" instead of throwing.
            return "";
        }
    }
}
