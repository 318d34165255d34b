/*
 * Wraps each step of reading a book in its own AsyncLoader. Each public method builds an anonymous
 * loader whose computeResult calls the EpubDocument singleton and packs the outcome into a
 * DbResult. The method registers the loader with add and returns the LiveData that load gives
 * back, and the loader's onFinished removes it again. The expected order is prepareBook (checks
 * the file, sets the book id, unpacks PDZX books), then openBook (configures fonts, layout and
 * colours, opens the document, paginates the bookmarked chapter). After that, loadFilePages,
 * loadBookContents, the catalog and page number loaders and updateSettings work against the
 * document that EpubDocument has open. Because all native state lives behind EpubDocument.get(),
 * each loader depends on the settings and document left in place by earlier calls.
 */
package com.elnoren.reader.epub;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Log;

import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.EpubCacheDirs;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.nativeapi.EpubInfo;
import com.elnoren.reader.util.FileDigest;
import com.elnoren.reader.util.FontUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each loader is added to this list just before load is called and removes itself in its own
 * onFinished, so a loader stays in the list until that callback runs.
 */
public class EpubLoader extends WatchedList {
    private static final String LOG_TAG = "EPUB_READER";

    /**
     * On success the result is success(true), and on failure it is error(message, false). openBook
     * relies on the book id and, for PDZX books, on the unzip path that this method sets.
     */
    public LiveData<DbResult<Boolean>> prepareBook(final Application app, ReaderSession session) {
        AsyncLoader<Object[], Boolean> loader = new AsyncLoader<Object[], Boolean>() {

            @NonNull
            @Override
            protected DbResult<Boolean> computeResult(Object[] args) {
                // The loader passes arguments as an untyped array, so the order here must match
                // the array built in load: application first, then session.
                Application app = (Application) args[0];
                ReaderSession session = (ReaderSession) args[1];
                DbResult<Boolean> result = null;

                try {
                    CBook book = session.getBook();
                    String path = book.getPath();
                    File bookFile = new File(path);
                    if (!bookFile.exists() || !bookFile.isFile()) {
                        result = DbResult.error("图书不存在", false);
                    } else {
                        // The book id comes from FileDigest.md5 over the file, and both the unzip
                        // file here and openBook's parse cache dir are named after it. So setId
                        // must run before either path is built.
                        String md5 = FileDigest.md5(bookFile, 4096 * 1024);
                        session.getBook().setId(md5);

                        if (book.getFormat().isPdzx()) {
                            boolean success = false;
                            File unzipDir = EpubCacheDirs.getUnzipDir(app);
                            if (!unzipDir.exists()) {
                                unzipDir.mkdirs();
                            }
                            // If an unzipped <id>.epub is already in the cache dir, it is reused
                            // and the book is not unzipped again.
                            File unzipFile = new File(unzipDir, book.getId() + ".epub");
                            if(unzipFile.exists()) {
                                success = true;
                            } else {
                                // The unzip writes to <id>.tmp and is renamed to <id>.epub only
                                // after it succeeds, so a failed unzip does not leave a partial
                                // .epub that the exists check above would accept. Any .tmp left
                                // from an earlier attempt is deleted first.
                                File tmpFile = new File(unzipDir, book.getId() + ".tmp");
                                if(tmpFile.exists()) {
                                    tmpFile.delete();
                                }
                                success = CReader.get().getCallback().unzipPdzx(app, bookFile, tmpFile);
                                if(success) {
                                    // If the rename fails, the book is reported as not openable
                                    // even though the unzip itself succeeded.
                                    success = tmpFile.renameTo(unzipFile);
                                }
                            }

                            if (success) {
                                result = DbResult.success(true);
                                // unzipPath is set only on success. For PDZX books, openBook opens
                                // this path instead of the original one.
                                book.setUnzipPath(unzipFile.getAbsolutePath());
                            }
                            else {
                                result = DbResult.error("图书打开失败", false);
                            }
                        }
                        else {
                            // Books that are not PDZX need no preparation beyond the id; openBook
                            // opens them from their original path.
                            result = DbResult.success(true);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();

                    // Any Throwable, native errors included, becomes an error result carrying the
                    // exception's message, which may be null.
                    result = DbResult.error(e.getMessage(), false);
                }

                return result;
            }

            @Override
            protected void onFinished() {
                EpubLoader.this.remove(this);
            }
        };
        add(loader);
        return loader.load(new Object[] { app, session });
    }

    /**
     * On success the data is {BookContent, Bookmark}. The content has one ChapterRef per file plus
     * the catalogs, and the bookmark is a copy of the last-read position with pageNumber resolved.
     * Only the bookmark's chapter gets real pages; every other chapter keeps a single FILE
     * placeholder page until loadFilePages or loadBookContents paginates it.
     */
    public LiveData<DbResult<Object[]>> openBook(final Application app, ReaderSession session) {
        AsyncLoader<Object[], Object[]> loader = new AsyncLoader<Object[], Object[]>() {
            @NonNull
            @Override
            protected DbResult<Object[]> computeResult(Object[] args) {
                Application app = (Application) args[0];
                ReaderSession session = (ReaderSession) args[1];

                BookContent content = null;
                Bookmark lastPage = null;
                DbResult<Object[]> result = null;

                try {
                    CBook book = session.getBook();
                    content = new BookContent();

                    // The parse cache dir is keyed on the book id, so prepareBook must already
                    // have run for this session.
                    File cacheDir = EpubCacheDirs.getParseDir(app, book.getId());
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    // 配置书籍
                    EpubInfo epubInfo = null;
                    // The cache dir is handed to the native side before fonts, layout and the
                    // document are set up below.
                    EpubDocument.get().nativeSetCacheDir(cacheDir.getAbsolutePath());

                    ReaderSettings settings = session.getSettings();
                    String zhPath = FontUtil.getFontPath(app, FontUtil.Language.ZH);
                    String enPath = FontUtil.getFontPath(app, FontUtil.Language.EN);
                    // If no English font is available, the Chinese font fills both slots. A
                    // missing Chinese font is fatal.
                    if(enPath == null) {
                        enPath = zhPath;
                    }
                    if (zhPath == null) {
                        result = DbResult.error("字体文件解压失败", null);
                    } else if (EpubDocument.get().nativeSetFontResource(new String[] { zhPath, enPath }) != 0) {
                        result = DbResult.error("字体设置失败", null);
                    } else {
                        Rect pageRect = settings.getPadding();
                        if (EpubDocument.get().nativeLayout(settings.getWidth(), settings.getHeight(),
                                pageRect.left, pageRect.top, pageRect.right, pageRect.bottom,
                                settings.getLineSpacing()) != 0) {
                            result = DbResult.error("页面绘制区域设置失败", null);
                        } else {
                            // The foreground colour is applied before the background return code
                            // is checked, and only when it is non-zero; its own return code is
                            // ignored.
                            int bgErrCode = EpubDocument.get().nativeSetBackgroundColor(settings.getBackgroundColor());

                            if (settings.getForegroundColor() != 0) {
                                EpubDocument.get().nativeSetForegroundColor(settings.getForegroundColor());
                            }

                            if (bgErrCode != 0) {
                                result = DbResult.error("背景颜色设置失败", null);
                            } else if (EpubDocument.get().nativeSetTextLevel(settings.getTextLevel()) != 0) {
                                result = DbResult.error("字体级别设置失败", null);
                            } else {

                                // 打开书籍
                                if(book.getFormat().isPdzx()) {
                                    // PDZX books open the .epub that prepareBook unzipped; other
                                    // formats open the book path directly.
                                    epubInfo = EpubDocument.get().nativeOpenDocument(book.getUnzipPath());
                                }
                                else {
                                    epubInfo = EpubDocument.get().nativeOpenDocument(book.getPath());
                                }
                            }
                        }
                    }

                    // epubInfo stays null when a configuration step failed, in which case result
                    // already holds that step's error, or when the native open returned null.
                    if (epubInfo != null) {
                        // 读取epub文档信息
                        content.setEpubInfo(epubInfo);

                        // 获取lastPage 书签
                        int fileCount = EpubDocument.get().nativeGetFileCount();
                        content.setFileCount(fileCount);
                        // Each file becomes a chapter holding one FILE placeholder page. For
                        // example, a book with 3 files gives 3 chapters of one page each.
                        if (content.getFileCount() > 0) {
                            List<ChapterRef> chapters = new ArrayList<>();
                            for (int i = 0; i < fileCount; i++) {
                                ChapterRef chapter = new ChapterRef();
                                chapter.setFileId(i);

                                List<EpubPage> pages = new ArrayList<>();
                                EpubPage epubPage = new EpubPage();
                                epubPage.setData(chapter);
                                epubPage.setPageType(EpubPage.PageType.FILE);
                                pages.add(epubPage);

                                chapter.setPages(pages);
                                chapters.add(chapter);
                            }
                            content.setChapters(chapters);

                            Bookmark mark = session.getLastPage();
                            lastPage = (mark != null) ? mark : new Bookmark();
                            // A fileId outside 0..chapters.size()-1, for example 5 in a 3-file
                            // book, is reset before it is used as a chapter index below.
                            if (lastPage.fileId < 0 || lastPage.fileId >= chapters.size()) {
                                lastPage.reset();
                            }

                            // 获取当前文件的分页信息
                            int pageCount = EpubDocument.get().nativeGetPageCountByFile(lastPage.fileId);
                            // A count of 0 or less still yields one page, so the chapter's page
                            // list is never empty.
                            pageCount = (pageCount > 0) ? pageCount : 1;

                            ChapterRef chapter = content.getChapters().get(lastPage.fileId);
                            // The FILE placeholder is replaced by PAGE entries numbered from 1.
                            // For example, pageCount 4 gives page indexes 1, 2, 3 and 4.
                            chapter.getPages().clear();
                            chapter.setPageCount(pageCount);
                            for (int i = 0; i < pageCount; i++) {
                                EpubPage epubPage = new EpubPage();
                                epubPage.setData(chapter);
                                epubPage.setPageType(EpubPage.PageType.PAGE);
                                epubPage.setPageIndex(i + 1);

                                chapter.getPages().add(epubPage);
                            }

                            //修改页码
                            int pageNumber = EpubDocument.get().nativeGetPageNumberByBookmark(lastPage);
                            // pageNumber is written to the copy rather than to the bookmark held
                            // by the session. A native result of 0 or less becomes page 1.
                            lastPage = lastPage.copy();
                            lastPage.pageNumber = pageNumber > 0 ? pageNumber: 1;
                        } else {
                            // With zero files lastPage stays null, so this error is the one
                            // returned.
                            result = DbResult.error("获取图书内容失败", null);
                        }
                    }

                    // lastPage is non-null only when the document opened and had at least one
                    // file, so catalogs are loaded only in that case.
                    if (lastPage != null) {
                        // 加载目录
                        Catalog[] catalogs = EpubDocument.get().nativeGetCatalog();
                        List<Catalog> catalogList = new ArrayList<>();
                        // A null catalog array gives an empty list rather than an error.
                        if (catalogs != null) {
                            Collections.addAll(catalogList, catalogs);
                        }
                        content.setCatalogs(catalogList);

                        result = DbResult.success(new Object[] { content, lastPage });
                    } else if (result == null) {
                        // This is reached when every configuration step succeeded but the native
                        // open returned null, so the error carries no message.
                        result = DbResult.error(null, null);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();

                    result = DbResult.error(e.getMessage(), null);
                }

                return result;
            }

            @Override
            protected void onFinished() {
                EpubLoader.this.remove(this);
            }
        };
        add(loader);
        return loader.load(new Object[] { app, session });
    }

    /**
     * onPreExecute delivers the chapter as a loading result first, and countPages then replaces
     * its pages with PAGE entries. The ChapterRef passed in is changed in place and is the data of
     * every outcome, whether success, error or loading.
     */
    public LiveData<DbResult<ChapterRef>> loadFilePages(ChapterRef file) {
        AsyncLoader<ChapterRef, ChapterRef> loader = new AsyncLoader<ChapterRef, ChapterRef>() {
            @NonNull
            @Override
            protected DbResult<ChapterRef> computeResult(ChapterRef args) {
                return countPages(args);
            }

            @Override
            protected void onPreExecute(ChapterRef data) {
                deliver(data);
            }

            protected void deliver(ChapterRef result) {
                deliverResult(DbResult.loading(result));
            }

            @NonNull
            protected DbResult<ChapterRef> countPages(ChapterRef chapter) {
                DbResult<ChapterRef> result = null;
                try {
                    // 获取当前文件的分页信息
                    int totalPage = EpubDocument.get().nativeGetPageCountByFile(chapter.getFileId());
                    // Unlike openBook, a count of 0 or less is an error here, and the chapter's
                    // existing pages are left unchanged.
                    if (totalPage > 0) {
                        chapter.setPageCount(totalPage);

                        List<EpubPage> pages = new ArrayList<>();
                        for (int i = 0; i < totalPage; i++) {
                            EpubPage epubPage = new EpubPage();
                            epubPage.setData(chapter);
                            epubPage.setPageIndex(i + 1);
                            epubPage.setPageType(EpubPage.PageType.PAGE);

                            pages.add(epubPage);
                        }

                        chapter.setPages(pages);
                        result = DbResult.success(chapter);
                    } else {
                        result = DbResult.error("页码计算错误(fid =" + chapter.getFileId() + ")", chapter);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();

                    result = DbResult.error(e.getMessage(), chapter);
                }

                return result;
            }

            @Override
            protected void onFinished() {
                EpubLoader.this.remove(this);
            }
        };
        add(loader);
        return loader.load(file);
    }

    /**
     * The data is always a two-element array {catalog, bookmark}, with bookmark null on failure,
     * so an observer can tell which catalog entry a result belongs to.
     */
    public LiveData<DbResult<Object[]>> loadCatalogBookmark(Catalog args) {
        AsyncLoader<Catalog, Object[]> loader = new AsyncLoader<Catalog, Object[]>() {

            @NonNull
            @Override
            protected DbResult<Object[]> computeResult(Catalog catalog) {
                DbResult<Object[]> result = null;
                try {
                    Bookmark bookmark = EpubDocument.get().nativeGetBookmark(catalog);

                    if (bookmark != null) {
                        result = DbResult.success(new Object[] { catalog, bookmark });
                    } else {
                        result = DbResult.error("获取书签失败", new Object[] { catalog, null });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();

                    result = DbResult.error(e.getMessage(), new Object[] { catalog, null });
                }

                return result;
            }

            @Override
            protected void onFinished() {
                EpubLoader.this.remove(this);
            }
        };
        add(loader);
        return loader.load(args);
    }

    /**
     * Paginates every file of an already opened book and rebuilds the catalog list with page
     * numbers. It trusts the file count that openBook stored, and it replaces the content's
     * chapters and catalogs in place.
     */
    public LiveData<DbResult<BookContent>> loadBookContents(BookContent args) {
        AsyncLoader<BookContent, BookContent> loader = new AsyncLoader<BookContent, BookContent>() {
            @NonNull
            @Override
            protected DbResult<BookContent> computeResult(BookContent content) {
                DbResult<BookContent> result = null;
                int count = 0;
                try {
                    count = content.getFileCount();

                    // load all chapters
                    List<ChapterRef> chapters = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        ChapterRef chapter = new ChapterRef();
                        chapter.setFileId(i);

                        int pageCount = 0;
                        // A failure while counting one file is logged and treated as 0 pages, so a
                        // single bad file does not abort the whole load.
                        try {
                            // 获取当前文件的分页信息
                            pageCount = EpubDocument.get().nativeGetPageCountByFile(i);
                            Log.i(LOG_TAG, String.format("load epub, file id : %d page count : %d", i, pageCount));
                        } catch (Throwable e) {
                            e.printStackTrace();

                            Log.e(LOG_TAG, String.format("load epub file id : %d load page count failed", i));
                        }

                        List<EpubPage> pages = new ArrayList<>();
                        // For example, a file reporting 5 pages gets PAGE indexes 1 to 5, while
                        // one reporting 0 keeps a single FILE placeholder.
                        if (pageCount > 0) {
                            chapter.setPageCount(pageCount);
                            for (int j = 0; j < chapter.getPageCount(); j++) {

                                EpubPage epubPage = new EpubPage();
                                epubPage.setData(chapter);
                                epubPage.setPageIndex(j + 1);
                                epubPage.setPageType(EpubPage.PageType.PAGE);

                                pages.add(epubPage);
                            }
                        } else {
                            EpubPage epubPage = new EpubPage();
                            epubPage.setData(chapter);
                            epubPage.setPageType(EpubPage.PageType.FILE);

                            pages.add(epubPage);
                        }
                        chapter.setPages(pages);
                        chapters.add(chapter);
                    }

                    content.setChapters(chapters);

                    // 加载目录
                    List<Catalog> catalogList = new ArrayList<>();
                    Catalog[] catalogs = EpubDocument.get().nativeGetCatalog();
                    if (catalogs != null) {
                        for (Catalog catalog : catalogs) {
                            Bookmark bookmark = EpubDocument.get().nativeGetBookmark(catalog);

                            // A catalog entry is kept only when its bookmark points at an existing
                            // chapter and resolves to a positive page number. Other entries are
                            // dropped, so the list can be shorter than the native array. Each kept
                            // catalog gets its bookmark field set.
                            if (bookmark != null && bookmark.fileId >= 0
                                    && bookmark.fileId < content.getChapters().size()) {
                                int pageNumber = EpubDocument.get().nativeGetPageNumberByBookmark(bookmark);

                                if (pageNumber > 0) {
                                    bookmark.pageNumber = pageNumber;
                                    catalog.bookmark = bookmark;
                                    catalogList.add(catalog);
                                }
                            }
                        }
                    }
                    content.setCatalogs(catalogList);

                    result = DbResult.success(content);
                } catch (Throwable e) {
                    e.printStackTrace();

                    // The error data here is null, whereas loadCatalogs returns the content on
                    // error.
                    result = DbResult.error(e.getMessage(), null);
                }

                return result;
            }

            @Override
            protected void onFinished() {
                EpubLoader.this.remove(this);
            }
        };
        add(loader);
        return loader.load(args);
    }

    /**
     * Reloads only the catalog list, without resolving bookmarks or page numbers. Unlike openBook,
     * a null native array is an error here, and the content's catalogs are then left unchanged.
     */
    public LiveData<DbResult<BookContent>> loadCatalogs(BookContent args) {
        AsyncLoader<BookContent, BookContent> loader = new AsyncLoader<BookContent, BookContent>() {

            @NonNull
            @Override
            protected DbResult<BookContent> computeResult(BookContent content) {
                DbResult<BookContent> result = null;

                try {
                    // 加载目录
                    Catalog[] catalogs = EpubDocument.get().nativeGetCatalog();
                    if (catalogs != null) {
                        List<Catalog> catalog = new ArrayList<>();
                        Collections.addAll(catalog, catalogs);
                        content.setCatalogs(catalog);

                        result = DbResult.success(content);
                    } else {
                        result = DbResult.error("目录加载失败", content);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    result = DbResult.error(e.getMessage(), content);
                }

                return result;
            }

            @Override
            protected void onFinished() {
                EpubLoader.this.remove(this);
            }
        };
        add(loader);
        return loader.load(args);
    }

    /**
     * The data is {bookmark, pageNumber} on both success and failure. A native result of 0 or less
     * is an error, and a thrown exception reports 0.
     */
    public LiveData<DbResult<Object[]>> loadPageNumber(Bookmark args) {
        AsyncLoader<Bookmark, Object[]> loader = new AsyncLoader<Bookmark, Object[]>() {

            @NonNull
            @Override
            protected DbResult<Object[]> computeResult(Bookmark bookmark) {
                DbResult<Object[]> result = null;

                try {
                    int pageNumber = EpubDocument.get().nativeGetPageNumberByBookmark(bookmark);
                    if (pageNumber > 0) {
                        result = DbResult.success(new Object[] { bookmark, pageNumber });
                    } else {
                        result = DbResult.error("获取页码失败", new Object[] { bookmark, pageNumber });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();

                    result = DbResult.error(e.getMessage(), new Object[] { bookmark, 0 });
                }

                return result;
            }

            @Override
            protected void onFinished() {
                EpubLoader.this.remove(this);
            }
        };
        add(loader);
        return loader.load(args);
    }

    /**
     * Resolves a batch of bookmarks to page numbers, keyed by the bookmark objects.
     */
    public LiveData<DbResult<Map<Bookmark, Integer>>> loadPageNumbers(List<Bookmark> args) {
        AsyncLoader<List<Bookmark>, Map<Bookmark, Integer>> loader = new AsyncLoader<List<Bookmark>, Map<Bookmark,
                Integer>>() {

            @NonNull
            @Override
            protected DbResult<Map<Bookmark, Integer>> computeResult(List<Bookmark> bookmarks) {
                // Every bookmark is first mapped to 0, so that if a native call throws partway
                // through, the error result still has an entry for each one and keeps the numbers
                // already resolved.
                Map<Bookmark, Integer> map = new HashMap<>();
                for (Bookmark b : bookmarks) {
                    map.put(b, 0);
                }
                DbResult<Map<Bookmark, Integer>> result = null;

                try {
                    for (Bookmark b : bookmarks) {
                        int pageNumber = EpubDocument.get().nativeGetPageNumberByBookmark(b);
                        // Values of 0 or less from the native call are stored as they are, not
                        // treated as errors.
                        map.put(b, pageNumber);
                    }
                    result = DbResult.success(map);
                } catch (Throwable e) {
                    e.printStackTrace();

                    result = DbResult.error(e.getMessage(), map);
                }

                return result;
            }

            @Override
            protected void onFinished() {
                EpubLoader.this.remove(this);
            }
        };
        add(loader);
        return loader.load(args);
    }

    /**
     * Pushes changed settings to the renderer and, when the layout changed, repaginates the
     * last-read chapter. The result is {oldSettings, newSettings, chapter, lastPage}, where
     * chapter and lastPage are null if only colours changed or the session has no last page.
     * Native return codes are ignored here, and no error result is ever built.
     */
    public LiveData<DbResult<Object[]>> updateSettings(ReaderSession session, ReaderSettings oldSettings,
                                                       ReaderSettings newSettings) {

        AsyncLoader<Object[], Object[]> loader = new AsyncLoader<Object[], Object[]>() {
            @NonNull
            @Override
            protected DbResult<Object[]> computeResult(Object[] data) {
                Log.i(LOG_TAG, "update settings");
                ReaderSession session = (ReaderSession) data[0];
                ReaderSettings oldSettings = (ReaderSettings) data[1];
                ReaderSettings newSettings = (ReaderSettings) data[2];
                ChapterRef chapter = null;
                Bookmark lastPage = null;

                // layout config changed
                boolean layoutChanged = false;
                // Colour changes do not set layoutChanged, so on their own they never trigger
                // repagination.
                if (oldSettings.getBackgroundColor() != newSettings.getBackgroundColor()) {
                    EpubDocument.get().nativeSetBackgroundColor(newSettings.getBackgroundColor());

                }

                if (oldSettings.getForegroundColor() != newSettings.getForegroundColor()) {
                    EpubDocument.get().nativeSetForegroundColor(newSettings.getForegroundColor());
                }

                if (oldSettings.getTextLevel() != newSettings.getTextLevel()) {
                    EpubDocument.get().nativeSetTextLevel(newSettings.getTextLevel());
                    layoutChanged = true;
                }

                // nativeLayout runs again only when width or height differs, and the new padding
                // and line spacing are passed along at that point.
                if (oldSettings.getWidth() != newSettings.getWidth()
                        || oldSettings.getHeight() != newSettings.getHeight()) {
                    Rect pageRect = newSettings.getPadding();
                    EpubDocument.get().nativeLayout(newSettings.getWidth(), newSettings.getHeight(), pageRect.left,
                            pageRect.top, pageRect.right, pageRect.bottom, newSettings.getLineSpacing());
                    layoutChanged = true;
                }

                // recalculate page count
                if (layoutChanged) {

                    Bookmark mark = session.getLastPage();
                    if (mark != null) {
                        List<ChapterRef> chapters = null;
                        if (session.getContent() != null) {
                            chapters = session.getContent().getChapters();
                        }
                        lastPage = mark;
                        // Unlike openBook, the fileId is reset only when it is negative, or when a
                        // non-empty chapter list is known and the id is past its end. With no
                        // content or no chapters, a large fileId is kept. Until the copy below,
                        // lastPage is the session's own bookmark object.
                        if (lastPage.fileId < 0 || (chapters != null && chapters.size() > 0 && lastPage.fileId >=
                                chapters.size())) {
                            lastPage.reset();
                        }

                        // 获取当前文件的分页信息
                        int pageCount = EpubDocument.get().nativeGetPageCountByFile(lastPage.fileId);
                        Log.i(LOG_TAG, "updateSettings new page count : " + pageCount);
                        // As in openBook, a count of 0 or less gives the chapter one page.
                        pageCount = (pageCount > 0) ? pageCount : 1;

                        // A new ChapterRef is built instead of updating the session's chapter, and
                        // the caller receives it in the result.
                        chapter = new ChapterRef();
                        chapter.setFileId(lastPage.fileId);
                        chapter.setPageCount(pageCount);
                        List<EpubPage> pages = new ArrayList<>();
                        for (int i = 0; i < pageCount; i++) {
                            EpubPage epubPage = new EpubPage();
                            epubPage.setData(chapter);
                            epubPage.setPageType(EpubPage.PageType.PAGE);
                            epubPage.setPageIndex(i + 1);


                            pages.add(epubPage);
                        }
                        chapter.setPages(pages);

                        // The page number is looked up after the new text level and layout were
                        // applied, so it reflects the new pagination.
                        int pageNumber = EpubDocument.get().nativeGetPageNumberByBookmark(lastPage);
                        Log.i(LOG_TAG, "updateSettings new page number : " + pageNumber);
                        pageNumber = (pageNumber >= 1) ? pageNumber : 1;

                        // Clamped into 1..pages.size(). For example, 12 becomes 9 for a 9-page
                        // chapter.
                        pageNumber = (pageNumber > pages.size()) ? pages.size() : pageNumber;
                        // The copy takes the clamped page number, so the session's bookmark object
                        // keeps its old pageNumber.
                        lastPage = lastPage.copy();
                        lastPage.pageNumber = pageNumber;
                        Log.i(LOG_TAG, String.format("updateSettings new last page : %d/%d", lastPage.fileId, lastPage
                                .pageNumber));
                    }

                }

                return DbResult.success(new Object[] { oldSettings, newSettings, chapter, lastPage });
            }

            @Override
            protected void onFinished() {
                EpubLoader.this.remove(this);
            }
        };
        add(loader);
        return loader.load(new Object[] { session, oldSettings, newSettings });
    }

}
