/*
 * Holds the state of one reading session and turns each reader request into LiveData the UI can
 * observe. Preferences and reading records go through ReadingDataRepository. Opening, paging and
 * settings go through epubLoader and pageTracker. Mark lists go through markLoader behind book-id
 * triggers. Most load methods wrap their source in a MediatorLiveData that reposts each value.
 * Chapter, page and bookmark loads first register a key in a pending set and return null while one
 * is already held, so the caller must release the key when the result arrives; the combined size
 * of epubLoader and pageTracker drives the idle callback.
 */
package com.elnoren.reader.epub;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.ReadingDataRepository;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EpubViewModel extends AndroidViewModel {

    private static final String TAG = "EPUB_READER";

    /**
     * Called through listChangeListener when a count change leaves both epubLoader and pageTracker
     * empty.
     */
    public interface ReaderCallback {
        public void onIdle();
    }

    /**
     * Serializes the trimmed bookmark copy that saveBookmark stores in each reading record.
     */
    private Gson gson = new Gson();
    /**
     * Set by the UI through setCallback; while it is null, idle changes are ignored.
     */
    private ReaderCallback callback;
    /**
     * Chapter indexes whose load is running; loadChapter and loadBookContents refuse to start
     * while this set is non-empty, so callers must clear it when a load finishes.
     */
    private Set<Integer> pendingPages = new HashSet<>();
    /**
     * Chapter and page index pairs of page loads in flight; loadPage returns null while any key is
     * held, and releasePageKey matches by both indexes, so a new PageKey with equal indexes
     * releases the entry.
     */
    private Set<PageKey> pendingPageKeys = new HashSet<>();
    /**
     * Copies of bookmarks whose page number lookup is running; releaseBookmark must be called after
     * each result or loadBookmark keeps returning null.
     */
    private Set<Bookmark> pendingBookmarks = new HashSet<>();

    /**
     * Trackers and loader behind the asynchronous operations of this view model.
     */
    private EpubLoader epubLoader;
    private PageTracker pageTracker;
    private MarkLoader markLoader;

    /**
     * These variables are used for broadcasting data changes through LiveData.
     */
    private final MutableLiveData<String> bookmarkBookId = new MutableLiveData<>();
    private final MutableLiveData<String> pageMarkBookId = new MutableLiveData<>();
    private final MutableLiveData<String> allPageMarkBookId = new MutableLiveData<>();
    private final MutableLiveData<String> allBookmarkBookId = new MutableLiveData<>();

    /**
     * Current reading session state.
     */
    private ReaderSession readerState = new ReaderSession();

    /**
     * LiveData sources switched on the book ids above.
     */
    private final LiveData<DbResult<ReaderMarks>> bookmarkLive;
    private LiveData<DbResult<ReaderMarks>> pageMarkLive;
    private LiveData<DbResult<ReaderMarks>> allPageMarkLive;
    private LiveData<DbResult<ReaderMarks>> allBookmarkLive;

    /**
     * Called on each count change reported by epubLoader or pageTracker; it sums both sizes, so
     * onIdle fires only when neither holds work, e.g. sizes 0 and 1 do not fire, 0 and 0 do.
     */
    public WatchedList.Listener listChangeListener = new WatchedList.Listener() {
        @Override
        public void onCountChanged(WatchedList list, int count) {
            // Notify UI of idle state of the data loader.
            if (callback != null && (epubLoader.size() + pageTracker.size()) == 0) {
                callback.onIdle();
            }
        }
    };

    public EpubViewModel(@NonNull Application application) {
        super(application);

        // Create the trackers and the loader.
        epubLoader = new EpubLoader();
        pageTracker = new PageTracker();
        markLoader = new MarkLoader();

        // Add handler to both list object.
        epubLoader.addListener(listChangeListener);
        // Both share one listener so the idle check always sees their combined count.
        pageTracker.addListener(listChangeListener);

        // Map the book id triggers to their LiveData sources.
        bookmarkLive = Transformations.switchMap(bookmarkBookId, new Function<String, LiveData<DbResult<ReaderMarks>>>() {
            // switchMap calls this each time bookmarkBookId gets a value and then observes only
            // the newest returned source, dropping the previous one; nothing is loaded until
            // bookmarkLive itself has an observer.
            @Override
            public LiveData<DbResult<ReaderMarks>> apply(String input) {
                return markLoader.loadBookmarks(getApplication(), input);
            }
        });
        pageMarkLive = Transformations.switchMap(pageMarkBookId, new Function<String, LiveData<DbResult<ReaderMarks>>>() {
            @Override
            public LiveData<DbResult<ReaderMarks>> apply(String input) {
                return markLoader.loadPageMarks(getApplication(), input);
            }
        });
        allPageMarkLive = Transformations.switchMap(allPageMarkBookId, new Function<String, LiveData<DbResult<ReaderMarks>>>() {
            @Override
            public LiveData<DbResult<ReaderMarks>> apply(String input) {
                return markLoader.loadAllPageMarks(getApplication(), input);
            }
        });
        allBookmarkLive = Transformations.switchMap(allBookmarkBookId, new Function<String, LiveData<DbResult<ReaderMarks>>>() {
            @Override
            public LiveData<DbResult<ReaderMarks>> apply(String input) {
                return markLoader.loadAllBookmarks(getApplication(), input);
            }
        });
    }

    public void setCallback(ReaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Get task count being executed.
     */
    public int pendingCount() {
        // The same sum the idle check uses; zero means no loader or tracker task is held.
        return epubLoader.size() + pageTracker.size();
    }

    /**
     * Obtain the current reader session.
     */
    public ReaderSession getReaderState() {
        return readerState;
    }

    /**
     * Load reader preferences using the MediatorLiveData method.
     */
    public MediatorLiveData<Preference> loadPreference(String userKey) {
        // Values are relayed with postValue, so they reach observers on the main thread, and only
        // the latest of several values posted before it runs is delivered; the source is watched
        // only while the returned mediator has an active observer.
        LiveData<Preference> source = ReadingDataRepository.getInstance(getApplication()).loadPreference(userKey);
        final MediatorLiveData<Preference> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<Preference>() {
            @Override
            public void onChanged(@Nullable Preference preference) {
                onLoaded(preference);
            }

            public void onLoaded(@Nullable Preference preference) {
                result.postValue(preference);
            }
        });
        return result;
    }

    /**
     * This method saves the specified reader preferences to the database.
     */
    public void savePreference() {
        // Starts from the preference already held in the session so its other fields are kept, or
        // from a new one when none was loaded; the user id is read from the reader callback on
        // every save.
        ReaderSettings settings = readerState.getSettings();
        Preference preference = readerState.getPreference();
        if (preference == null) {
            preference = new Preference();
        }
        preference.setUserId(CReader.get().getCallback().getUserId());
        preference.setStyle(settings.getStyle());
        preference.setTextLevel(settings.getTextLevel());
        preference.setBrightness(settings.getBrightness());
        ReadingDataRepository.getInstance(getApplication()).savePreference(preference);
    }

    /**
     * Load reading records of the specified book from database.
     */
    public MediatorLiveData<ReadingRecord> loadReadingRecord(String userKey, String bookKey) {
        // Same relay as loadPreference, keyed by user and book.
        LiveData<ReadingRecord> source = ReadingDataRepository.getInstance(getApplication()).loadReadingRecord(userKey, bookKey);

        final MediatorLiveData<ReadingRecord> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<ReadingRecord>() {
            @Override
            public void onChanged(@Nullable ReadingRecord record) {
                onLoaded(record);
            }

            public void onLoaded(@Nullable ReadingRecord record) {
                result.postValue(record);
            }
        });
        return result;
    }

    public void addBookmark(Bookmark bookmark) {
        // A non-forced save, so the record is written only when the position moved.
        saveBookmark(bookmark, false);
    }

    /**
     * This method saves a book's position into the database.
     */
    public void saveBookmark(Bookmark bookmark, boolean force) {
        // The session takes the new bookmark before the check, so even a skipped save updates the
        // current position; oldBookmark must be non-null for the comparison below.
        Bookmark oldBookmark = readerState.getBookmark();

        readerState.setBookmark(bookmark);

        // Continues only when forced or the location changed; e.g. force false with an equal
        // location returns here and writes nothing.
        if (!(force || !oldBookmark.isSameLocation(bookmark)))
            return;

        String userKey = CReader.get().getCallback().getUserId();
        CBook book = readerState.getBook();

        // Copy file id, content id and offset.
        Bookmark copy = new Bookmark();
        // Only the file id, content id and offset go into the JSON, so the stored record holds the
        // position and nothing else of the bookmark.
        copy.fileId = bookmark.fileId;
        copy.contentId = bookmark.contentId;
        copy.offset = bookmark.offset;

        // Page number and total come from the session's current pagination, so they match the
        // layout at the moment of saving.
        int pageId = readerState.getPageOf(bookmark);
        int pageCount = readerState.getPageCount();
        ReadingRecord record = new ReadingRecord(userKey, book.getId(), pageId, pageCount, gson.toJson(copy));
        ReadingDataRepository.getInstance(getApplication()).saveReadingRecord(record);
    }

    public MediatorLiveData<DbResult<Boolean>> prepareBook() {
        // The loader works on the shared readerState; its result is relayed the same way as the
        // database loads.
        LiveData<DbResult<Boolean>> source = epubLoader.prepareBook(getApplication(), readerState);

        final MediatorLiveData<DbResult<Boolean>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<DbResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable DbResult<Boolean> dbResult) {
                onLoaded(dbResult);
            }

            public void onLoaded(@Nullable DbResult<Boolean> dbResult) {
                result.postValue(dbResult);
            }
        });
        return result;
    }

    public MediatorLiveData<DbResult<Object[]>> openBook() {
        // Uses the same shared session object as prepareBook.
        LiveData<DbResult<Object[]>> source = epubLoader.openBook(getApplication(), readerState);

        final MediatorLiveData<DbResult<Object[]>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<DbResult<Object[]>>() {
            @Override
            public void onChanged(@Nullable DbResult<Object[]> dbResult) {
                onLoaded(dbResult);
            }

            public void onLoaded(@Nullable DbResult<Object[]> dbResult) {
                result.postValue(dbResult);
            }
        });
        return result;
    }

    /**
     * At most one chapter load runs at a time: with any index pending, including those set by
     * loadBookContents, this returns null and starts nothing. E.g. loading chapter 7 puts 7 in
     * pendingPages, and a second call returns null until removePendingPage(7) or clearPendingPages
     * runs.
     */
    public MediatorLiveData<DbResult<ChapterRef>> loadChapter(ChapterRef chapter) {
        if (pendingPages.isEmpty() == false) {
            return null;
        }

        // Add chapter to pending page list.
        pendingPages.add(chapter.getChapterIndex());

        // Copy the chapter index into a new request object.
        ChapterRef wrappedChapter = new ChapterRef();
        // The loader gets a fresh ChapterRef carrying only the index, not the caller's object.
        wrappedChapter.setChapterIndex(chapter.getChapterIndex());

        // Create loader.
        LiveData<DbResult<ChapterRef>> source = epubLoader.loadFilePages(wrappedChapter);

        final MediatorLiveData<DbResult<ChapterRef>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<DbResult<ChapterRef>>() {
            @Override
            public void onChanged(@Nullable DbResult<ChapterRef> dbResult) {
                onLoaded(dbResult);
            }

            public void onLoaded(@Nullable DbResult<ChapterRef> dbResult) {
                result.postValue(dbResult);
            }
        });
        return result;
    }

    public void removePendingPage(int index) {
        // The int is boxed, so this removes that index value from the set.
        pendingPages.remove(index);
    }

    public void clearPendingPages() {
        pendingPages.clear();
    }

    /**
     * Returns null while any page key is pending, so only one page load runs at a time; the key
     * added below must be released with releasePageKey when the result arrives.
     */
    public MediatorLiveData<DbResult<EpubPage>> loadPage(EpubPage page) {
        if (pendingPageKeys.isEmpty() == false) {
            return null;
        }

        for (PageKey key : pendingPageKeys) {
            if (key.getChapterIndex() == page.getData().getChapterIndex()
                    && key.getPageIndex() == page.getPageIndex()) {
                return null;
            }
        }

        // Add page key to set, and remove it after loading.
        pendingPageKeys.add(new PageKey(page.getData().getChapterIndex(), page.getPageIndex()));

        // Copy the chapter data into a new request object.
        ChapterRef wrappedChapter = new ChapterRef();
        // The request carries its own ChapterRef and EpubPage with the chapter index, book id and
        // page index, and the type set to PAGE, so the tracker never works on the caller's page.
        wrappedChapter.setChapterIndex(page.getData().getChapterIndex());
        wrappedChapter.setBookId(page.getData().getBookId());

        EpubPage wrappedPage = new EpubPage();
        wrappedPage.setData(wrappedChapter);
        wrappedPage.setPageIndex(page.getPageIndex());
        wrappedPage.setPageType(EpubPage.PageType.PAGE);

        // Create loader.
        LiveData<DbResult<EpubPage>> source = pageTracker.loadPage(getReaderState(), wrappedPage);

        // pageTracker also receives the session, which it reads while loading the page.
        final MediatorLiveData<DbResult<EpubPage>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<DbResult<EpubPage>>() {
            @Override
            public void onChanged(@Nullable DbResult<EpubPage> dbResult) {
                onLoaded(dbResult);
            }

            public void onLoaded(@Nullable DbResult<EpubPage> dbResult) {
                result.postValue(dbResult);
            }
        });
        return result;
    }

    /**
     * Compares both indexes rather than object identity, and breaks right after the removal so the
     * loop does not advance its iterator over the changed set.
     */
    public void releasePageKey(PageKey key) {
        for (PageKey p : pendingPageKeys) {
            if (p.getChapterIndex() == key.getChapterIndex()
                    && p.getPageIndex() == key.getPageIndex()) {
                pendingPageKeys.remove(p);
                break;
            }
        }
    }

    /**
     * Update the bookmark list.
     */
    public void requestBookmarks() {
        // Setting the book id triggers bookmarkLive; setValue must run on the main thread.
        bookmarkBookId.setValue(readerState.getBook().getId());
    }

    public LiveData<DbResult<ReaderMarks>> getBookmarkLive() {
        return bookmarkLive;
    }

    /**
     * Update the underlines and notes.
     */
    public void requestPageMarks() {
        // Triggers pageMarkLive the same way; setValue must run on the main thread.
        pageMarkBookId.setValue(readerState.getBook().getId());
    }

    public void requestAllPageMarks() {
        // Triggers allPageMarkLive; the same main-thread rule applies.
        allPageMarkBookId.setValue(readerState.getBook().getId());
    }

    /**
     * Load every bookmark, deleted ones too, for a sync.
     */
    public void requestAllBookmarks() {
        // Feeds allBookmarkLive through loadAllBookmarks.
        allBookmarkBookId.setValue(readerState.getBook().getId());
    }

    public LiveData<DbResult<ReaderMarks>> getPageMarkLive() {
        return pageMarkLive;
    }

    public LiveData<DbResult<ReaderMarks>> getAllPageMarkLive() {
        return allPageMarkLive;
    }

    public LiveData<DbResult<ReaderMarks>> getAllBookmarkLive() {
        return allBookmarkLive;
    }

    /**
     * No pending guard here, so several catalog lookups may run at once.
     */
    public MediatorLiveData<DbResult<Object[]>> loadCatalogBookmark(Catalog catalog) {
        LiveData<DbResult<Object[]>> source = epubLoader.loadCatalogBookmark(catalog);

        final MediatorLiveData<DbResult<Object[]>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<DbResult<Object[]>>() {
            @Override
            public void onChanged(@Nullable DbResult<Object[]> dbResult) {
                onLoaded(dbResult);
            }

            public void onLoaded(@Nullable DbResult<Object[]> dbResult) {
                result.postValue(dbResult);
            }
        });
        return result;
    }

    /**
     * One page number lookup at a time: returns null while any entry is pending.
     */
    public MediatorLiveData<DbResult<Object[]>> loadBookmark(Bookmark bookmark) {
        if (pendingBookmarks.isEmpty() == false)
            return null;

        // Clone bookmark and add to set.
        Bookmark copy = bookmark.copy();
        // The set holds the object returned by copy(); releaseBookmark finds it by location, so
        // the caller need not pass back the same object.
        pendingBookmarks.add(copy);

        // Create loader.
        LiveData<DbResult<Object[]>> source = epubLoader.loadPageNumber(bookmark);

        final MediatorLiveData<DbResult<Object[]>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<DbResult<Object[]>>() {
            @Override
            public void onChanged(@Nullable DbResult<Object[]> dbResult) {
                onLoaded(dbResult);
            }

            public void onLoaded(@Nullable DbResult<Object[]> dbResult) {
                result.postValue(dbResult);
            }
        });
        return result;
    }

    public void releaseBookmark(Bookmark bookmark) {
        Iterator<Bookmark> iterator = pendingBookmarks.iterator();

        while (iterator.hasNext()) {
            Bookmark current = iterator.next();
            // Any bookmark at the same location releases the entry; removing through the set is
            // followed at once by break, so the iterator is not used after the change.
            if (current.isSameLocation(bookmark)) {
                pendingBookmarks.remove(current);
                break;
            }
        }
    }

    public boolean hasPendingPages() {
        return !pendingPages.isEmpty();
    }

    /**
     * Refuses while any chapter is pending, so it cannot overlap loadChapter or itself.
     */
    public MediatorLiveData<DbResult<BookContent>> loadBookContents() {
        if(hasPendingPages()) {
            return null;
        }

        BookContent bookContent = new BookContent();
        pendingPages.clear();
        // Marks every chapter index pending, e.g. a count of 5 gives {0, 1, 2, 3, 4}, which blocks
        // chapter loads until they are removed or cleared; with no content in the session the set
        // stays empty and the request carries a default BookContent.
        BookContent content = readerState.getBookContent();
        if(content != null) {
            for(int i = 0; i < content.getCount(); i++) {
                pendingPages.add(i);
            }

            bookContent.setCount(content.getCount());
        }

        // Create loader.
        LiveData<DbResult<BookContent>> source = epubLoader.loadBookContents(bookContent);

        final MediatorLiveData<DbResult<BookContent>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<DbResult<BookContent>>() {
            @Override
            public void onChanged(@Nullable DbResult<BookContent> dbResult) {
                onLoaded(dbResult);
            }

            public void onLoaded(@Nullable DbResult<BookContent> dbResult) {
                result.postValue(dbResult);
            }
        });
        return result;
    }

    public MediatorLiveData<DbResult<Object[]>> applySettings(ReaderSettings oldSettings, ReaderSettings newSettings) {
        // Old and new settings go to the loader together with the session; there is no pending
        // guard, so overlapping calls each start a load.
        LiveData<DbResult<Object[]>> source = epubLoader.updateSettings(readerState, oldSettings, newSettings);

        final MediatorLiveData<DbResult<Object[]>> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<DbResult<Object[]>>() {
            @Override
            public void onChanged(@Nullable DbResult<Object[]> dbResult) {
                onLoaded(dbResult);
            }

            public void onLoaded(@Nullable DbResult<Object[]> dbResult) {
                result.postValue(dbResult);
            }
        });
        return result;
    }
}
