package com.elnoren.reader.epub;

import android.arch.lifecycle.LiveData;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.nativeapi.PageInfo;

/**
 * Draws pages through the engine, one loader per page, and keeps the pagination progress of the
 * book (tracking: the engine has paginated the whole book and the pages are not yet listed).
 */
public class PageTracker extends WatchedList {
    private float loadingPercent;
    /**
     * Set only through the session, from the last event type and whether the catalog is ready.
     */
    private boolean tracking;

    public float getLoadingPercent() {
        return loadingPercent;
    }

    public void setLoadingPercent(float loadingPercent) {
        this.loadingPercent = loadingPercent;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    /**
     * Draws the page at the session's page size; the result carries the bitmap and the page's
     * lines and words.
     */
    public LiveData<DbResult<EpubPage>> loadPage(final ReaderSession session, EpubPage page) {
        // One loader per page load; each runs on its own and removes itself when done.
        AsyncLoader<EpubPage, EpubPage> loader = new AsyncLoader<EpubPage, EpubPage>() {
            @NonNull
            @Override
            protected DbResult<EpubPage> computeResult(EpubPage page) {
                try {
                    ReaderSettings settings = session.getSettings();
                    // A full-page bitmap at 4 bytes per pixel: 1080 by 1920 takes about 8 MB per
                    // page.
                    Bitmap bitmap = Bitmap.createBitmap(settings.getWidth(), settings.getHeight(), Bitmap.Config.ARGB_8888);
                    PageInfo pageInfo = EpubDocument.get().nativeDrawPage(page.getData().getFileId(), page.getPageIndex(), bitmap);
                    // No page info means the draw failed; the bitmap is recycled at once, since it
                    // is not yet handed to the page.
                    if (pageInfo == null) {
                        bitmap.recycle();
                        return DbResult.error("页面加载失败", page);
                    }
                    page.setBitmap(bitmap);
                    page.setPageInfo(pageInfo);
                    return DbResult.success(page);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return DbResult.error(e.getMessage(), page);
                }
            }

            @Override
            protected void onFinished() {
                // Runs when the loader finishes, on success or failure, so finished loaders do not
                // stay in the list.
                PageTracker.this.remove(this);
            }
        };
        // Added before loading starts, so the loader is in the list while it runs.
        add(loader);
        return loader.load(page);
    }
}
