package com.elnoren.reader.epub;

import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the open book holds: its metadata, one ChapterRef per spine file and the table of contents.
 */
public class BookContent {
    private EpubInfo epubInfo;
    private int fileCount;
    private List<ChapterRef> chapters = new ArrayList<>();
    private List<Catalog> catalogs = new ArrayList<>();
    private int totalPages;

    public EpubInfo getEpubInfo() {
        return epubInfo;
    }

    public void setEpubInfo(EpubInfo epubInfo) {
        this.epubInfo = epubInfo;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    /**
     * Same field as fileCount under another name; setCount and setFileCount overwrite each other.
     */
    public int getCount() {
        return fileCount;
    }

    public void setCount(int count) {
        this.fileCount = count;
    }

    public List<ChapterRef> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChapterRef> chapters) {
        this.chapters = chapters;
    }

    public List<Catalog> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<Catalog> catalogs) {
        this.catalogs = catalogs;
    }

    /**
     * The page count of the whole book: the stored total, else the pages known so far.
     */
    public int getTotalPages() {
        // A stored total wins. Zero or less means not known yet, so the pages listed so far are
        // counted: chapters of 3 and 5 pages give 8. A FILE placeholder counts as one page.
        if (totalPages > 0) {
            return totalPages;
        }
        int count = 0;
        for (ChapterRef chapter : chapters) {
            count += chapter.getPages().size();
        }
        return count;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * The entry of this content's table of contents with the catalog's index, else the catalog.
     */
    public Catalog resolveCatalog(Catalog catalog) {
        // Matches by index only; with no match the argument comes back unchanged, never null.
        for (Catalog c : catalogs) {
            if (c.index == catalog.index) {
                return c;
            }
        }
        return catalog;
    }

    /**
     * Replaces the FILE placeholder of the file with pageCount PAGE entries.
     */
    public void setPageCount(int fileId, int pageCount) {
        // A file id outside the chapter list is ignored without notice.
        if (fileId < 0 || fileId >= chapters.size()) {
            return;
        }
        ChapterRef chapter = chapters.get(fileId);
        chapter.setPageCount(pageCount);
        List<EpubPage> pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            EpubPage page = new EpubPage();
            page.setData(chapter);
            page.setPageType(EpubPage.PageType.PAGE);
            // Page indexes are 1-based: a pageCount of 3 gives pages 1, 2 and 3. A pageCount of
            // zero or less leaves the chapter with no pages.
            page.setPageIndex(i + 1);
            pages.add(page);
        }
        chapter.setPages(pages);
    }

    /**
     * Drops the pages and the table of contents; each file keeps one FILE placeholder.
     */
    public void clear() {
        // A new list, so a list handed out earlier by getChapters keeps the old chapters.
        chapters = new ArrayList<>();
        for (int i = 0; i < fileCount; i++) {
            ChapterRef chapter = new ChapterRef();
            chapter.setFileId(i);
            EpubPage page = new EpubPage();
            page.setData(chapter);
            page.setPageType(EpubPage.PageType.FILE);
            chapter.getPages().add(page);
            chapters.add(chapter);
        }
        catalogs = new ArrayList<>();
        // With zero, getTotalPages counts pages again: one placeholder per file until setPageCount
        // runs.
        totalPages = 0;
    }
}
