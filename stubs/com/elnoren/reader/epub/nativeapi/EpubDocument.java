/*
 * One shared instance holds the open book, the paragraph texts of each file, the table of contents
 * with a start bookmark per entry, and a cache of page layouts, and most public methods lock on
 * that instance. Page layouts are built lazily per file, and nativeLayout and nativeSetTextLevel
 * drop the cache so the next query lays the pages out again with the new sizes. Opening a book
 * closes the previous one first and then starts the pagination thread, which lays out files one by
 * one under the same lock and stops once the open zip is no longer the one it started with.
 */
package com.elnoren.reader.epub.nativeapi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.elnoren.reader.epub.DocumentEventListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the reader's native EPUB engine (a renderer that cannot be had here). It reads the
 * EPUB zip for real: the OPF metadata, the spine as the book's files, the NCX or nav document as
 * the table of contents, and each file's text as paragraphs (contentId = paragraph, offset =
 * character). Pages are laid out in the one monospaced font at the text level and page box set,
 * and drawn as plain text; page coordinates are reported in dp. After opening it paginates the
 * whole book on its own thread, reporting event 5 (percent) per file and 3 when done.
 */
public class EpubDocument {
    private static final EpubDocument instance = new EpubDocument();

    private DocumentEventListener listener;
    private ZipFile zip;
    private final List<String> files = new ArrayList<>();
    private final List<List<String>> texts = new ArrayList<>();
    private final List<Catalog> catalogs = new ArrayList<>();
    private final Map<Integer, Bookmark> catalogMarks = new HashMap<>();
    private final Map<Integer, List<int[][]>> pages = new HashMap<>();
    private int width, height, left, top, right, bottom, lineSpacing;
    private int textLevel = 18;
    private int background = 0xFFFFFFFF, foreground = 0xFF000000;
    private Typeface typeface = Typeface.MONOSPACE;
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public static EpubDocument get() {
        return instance;
    }

    public synchronized void setOnEventListener(DocumentEventListener listener) {
        this.listener = listener;
    }

    public synchronized void closeDocument() throws Exception {
        if (zip != null) {
            zip.close();
            zip = null;
        }
        files.clear();
        texts.clear();
        catalogs.clear();
        catalogMarks.clear();
        pages.clear();
    }

    public void nativeSetCacheDir(String dir) {
    }

    public synchronized int nativeSetFontResource(String[] paths) {
        try {
            typeface = Typeface.createFromFile(paths[0]);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public synchronized int nativeLayout(int width, int height, int left, int top, int right, int bottom, int lineSpacing) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.lineSpacing = lineSpacing;
        pages.clear();
        return 0;
    }

    public synchronized int nativeSetBackgroundColor(int color) {
        background = color;
        return 0;
    }

    public synchronized int nativeSetForegroundColor(int color) {
        foreground = color;
        return 0;
    }

    public synchronized int nativeSetTextLevel(int level) {
        textLevel = level;
        pages.clear();
        return 0;
    }

    public synchronized EpubInfo nativeOpenDocument(String path) {
        try {
            closeDocument();
            zip = new ZipFile(path);
            Element rootfile = (Element) xml("META-INF/container.xml").getElementsByTagNameNS("*", "rootfile").item(0);
            String opfPath = rootfile.getAttribute("full-path");
            String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            Document opf = xml(opfPath);
            EpubInfo info = new EpubInfo();
            info.title = meta(opf, "title");
            info.creator = meta(opf, "creator");
            info.description = meta(opf, "description");
            info.language = meta(opf, "language");
            info.contributor = meta(opf, "contributor");
            info.publisher = meta(opf, "publisher");
            info.subject = meta(opf, "subject");
            info.identifier = meta(opf, "identifier");
            Map<String, String> hrefs = new HashMap<>();
            String nav = null;
            NodeList items = opf.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                hrefs.put(item.getAttribute("id"), base + item.getAttribute("href"));
                if (item.getAttribute("properties").contains("nav")) {
                    nav = base + item.getAttribute("href");
                }
            }
            Element spine = (Element) opf.getElementsByTagNameNS("*", "spine").item(0);
            NodeList refs = spine.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < refs.getLength(); i++) {
                String file = hrefs.get(((Element) refs.item(i)).getAttribute("idref"));
                files.add(file);
                texts.add(paragraphs(new String(read(file), "UTF-8")));
            }
            String ncx = hrefs.get(spine.getAttribute("toc"));
            if (ncx != null) {
                readToc(xml(ncx), "navPoint", ncx);
            } else if (nav != null) {
                readToc(xml(nav), "li", nav);
            }
            startPagination();
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized int nativeGetFileCount() {
        return files.size();
    }

    public synchronized int nativeGetPageCountByFile(int fileId) {
        return fileId >= 0 && fileId < files.size() ? layout(fileId).size() : 0;
    }

    /**
     * The 1-based page of the file that holds the bookmark's character.
     */
    public synchronized int nativeGetPageNumberByBookmark(Bookmark bookmark) {
        if (bookmark.fileId < 0 || bookmark.fileId >= files.size()) {
            return 0;
        }
        List<int[][]> filePages = layout(bookmark.fileId);
        for (int p = filePages.size() - 1; p >= 0; p--) {
            int[] first = filePages.get(p)[0];
            if (first[0] < bookmark.contentId || (first[0] == bookmark.contentId && first[1] <= bookmark.offset)) {
                return p + 1;
            }
        }
        return filePages.isEmpty() ? 0 : 1;
    }

    public synchronized Catalog[] nativeGetCatalog() {
        return catalogs.toArray(new Catalog[0]);
    }

    public synchronized Bookmark nativeGetBookmark(Catalog catalog) {
        Bookmark bookmark = catalogMarks.get(catalog.index);
        return bookmark == null ? null : bookmark.copy();
    }

    public synchronized byte[] nativeGetImageByPath(String path) {
        try {
            return read(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Draws page pageNumber (1-based) of the file onto the bitmap and describes its lines and
     * characters; null when there is no such page.
     */
    public synchronized PageInfo nativeDrawPage(int fileId, int pageNumber, Bitmap bitmap) {
        if (fileId < 0 || fileId >= files.size() || pageNumber < 1 || pageNumber > layout(fileId).size()) {
            return null;
        }
        int[][] lines = layout(fileId).get(pageNumber - 1);
        List<String> paragraphs = texts.get(fileId);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(foreground);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize());
        int lineHeight = lineHeight(), charWidth = charWidth();
        PageInfo info = new PageInfo();
        info.bookmark = new Bookmark();
        info.bookmark.fileId = fileId;
        info.bookmark.contentId = lines[0][0];
        info.bookmark.offset = lines[0][1];
        info.bookmark.pageNumber = pageNumber;
        info.textInfo = new PageTextInfo();
        info.textInfo.fileId = fileId;
        info.textInfo.lineArr = new TextLineInfo[lines.length];
        for (int l = 0; l < lines.length; l++) {
            String text = paragraphs.get(lines[l][0]).substring(lines[l][1], lines[l][2]);
            int y = top + l * lineHeight;
            canvas.drawText(text, left, y + textSize(), paint);
            TextLineInfo line = new TextLineInfo();
            line.index = l;
            line.length = text.length();
            line.x = dp(left);
            line.y = dp(y);
            line.width = dp(text.length() * charWidth);
            line.height = dp(lineHeight);
            line.wordArr = new WordInfo[text.length()];
            for (int c = 0; c < text.length(); c++) {
                WordInfo word = new WordInfo();
                word.text = String.valueOf(text.charAt(c));
                word.x = dp(left + c * charWidth);
                word.y = line.y;
                word.width = dp(charWidth);
                word.height = line.height;
                word.contentId = lines[l][0];
                word.offset = lines[l][1] + c;
                word.lineIndex = l;
                line.wordArr[c] = word;
            }
            info.textInfo.lineArr[l] = line;
        }
        return info;
    }

    private int dp(int px) {
        return Math.round(px / density);
    }

    private int textSize() {
        return Math.max(1, Math.round(textLevel * density));
    }

    private int charWidth() {
        return Math.max(1, Math.round(textSize() * 0.6f));
    }

    private int lineHeight() {
        return textSize() + lineSpacing;
    }

    /**
     * The file's pages, each an array of lines {contentId, start, end}; every page has a line.
     */
    private List<int[][]> layout(int fileId) {
        List<int[][]> filePages = pages.get(fileId);
        if (filePages != null) {
            return filePages;
        }
        int perLine = Math.max(1, (right - left) / charWidth());
        int perPage = Math.max(1, (bottom - top) / lineHeight());
        List<int[]> lines = new ArrayList<>();
        List<String> paragraphs = texts.get(fileId);
        for (int p = 0; p < paragraphs.size(); p++) {
            String text = paragraphs.get(p);
            int start = 0;
            do {
                int end = Math.min(text.length(), start + perLine);
                if (end < text.length() && text.lastIndexOf(' ', end) > start) {
                    end = text.lastIndexOf(' ', end) + 1;
                }
                lines.add(new int[]{p, start, end});
                start = end;
            } while (start < text.length());
        }
        if (lines.isEmpty()) {
            lines.add(new int[]{0, 0, 0});
            paragraphs.add("");
        }
        filePages = new ArrayList<>();
        for (int i = 0; i < lines.size(); i += perPage) {
            filePages.add(lines.subList(i, Math.min(lines.size(), i + perPage)).toArray(new int[0][]));
        }
        pages.put(fileId, filePages);
        return filePages;
    }

    /**
     * Counts every file's pages on the engine's own thread, as the native engine does after
     * opening, and reports the progress to the listener.
     */
    private void startPagination() {
        final ZipFile book = zip;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; ; i++) {
                    synchronized (EpubDocument.this) {
                        if (zip != book) {
                            return;
                        }
                        if (i >= files.size()) {
                            event(3, "");
                            return;
                        }
                        layout(i);
                        event(5, String.valueOf(100 * (i + 1) / files.size()));
                    }
                }
            }
        }, "epub-pagination").start();
    }

    private void event(int type, String value) {
        if (listener != null) {
            listener.onResult(type, value);
        }
    }

    private void readToc(Document doc, String pointTag, String tocPath) {
        NodeList points = doc.getElementsByTagNameNS("*", pointTag);
        String dir = tocPath.contains("/") ? tocPath.substring(0, tocPath.lastIndexOf('/') + 1) : "";
        for (int i = 0; i < points.getLength(); i++) {
            Element point = (Element) points.item(i);
            Element target = (Element) point.getElementsByTagNameNS("*", pointTag.equals("li") ? "a" : "content").item(0);
            if (target == null) {
                continue;
            }
            String src = target.getAttribute(pointTag.equals("li") ? "href" : "src");
            String title = pointTag.equals("li") ? target.getTextContent() : point.getElementsByTagNameNS("*", "text").item(0).getTextContent();
            int fileId = files.indexOf(dir + src.split("#")[0]);
            if (fileId < 0) {
                continue;
            }
            Catalog catalog = new Catalog();
            catalog.index = catalogs.size();
            catalog.title = title.trim();
            for (Node n = point.getParentNode(); n != null; n = n.getParentNode()) {
                if (pointTag.equals(n.getLocalName())) {
                    catalog.level++;
                }
            }
            Bookmark bookmark = new Bookmark();
            bookmark.fileId = fileId;
            catalogMarks.put(catalog.index, bookmark);
            catalogs.add(catalog);
        }
    }

    private static String meta(Document opf, String name) {
        NodeList list = opf.getElementsByTagNameNS("*", name);
        return list.getLength() > 0 ? list.item(0).getTextContent().trim() : null;
    }

    private Document xml(String entry) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try (InputStream in = zip.getInputStream(zip.getEntry(entry))) {
            return factory.newDocumentBuilder().parse(in);
        }
    }

    private byte[] read(String entry) throws Exception {
        ZipEntry zipEntry = zip.getEntry(entry);
        try (InputStream in = zip.getInputStream(zipEntry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The text of an XHTML body as paragraphs: block elements and line breaks end a paragraph.
     */
    private static List<String> paragraphs(String xhtml) {
        String body = xhtml.replaceAll("(?s).*<body[^>]*>", "").replaceAll("(?s)</body>.*", "");
        body = body.replaceAll("(?i)<(br|/p|/h[1-6]|/div|/li)[^>]*>", "\n").replaceAll("<[^>]*>", "");
        body = body.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
        List<String> result = new ArrayList<>();
        for (String line : body.split("\n")) {
            String text = line.trim().replaceAll("\\s+", " ");
            if (!text.isEmpty()) {
                result.add(text);
            }
        }
        return result;
    }
}
