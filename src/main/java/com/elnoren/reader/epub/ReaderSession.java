package com.elnoren.reader.epub;

import com.elnoren.reader.CBook;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one reading: the book and its content, the settings in force and those waiting to
 * be applied, the reading position, the bookmarks whose page is known, and the pagination state.
 * The session is ready once the book is open; a settings change is in progress while pending
 * settings exist; once the whole book is paginated (catalog ready) its pages are shown as one list.
 */
public class ReaderSession {
    private CBook book;
    private ReaderSettings settings;
    /**
     * Non-null while a settings change is in progress; hasPendingSettings reads only this.
     */
    private ReaderSettings pendingSettings;
    private Preference preference;
    private BookContent bookContent;
    private Bookmark bookmark;
    /**
     * Bookmarks whose page number is known, at most one per location; see updateBookmark.
     */
    private final List<Bookmark> bookmarks = new ArrayList<>();
    private final PageTracker pageTracker = new PageTracker();
    /**
     * Starts with the empty event, so setCatalogReady can read a type before any event arrives.
     */
    private DocumentEvent documentEvent = DocumentEvent.empty();
    private boolean ready;
    private boolean catalogReady;
    private boolean pendingLoad;

    public CBook getBook() {
        return book;
    }

    public void setBook(CBook book) {
        this.book = book;
    }

    public ReaderSettings getSettings() {
        return settings;
    }

    /**
     * Same field as getSettings.
     */
    public ReaderSettings getConfig() {
        return settings;
    }

    public void setSettings(ReaderSettings settings) {
        this.settings = settings;
    }

    public ReaderSettings getPendingSettings() {
        return pendingSettings;
    }

    public void setPendingSettings(ReaderSettings pendingSettings) {
        this.pendingSettings = pendingSettings;
    }

    public Preference getPreference() {
        return preference;
    }

    public void setPreference(Preference preference) {
        this.preference = preference;
    }

    public BookContent getBookContent() {
        return bookContent;
    }

    /**
     * Same field as getBookContent.
     */
    public BookContent getContent() {
        return bookContent;
    }

    public void setBookContent(BookContent bookContent) {
        this.bookContent = bookContent;
    }

    /**
     * The reading position (the last page read, or the page to show next).
     */
    public Bookmark getBookmark() {
        return bookmark;
    }

    /**
     * Same field as getBookmark.
     */
    public Bookmark getPendingBookmark() {
        return bookmark;
    }

    /**
     * Same field as getBookmark.
     */
    public Bookmark getLastPage() {
        return bookmark;
    }

    public void setBookmark(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    /**
     * The bookmark at the same location whose page number is known, or null.
     */
    public Bookmark findBookmark(Bookmark location) {
        for (Bookmark b : bookmarks) {
            if (b.isSameLocation(location)) {
                return b;
            }
        }
        return null;
    }

    public void updateBookmark(Bookmark bookmark) {
        // Removing the earlier entry for the same location keeps one entry per location.
        Bookmark known = findBookmark(bookmark);
        if (known != null) {
            bookmarks.remove(known);
        }
        // Stores what copy returns, so the list does not hold the caller's object.
        bookmarks.add(bookmark.copy());
    }

    /**
     * The page of the bookmark counted from the start of the book (1-based).
     */
    public int indexOfBookmark(Bookmark bookmark) {
        return getPageOf(bookmark);
    }

    /**
     * Adds the pages of every file before the bookmark's file to its page number: files of 3 and 5
     * pages and a bookmark at file 2, page 4 give 12. Files past the chapter list add nothing; a
     * null bookmark or content gives 0.
     */
    public int getPageOf(Bookmark bookmark) {
        if (bookmark == null || bookContent == null) {
            return 0;
        }
        int page = 0;
        List<ChapterRef> chapters = bookContent.getChapters();
        for (int i = 0; i < bookmark.fileId && i < chapters.size(); i++) {
            page += chapters.get(i).getPages().size();
        }
        return page + bookmark.pageNumber;
    }

    public int getPageCount() {
        return bookContent == null ? 0 : bookContent.getTotalPages();
    }

    /**
     * The table of contents entry that the page belongs to: the last one starting at or before it.
     */
    public Catalog findCatalog(EpubPage page) {
        // A null page, a page without a chapter or no content gives null.
        if (page == null || page.getData() == null || bookContent == null) {
            return null;
        }
        Catalog found = null;
        // Every entry is checked and the last match in list order is kept; with entries in reading
        // order, that is the nearest start.
        for (Catalog catalog : bookContent.getCatalogs()) {
            Bookmark start = catalog.bookmark;
            if (start != null && (start.fileId < page.getData().getFileId()
                    || (start.fileId == page.getData().getFileId() && start.pageNumber <= Math.max(page.getPageIndex(), 1)))) {
                found = catalog;
            }
        }
        return found;
    }

    public Catalog getCatalog(EpubPage page) {
        return findCatalog(page);
    }

    public PageTracker getPageTracker() {
        return pageTracker;
    }

    public void applyDocumentEvent(DocumentEvent event) {
        documentEvent = event;
        pageTracker.setLoadingPercent(event.getProgress());
        // Tracking is on only while the last event is pagination done (type 3) and the catalog is
        // not yet ready.
        pageTracker.setTracking(event.getEventType() == 3 && !catalogReady);
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * The book is open: the session is ready.
     */
    public void setOpened(boolean opened) {
        setReady(opened);
    }

    /**
     * A settings change is in progress: pages must not be loaded until it is applied.
     */
    public boolean hasPendingSettings() {
        return pendingSettings != null;
    }

    public void setCatalogReady(boolean catalogReady) {
        this.catalogReady = catalogReady;
        // Worked out again here, so marking the catalog ready ends tracking without a new event.
        pageTracker.setTracking(documentEvent.getEventType() == 3 && !catalogReady);
    }

    /**
     * Once the whole book is paginated, its pages are shown as one list.
     */
    public boolean isScrollMode() {
        return catalogReady;
    }

    public boolean isPendingLoad() {
        return pendingLoad;
    }

    public void setPendingLoad(boolean pendingLoad) {
        this.pendingLoad = pendingLoad;
    }

    /**
     * Forgets the bookmarks whose page was known, since the pages are counted again.
     */
    public void reset() {
        // Only the known bookmarks go; position, settings and content stay.
        bookmarks.clear();
    }
}
