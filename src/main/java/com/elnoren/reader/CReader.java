/*
 * Process-wide entry point that opens books and forwards note, share and user-id requests to a
 * host-supplied callback. A lazily created singleton holds that callback, the HTTP settings and a
 * list of page-flip listeners; until init() is called it uses a DefaultReaderCallback. openBook()
 * builds an intent for the formats EpubActivity handles and otherwise shows a toast, while
 * sendFlipPageEvent() passes one event to each registered listener.
 */
package com.elnoren.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.ItemCallback;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.http.ReaderCookieHandler;

import java.util.ArrayList;
import java.util.List;

public class CReader {

    public static final String ARGS_CBOOK = "cBook";
    public static final String ARGS_PAGE_MARK = "pageMark";
    public static final String ARGS_NOTE_ID = "noteId";

    public static boolean DEVELOP;

    public static final int TAKE_NOTE_REQUEST_CODE = 0;
    public static final int SHARE_REQUEST_CODE = 1;
    public static final int OPEN_NOTE_CODE = 2;

    private static volatile CReader sInstance = null;

    /**
     * Starts as a default implementation, so the forwarding methods work before init(); init()
     * replaces it.
     */
    private CReaderCallback callback = new DefaultReaderCallback();

    /**
     * Listeners for page-flip events; addReadEventListener keeps entries unique by equals.
     */
    private List<CReadEventListener> readEventListenerList = new ArrayList<>();

    private String userAgent;
    private ReaderCookieHandler cookieHandler;

    private CReader() {
    }

    /**
     * Double-checked lazy creation on a volatile field.
     */
    public static CReader get() {
        if (sInstance == null) {
            synchronized (CReader.class) {
                if (sInstance == null) {
                    sInstance = new CReader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the current callback; every later forwarding call uses the new one.
     */
    public void init(@NonNull CReaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores the values getUserAgent() and getCookieHandler() return; both stay null until this is
     * called.
     */
    public void initHTTP(String userAgent, ReaderCookieHandler cookieHandler) {
        this.userAgent = userAgent;
        this.cookieHandler = cookieHandler;
    }

    public CReaderCallback getCallback() {
        return callback;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public ReaderCookieHandler getCookieHandler() {
        return cookieHandler;
    }

    /**
     * Only epub, txt and pdzx map to EpubActivity, with the book attached under ARGS_CBOOK; pdf,
     * pdg, pdz and any other format give null.
     */
    public static Intent getOpenBookIntent(Context context, CBook book) {
        Intent intent = null;

        if (book.getFormat().isEpub() || book.getFormat().isTxt()
                || book.getFormat().isPdzx()) {
            intent = new Intent(context, EpubActivity.class);
            intent.putExtra(ARGS_CBOOK, book);
        }
        return intent;
    }

    public static void openBook(Context context, CBook book) {
        Intent intent = getOpenBookIntent(context, book);

        // A null intent means no viewer handles the format, so a short toast is shown instead of
        // starting an activity.
        if (intent != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "该格式暂不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This and the forwarding methods below skip silently when the callback is null, which can
     * only happen if init() was given null.
     */
    public void openNote(Activity activity, CBook book, PageMark pageMark, int requestCode) {
        if (this.callback != null) {
            this.callback.openNote(activity, book, pageMark, requestCode);
        }
    }

    public void share(Activity activity, CBook book, String text, int requestCode) {
        if (this.callback != null) {
            this.callback.share(activity, book, text, requestCode);
        }
    }

    public void takeNotes(Activity activity, CBook book, PageMark pageMark, int requestCode) {
        if (this.callback != null) {
            this.callback.takeNotes(activity, book, pageMark, requestCode);
        }
    }

    public void loadNote(Activity activity, CBook book, PageMark pageMark, ItemCallback callback) {
        if (this.callback != null) {
            this.callback.loadNote(activity, book, pageMark, callback);
        }
    }

    public void loadNotes(Activity activity, CBook book, List<PageMark> pageMarks, ItemCallback callback) {
        if (this.callback != null) {
            this.callback.loadNotes(activity, book, pageMarks, callback);
        }
    }

    public void deleteNote(Activity activity, CBook book, PageMark pageMark) {
        if (this.callback != null) {
            // The delete is forwarded with a null NoteDeleteCallback, so this caller gets no
            // completion notice.
            this.callback.deleteNote(activity, book, pageMark, null);
        }
    }

    /**
     * Returns null only when no callback is set; otherwise whatever the callback's getUserId()
     * gives.
     */
    public String getUserPuid() {
        String puid = null;
        if (this.callback != null) {
            puid = this.callback.getUserId();
        }

        return puid;
    }

    /**
     * Uses contains(), so adding the same listener twice registers it once and it gets one event
     * per flip.
     */
    public void addReadEventListener(CReadEventListener listener) {
        if (!readEventListenerList.contains(listener)) {
            readEventListenerList.add(listener);
        }
    }

    public void removeReadEventListener(CReadEventListener listener) {
        readEventListenerList.remove(listener);
    }

    /**
     * Calls listeners in registration order on the caller's thread, skipping null entries.
     */
    public void sendFlipPageEvent(CBook book, int page, int totalPage) {
        for (CReadEventListener listener : readEventListenerList) {
            if (listener != null) {
                listener.onFlipPage(book, page, totalPage);
            }
        }
    }

}
