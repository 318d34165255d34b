/*
 * Tracks a text selection on a rendered EPUB page as an inclusive pair of words, start and end. It
 * maps touch points to words, draws the selection highlight, the two drag handles and the
 * underlines of saved notes, and builds the selected text. Word geometry comes from the page's
 * text info in page units, which each method multiplies by the display density to get view pixels.
 * Several methods share and overwrite the selection words: drawSelectionHighlight and a hit in
 * isPointInMark both replace them. The handle hit tests only work after the handles have been
 * drawn. Saved notes are found by file id, content id and offset pairs, resolved to words on the
 * current page and clamped to the page when a note runs past its edges; the class can also write a
 * document image to a temporary file and open a preview screen for it.
 */
package com.elnoren.reader.epub.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.ShowImageActivity;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.nativeapi.PageInfo;
import com.elnoren.reader.epub.nativeapi.PageTextInfo;
import com.elnoren.reader.epub.nativeapi.TextLineInfo;
import com.elnoren.reader.epub.nativeapi.WordInfo;
import com.elnoren.reader.epub.widget.PageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is shared through getInstance, because the constructor is private.
 */
@SuppressWarnings("ALL")
public class TextSelectionHelper {
    /**
     * Touch areas of the end and start handles in view pixels, rebuilt by each draw call; each one
     * stays null until its handle is first drawn, so the matching hit test returns false before
     * that.
     */
    private Rect endHandleRect;
    private Rect startHandleRect;

    // 这个尺寸不能太大，也不能太小，只是作为屏幕上触摸位置的误差偏移量
    private static final int EXTRA_SIZE = 50;

    /**
     * Inclusive last word of the selection; with startWord it gates handle drawing and text
     * building.
     */
    private WordInfo endWord;
    /**
     * Reused by drawSelectionHighlight, which resets it before each rebuild.
     */
    private Path selectionPath;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean selecting;
    private Bitmap startHandleBitmap;
    private Bitmap endHandleBitmap;
    /**
     * Taken from the first context passed to getInstance; every page coordinate is multiplied by
     * it.
     */
    private float density;
    private WordInfo startWord;
    /**
     * Built once in the constructor; drawSavedMark recolours it for each note it draws.
     */
    private Paint paint;
    private static TextSelectionHelper instance;

    /**
     * One fixed path is used for every image, so each saveImage replaces the previous file.
     */
    private File tempImageFile = new File(
            Environment.getExternalStorageDirectory(),
            "elnoren/iLibrary/tempImg/tempReaderImage.bmp");

    private TextSelectionHelper(Context context) {
        this.selectionPath = new Path();
        this.density = context.getResources().getDisplayMetrics().density;
        this.startHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lib_reader_select_handle_start);
        this.endHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lib_reader_select_handle_end);
        initPaint();
    }

    /**
     * The first call fixes density and handle bitmaps from the application context of its
     * argument; later calls ignore their context and return the same instance.
     */
    public static TextSelectionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TextSelectionHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the word whose scaled box contains the point, edges included. It returns null for a
     * page without text info or when no box holds the point.
     */
    public WordInfo findWord(float x, float y, PageInfo pageInfo) {
        WordInfo result = null;
        if (pageInfo == null || pageInfo.textInfo == null) {
            return null;
        }
        for (TextLineInfo line : pageInfo.textInfo.lineArr) {
            for (WordInfo word : line.wordArr) {
                // Example at density 2: x=10 and width=20 give a pixel span of 20..60.
                float x1 = word.x * density;
                float x2 = x1 + word.width * density;
                float y1 = word.y * density;
                float y2 = y1 + word.height * density;
                if (x >= x1 && x <= x2 && y >= y1 && y <= y2) {
                    result = word;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The selection changes only when both words are non-null; otherwise both keep their old
     * values.
     */
    public void setSelection(WordInfo start, WordInfo end) {
        if (start != null && end != null) {
            startWord = start;
            endWord = end;
        }
    }

    public void setStartWord(WordInfo start) {
        if (start != null) {
            startWord = start;
        }
    }

    public void setEndWord(WordInfo end) {
        if (end != null) {
            endWord = end;
        }
    }

    /**
     * Places the bitmap so that its bottom-right corner touches the start word's top-left corner,
     * then stores a larger touch area for isStartHandleHit.
     */
    public void drawStartHandle(Canvas canvas) {
        if (startWord == null || endWord == null) return;
        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Example at density 2 with the word at (100, 200) and a 40x60 bitmap: left 160, top 340,
        // right 250, bottom 450. The extra area grows only to the right and downward.
        startHandleRect = new Rect();
        startHandleRect.left = (int) (startWord.x * density - startHandleBitmap.getWidth());
        startHandleRect.top = (int) (startWord.y * density - startHandleBitmap.getHeight());
        // 下面的+ EXTRA_SIZE这样的操作，主要是为了扩大一个响应范围
        startHandleRect.bottom = startHandleRect.top + startHandleBitmap.getHeight() + EXTRA_SIZE;
        startHandleRect.right = startHandleRect.left + startHandleBitmap.getWidth() + EXTRA_SIZE;
        canvas.drawBitmap(startHandleBitmap, startHandleRect.left, startHandleRect.top, newPaint);
    }

    /**
     * Places the bitmap with its top-left corner at the end word's bottom-right corner, and stores
     * the same kind of enlarged touch area for isEndHandleHit.
     */
    public void drawEndHandle(Canvas canvas) {
        if (startWord == null || endWord == null) return;
        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endHandleRect = new Rect();
        endHandleRect.left = (int) ((endWord.x + endWord.width) * density);
        endHandleRect.top = (int) ((endWord.y + endWord.height) * density);
        // 下面的+ EXTRA_SIZE这样的操作，主要是为了扩大一个响应范围
        endHandleRect.bottom = endHandleRect.top + endHandleBitmap.getHeight() + EXTRA_SIZE;
        endHandleRect.right = endHandleRect.left + endHandleBitmap.getWidth() + EXTRA_SIZE;
        canvas.drawBitmap(endHandleBitmap, endHandleRect.left, endHandleRect.top, newPaint);
    }

    /**
     * The width and height arguments are used as the right and bottom edges, not sizes, and the
     * bottom gets one extra unit. Example at density 2: (10, 20, 110, 40) gives left 20, top 40,
     * right 220, bottom 82.
     */
    private RectF toRectF(int x, int y, int width, int height) {
        return new RectF(x * density, y * density, width * density,
                (height + 1) * density);
    }

    /**
     * 转换笔记的位置
     *
     * @param x 笔记下划线左上角横坐标
     * @param y 笔记下划线左上角纵坐标
     * @param width 笔记下划线右下角横坐标
     * @param height 笔记下划线右下角纵坐标
     *
     * @return 笔记下划线左上角和右上角坐标
     */
    private RectF toUnderlineRect(int x, int y, int width, int height) {
        // Builds a strip about one density unit tall under the lower of the two y values. Example
        // at density 2 with y = height = 40: top 80, bottom 80 + 2 + 0.5 = 82.5.
        float lineHeight = Math.max(y * density, height * density) + density * 1 + 0.5f;
        return new RectF(x * density, Math.max(y * density, height * density),
                width * density, lineHeight);
    }

    /**
     * Anti-aliased paint with dither and bitmap filtering, used for highlights and note
     * underlines.
     */
    private Paint createPaint() {
        Paint result = new Paint(Paint.ANTI_ALIAS_FLAG);
        result.setStrokeWidth(1.0f);
        result.setDither(true);
        result.setFilterBitmap(true);
        return result;
    }

    public float getDensity() {
        return density;
    }

    private void initPaint() {
        if (paint == null) paint = createPaint();
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    /**
     * The coordinates are view pixels; the result reflects the rectangle from the last
     * drawStartHandle call.
     */
    public boolean isStartHandleHit(int x, int y) {
        return startHandleRect != null && startHandleRect.contains(x, y);
    }

    public boolean isEndHandleHit(int x, int y) {
        return endHandleRect != null && endHandleRect.contains(x, y);
    }

    /**
     * Requires the selection words and page text info to be non-null. x is the midpoint of the
     * selected span on the start line, and y is the top of the start word in pixels.
     */
    public int[] getStartHandlePosition(PageInfo pageInfo) {
        int position[] = new int[2];
        RectF baseRect;
        TextLineInfo line = pageInfo.textInfo.lineArr[startWord.lineIndex];
        if (startWord.lineIndex == endWord.lineIndex) {
            baseRect =
                    toRectF(startWord.x, line.y, endWord.x + endWord.width,
                            line.y + line.height);
        } else {
            // For a selection over several lines, the span runs from the start word to the right
            // edge of its line's last word.
            baseRect =
                    toRectF(startWord.x, line.y,
                            line.lastWordInfo().x + line.lastWordInfo().width,
                            line.y + line.height);
        }
        position[0] =
                (int) ((baseRect.right - baseRect.left) / 2 + baseRect.left);
        position[1] = (int) (startWord.y * density);

        return position;
    }

    /**
     * Returns {start line index, end line index}, or null when either end of the selection is
     * unset.
     */
    public int[] getSelectedLineIndexes() {
        if (startWord == null || endWord == null) return null;
        return new int[]{startWord.lineIndex, endWord.lineIndex};
    }

    /**
     * Picks the wider of the two lines around the middle of the selection. If start and end are on
     * the same line, upperLineIndex is startWord.lineIndex - 1, or the first line when the selection
     * is on the first line.
     */
    public int[] getMiddleLinePosition(PageInfo pageInfo) {
        int position[] = new int[2];
        int upperLineIndex = Math.max(
                (endWord.lineIndex - startWord.lineIndex) / 2 + startWord.lineIndex
                        - 1, 0);
        int downLineIndex =
                (endWord.lineIndex - startWord.lineIndex) / 2 + startWord.lineIndex;
        TextLineInfo upperLine = pageInfo.textInfo.lineArr[upperLineIndex];
        TextLineInfo downLine = pageInfo.textInfo.lineArr[downLineIndex];
        TextLineInfo fitLine;
        // If the widths are equal, the upper line wins.
        if (upperLine.width >= downLine.width) {
            fitLine = upperLine;
        } else {
            fitLine = downLine;
        }

        WordInfo fitLineStartWord = fitLine.firstWordInfo();
        WordInfo fitLineEndWord = fitLine.lastWordInfo();
        // The span runs from the top of the line's first word to the bottom of its last word. The
        // midpoint of that span becomes x, and the top of the line becomes y.
        RectF baseRect =
                toRectF(fitLineStartWord.x, fitLineStartWord.y,
                        fitLineEndWord.x + fitLineEndWord.width, fitLineEndWord.y
                                + fitLineEndWord.height);
        position[0] =
                (int) ((baseRect.right - baseRect.left) / 2 + baseRect.left);
        position[1] = (int) (fitLine.y * density);
        return position;
    }

    /**
     * Returns {0, 0} when endWord is unset; otherwise startWord and page text info must be
     * present.
     */
    public int[] getEndMenuPosition(PageInfo pageInfo) {
        int position[] = new int[2];
        if (endWord == null) return position;

        RectF baseRect;
        TextLineInfo line = pageInfo.textInfo.lineArr[endWord.lineIndex];
        if (startWord.lineIndex == endWord.lineIndex) {
            baseRect =
                    toRectF(startWord.x, line.y, endWord.x + endWord.width,
                            line.y + line.height);
        } else {
            // For a selection over several lines, only the end line's part is used, from its first
            // word to the end word.
            WordInfo lineFirstWord = line.firstWordInfo();
            baseRect =
                    toRectF(lineFirstWord.x, lineFirstWord.y,
                            endWord.x + endWord.width, endWord.y + endWord.height);
        }
        position[0] = (int) ((baseRect.right - baseRect.left) / 2 + baseRect.left);
        // y sits 30 pixels below the bottom of the end word, after scaling.
        position[1] = (int) ((endWord.y + endWord.height) * density) + 30;

        return position;
    }

    /**
     * The file id is compared with the page's file id, so a note from another file matches nothing
     * here. The method returns null when page or text info is missing or no word has that content
     * id and offset.
     */
    private WordInfo findWordByOffset(int fid, int offset, int contentId, PageView pageView) {
        WordInfo result = null;
        PageInfo page = pageView.getEpubPage().getPageInfo();
        if (page != null && page.textInfo != null) {
            TextLineInfo[] lines = page.textInfo.lineArr;
            if (lines.length > 0) {
                for (TextLineInfo line : lines) {
                    for (WordInfo word : line.wordArr) {
                        if (fid == page.textInfo.fileId && word.offset == offset && word.contentId == contentId) {
                            result = word;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Searches in reading order and returns on the first match. It returns null if no word or row
     * test passes.
     */
    public WordInfo findNearestWord(float x, float y, PageInfo pageInfo,
                                    boolean isStart) {
        for (TextLineInfo line : pageInfo.textInfo.lineArr) {
            for (WordInfo word : line.wordArr) {
                float x1 = word.x * density;
                float x2 = x1 + word.width * density;
                float y1 = word.y * density;
                float y2 = y1 + word.height * density;
                // xRight is the left edge of the last word, so a point at or past it on that
                // word's row snaps to the last word. A point at or left of the first word's left
                // edge snaps to the first word.
                float xRight = line.lastWordInfo().x * density;
                float xLeft = line.firstWordInfo().x * density;
                if (isStart) {
                    // For a start handle, the hit box reaches one word height below the word, so a
                    // finger held under the text still finds it.
                    if (x >= x1 && x <= x2 && y >= y1
                            && y <= y2 + word.height * density) {
                        return word;
                    } else if (x >= xRight && y >= y1 && y <= y2) {
                        return line.lastWordInfo();
                    } else if (x <= xLeft && y >= y1 && y <= y2) {
                        return line.firstWordInfo();
                    }
                } else {
                    // For an end handle, the hit box reaches one word height above the word
                    // instead.
                    if (x >= x1 && x <= x2 && y >= y1 - word.height * density
                            && y <= y2) {
                        return word;
                    } else if (x >= xRight && y >= y1 && y <= y2) {
                        return line.lastWordInfo();
                    } else if (x <= xLeft && y >= y1 && y <= y2) {
                        return line.firstWordInfo();
                    }
                }
            }
        }
        return null;
    }

    /**
     * This replaces the selected words with the words the mark's offsets resolve to on this page,
     * clamped to the page as for saved marks. A mark that does not reach this page draws nothing and
     * leaves the selection as it was.
     */
    public void drawSelectionHighlight(View view, Canvas canvas, PageMark mark) {
        if (endWord == null || startWord == null) {
            return;
        }
        if (view instanceof PageView) {
            PageView pageView = (PageView) view;
            PageInfo pageInfo = pageView.getEpubPage().getPageInfo();
            // The note's two ends are resolved on this page and clamped, so a note that crosses a
            // page edge still covers the part that is on this page.
            WordInfo[] range = clampWordRange(findWordByOffset(mark.getFileId(), mark.getOffset(), mark.getContentId(), pageView),
                    findWordByOffset(mark.getFileId2(), mark.getOffset2(), mark.getContentId2(), pageView), pageInfo.textInfo, mark);
            // Returns before changing any state when the note does not resolve on this page.
            if (range[0] == null || range[1] == null) return;
            // Later handle drawing and getSelectedText use these clamped words.
            startWord = range[0];
            endWord = range[1];
            Paint newPaint = createPaint();
            // Style 3 gets a grey-blue fill and every other style gets cyan, both at alpha 100 out
            // of 255.
            if (pageView.getStyle() == 3) {
                newPaint.setColor(Color.argb(100, 90, 108, 128));
            } else {
                newPaint.setColor(Color.argb(100, 0, 255, 255));
            }
            selectionPath.reset();
            TextLineInfo start = pageInfo.textInfo.lineArr[startWord.lineIndex];
            TextLineInfo end = pageInfo.textInfo.lineArr[endWord.lineIndex];
            // If the end line comes before the start line, the path stays empty and drawPath draws
            // nothing.
            if (end.index >= start.index) {
                // The start line runs from the start word to the line's end, middle lines are
                // full, and the end line runs from its first word to the end word; a single line
                // runs from the start word to the end word.
                for (int i = start.index; i <= end.index; i++) {
                    TextLineInfo info = pageInfo.textInfo.lineArr[i];
                    if (i == start.index && start.index == end.index) {
                        RectF rect =
                                toRectF(startWord.x, start.y, endWord.x + endWord.width, start.y + start.height);
                        selectionPath.addRect(rect, Direction.CCW);
                    } else if (i == start.index) {
                        RectF rect =
                                toRectF(startWord.x, start.y, start.lastWordInfo().x + start.lastWordInfo().width,
                                        start.y + start.height);
                        selectionPath.addRect(rect, Direction.CCW);
                    } else if (i == end.index) {
                        RectF rect =
                                toRectF(end.firstWordInfo().x, end.y, endWord.x + endWord.width, end.y
                                        + end.height);
                        selectionPath.addRect(rect, Direction.CCW);

                    } else {
                        RectF rect =
                                toRectF(info.firstWordInfo().x, info.y, info.lastWordInfo().x
                                        + info.lastWordInfo().width, info.y + info.height);
                        selectionPath.addRect(rect, Direction.CCW);
                    }
                }
            }
            canvas.drawPath(selectionPath, newPaint);
        }
    }

    /**
     * 修正偏移
     *
     * @return {startWord_,endWord_}
     */
    private WordInfo[] clampWordRange(WordInfo startWord_, WordInfo endWord_, PageTextInfo textInfo, PageMark pageMark) {
        // Returns two nulls for a page without lines. Both input words found means the note lies
        // within this page. Only the start found means the note runs past the page end, so the end
        // becomes the page's last word. Only the end found means the note began on an earlier
        // page, so the start becomes the page's first word.
        WordInfo[] result = new WordInfo[2];
        TextLineInfo[] lines = textInfo.lineArr;
        if (lines.length == 0) return result;
        WordInfo firstWordInfo = lines[0].firstWordInfo();
        WordInfo endWordInfo = lines[lines.length - 1].lastWordInfo();
        if (startWord_ != null && endWord_ != null) {
            result[0] = startWord_;
            result[1] = endWord_;
        } else if (startWord_ == null && endWord_ == null) {
            // 笔记是否覆盖了整页：起点在页首之前，终点在页尾之后
            boolean isBeforeStart = pageMark.getFileId() == textInfo.fileId
                    && (firstWordInfo.contentId > pageMark.getContentId()
                    || firstWordInfo.contentId == pageMark.getContentId()
                    && firstWordInfo.offset >= pageMark.getOffset());
            // Both ends must be in this page's file, and positions are compared by content id
            // first and offset second.
            boolean isAfterEnd = pageMark.getFileId2() == textInfo.fileId
                    && (endWordInfo.contentId < pageMark.getContentId2()
                    || endWordInfo.contentId == pageMark.getContentId2()
                    && endWordInfo.offset <= pageMark.getOffset2());
            // If the note starts on a previous page and ends on a later one, the whole page is
            // covered. Otherwise, such as when the note lies on another page entirely, both
            // results stay null.
            if (isBeforeStart && isAfterEnd) {
                result[0] = firstWordInfo;
                result[1] = endWordInfo;
            }
        } else {
            if (startWord_ != null) {
                result[0] = startWord_;
                result[1] = endWordInfo;
            } else {
                result[0] = firstWordInfo;
                result[1] = endWord_;
            }
        }
        return result;
    }

    /**
     * Draws one underline per covered line, below the bottom of each line. Pages without text info
     * and notes that miss the page draw nothing.
     */
    public void drawSavedMark(View view, Canvas canvas, PageMark mark) throws JSONException {
        if (view instanceof PageView) {
            PageView pageView = (PageView) view;
            Path path = new Path();
            PageInfo pageInfo = pageView.getEpubPage().getPageInfo();
            if (pageInfo == null || pageInfo.textInfo == null) return;
            TextLineInfo[] lines = pageInfo.textInfo.lineArr;
            WordInfo startWord_ = findWordByOffset(mark.getFileId(), mark.getOffset(), mark.getContentId(), pageView);
            WordInfo endWord_ = findWordByOffset(mark.getFileId2(), mark.getOffset2(), mark.getContentId2(), pageView);
            WordInfo[] result = clampWordRange(startWord_, endWord_, pageInfo.textInfo, mark);
            startWord_ = result == null ? startWord_ : result[0];
            endWord_ = result == null ? endWord_ : result[1];
            if (startWord_ == null || endWord_ == null) return;
            TextLineInfo start = lines[startWord_.lineIndex];
            TextLineInfo end = lines[endWord_.lineIndex];
            // Each line gets its own path, which is reset, filled and drawn before the next line.
            for (int i = start.index; i <= end.index; i++) {
                path.reset();
                TextLineInfo info = lines[i];
                WordInfo firstWordInfo = info.firstWordInfo();
                WordInfo endWordInfo = info.lastWordInfo();
                // The single-line case is tested first, so the later end and start branches only
                // handle selections over several lines.
                if (i == start.index && start.index == end.index) {
                    RectF rect = toUnderlineRect(startWord_.x,
                            start.y + start.height, endWord_.x + endWord_.width, start.y + start.height);
                    path.addRect(rect, Direction.CCW);
                } else if (i == end.index) {
                    RectF rect = toUnderlineRect(firstWordInfo.x,
                            end.y + end.height, endWord_.x + endWord_.width, end.y + end.height);
                    path.addRect(rect, Direction.CCW);
                } else if (i == start.index) {
                    RectF rect = toUnderlineRect(startWord_.x,
                            start.y + start.height,
                            endWordInfo.x + endWordInfo.width, start.y + start.height);
                    path.addRect(rect, Direction.CCW);
                } else {
                    RectF rect = toUnderlineRect(firstWordInfo.x,
                            info.y + info.height,
                            endWordInfo.x + endWordInfo.width, info.y + info.height);
                    path.addRect(rect, Direction.CCW);
                }
                String markContent = mark.getMark();
                // The note text is parsed again for each line. Text that is not a JSON object
                // throws JSONException out of this method after any earlier lines were drawn.
                JSONObject jsonObject = new JSONObject(markContent);
                // The default is a resolved colour int, but it is then passed to
                // ColorHelper.getMarkColorRes as if it were an index; only a colorIndex in the JSON
                // avoids that.
                int colorIndex = getColor(view.getContext(), R.color.lib_reader_color_selector_light_red);
                if (jsonObject.has("colorIndex")) {
                    colorIndex = jsonObject.getInt("colorIndex");
                }
                paint.setColor(getMarkColor(view.getContext(), pageView.getStyle(), colorIndex));
                canvas.drawPath(path, paint);
            }
        }
    }

    private int getMarkColor(Context context, int style, int colorIndex) {
        // Maps the page style and colour index to a colour resource through
        // ColorHelper.getMarkColorRes.
        return getColor(context.getApplicationContext(), ColorHelper.getMarkColorRes(style, colorIndex));
    }

    private int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    /**
     * 如果有笔记，再根据坐标，判断触碰的是哪一个笔记
     */
    public PageMark getMarkAt(float x, float y, PageView currentView) {
        PageMark result = null;
        List<PageMark> listMark = currentView.getMarkList();
        if (isNullOrEmpty(listMark)) {
            return result;
        }
        // The first note in list order that contains the point wins. A hit also replaces the
        // current selection, through isPointInMark.
        for (int i = 0; i < listMark.size(); i++) {
            PageMark mark = listMark.get(i);
            if (isPointInMark(x, y, currentView, mark)) {
                result = mark;
                break;
            }
        }
        return result;
    }

    /**
     * Returns whether the point falls on the part of the note shown on this page. On a hit it sets
     * the selection to the note's clamped words.
     */
    private boolean isPointInMark(float x, float y, PageView currentView, PageMark pageMark) {
        boolean result = true;
        if (pageMark == null || currentView.getEpubPage().getPageInfo() == null) {
            result = false;
        } else {
            float posX;
            float posY;
            WordInfo startWord_ = findWordByOffset(pageMark.getFileId(), pageMark.getOffset(), pageMark.getContentId(), currentView);
            WordInfo endWord_ = findWordByOffset(pageMark.getFileId2(), pageMark.getOffset2(), pageMark.getContentId2(), currentView);
            PageInfo pageInfo = currentView.getEpubPage().getPageInfo();
            if (pageInfo != null && pageInfo.textInfo != null) {
                TextLineInfo[] lines = pageInfo.textInfo.lineArr;
                WordInfo[] clampResult = clampWordRange(startWord_, endWord_, pageInfo.textInfo, pageMark);
                startWord_ = clampResult == null ? startWord_ : clampResult[0];
                endWord_ = clampResult == null ? endWord_ : clampResult[1];
                if (startWord_ != null && endWord_ != null) {
                    TextLineInfo start = lines[startWord_.lineIndex];
                    TextLineInfo end = lines[endWord_.lineIndex];
                    posX = x;
                    posY = y;
                    // Covers the start line from the start word to the right edge of the line's
                    // last word.
                    RectF adjustRect1 =
                            toRectF(startWord_.x, startWord_.y,
                                    start.lastWordInfo().x + start.lastWordInfo().width,
                                    start.lastWordInfo().y + start.lastWordInfo().height);
                    // Covers the end line from its first word to the end word.
                    RectF adjustRect2 =
                            toRectF(end.firstWordInfo().x, end.firstWordInfo().y,
                                    endWord_.x + endWord_.width,
                                    endWord_.y + endWord_.height);
                    // For a single line, the box runs from the start word's top-left corner to the
                    // end word's bottom-right corner.
                    if (end.index == start.index) {
                        RectF adaptedRect =
                                toRectF(startWord_.x, startWord_.y,
                                        endWord_.x + endWord_.width,
                                        endWord_.y + endWord_.height);
                        result = adaptedRect.contains(posX, posY);
                        if (result) {
                            this.startWord = startWord_;
                            this.endWord = endWord_;
                        }
                    } else if (end.index - start.index == 1) {
                        // For two lines, this box fills the gap between the bottom of the start
                        // word and the top of the end word, so a touch between the two lines also
                        // counts.
                        RectF adaptedRect1 =
                                toRectF(startWord_.x, startWord_.y + startWord_.height,
                                        endWord_.x + endWord_.width, endWord_.y);
                        result =
                                adjustRect1.contains(posX, posY)
                                        || adjustRect2.contains(posX, posY)
                                        || adaptedRect1.contains(posX, posY);
                        if (result) {
                            this.startWord = startWord_;
                            this.endWord = endWord_;
                        }
                    } else if (end.index - start.index > 1) {
                        // For three or more lines, every covered line is tested across its full
                        // width, from its first word onward, without trimming to the start or end
                        // word.
                        boolean inLines = false;
                        for (int i = start.index; i <= end.index; i++) {
                            TextLineInfo line = lines[i];
                            int x0 = line.firstWordInfo().x;
                            int y0 = line.firstWordInfo().y;
                            RectF adaptedRect_ =
                                    toRectF(x0, y0, x0 + line.width, y0
                                            + line.height);
                            if (adaptedRect_.contains(x, y)) {
                                inLines = true;
                                break;
                            }
                        }
                        result = inLines;
                        if (result) {
                            this.startWord = startWord_;
                            this.endWord = endWord_;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    private boolean isNullOrEmpty(Collection<PageMark> listMark) {
        return listMark == null ? true : listMark.isEmpty();
    }

    /**
     * 计算段首
     *
     * @return 段首
     */
    private float getMinLeftX(PageView pageView) {
        // The result stays in page units because it is compared with unscaled x values. An empty
        // page gives 0. Lines whose first word starts to the right of this value count as indented
        // paragraph starts.
        TextLineInfo[] lines = pageView.getEpubPage().getPageInfo().textInfo.lineArr;
        if (lines.length <= 0) {
            return 0f;
        }
        WordInfo[] wdInfo = new WordInfo[lines.length];
        for (int i = 0; i < lines.length; i++) {
            wdInfo[i] = lines[i].firstWordInfo();
        }
        float result = 0f;
        if (wdInfo.length > 0) {
            result = wdInfo[0].x;
            for (WordInfo wd : wdInfo) {
                if (wd.x < result) {
                    result = wd.x;
                }
            }
        }
        return result;
    }

    /**
     * Requires page text info when a selection exists. An unset selection gives an empty string.
     */
    public String getSelectedText(PageView currentView) {
        StringBuilder sb = new StringBuilder();
        if (startWord == null || endWord == null) {
            return sb.toString();
        }
        boolean isIndent;
        float minLeftX =  getMinLeftX(currentView);
        TextLineInfo[] lines = currentView.getEpubPage().getPageInfo().textInfo.lineArr;
        TextLineInfo start = lines[startWord.lineIndex];
        TextLineInfo end = lines[endWord.lineIndex];
        if (start == null || end == null) {
            return sb.toString();
        }
        for (int i = start.index; i <= end.index; i++) {
            TextLineInfo info = lines[i];
            // A line is indented when its first word starts right of the leftmost line start on
            // the page.
            isIndent = info.firstWordInfo().x > minLeftX;
            if (i == start.index && start.index == end.index) {
                // The start line is always handled first, while the builder is still empty, so its
                // afterIndent flag is false.
                sb.append(getLineText(end, true, true, isIndent, sb.toString().contains("\u3000")));
            } else if (i == end.index) {
                sb.append(getLineText(end, false, true, isIndent, sb.toString().contains("\u3000")));
            } else if (i == start.index) {
                sb.append(getLineText(start, true, false, isIndent, sb.toString().contains("\u3000")));
            } else {
                sb.append(getLineText(info, false, false, isIndent, sb.toString().contains("\u3000")));
            }
        }

        return sb.toString();
    }

    /**
     * Returns the words of one line that fall within the selection. An indented line gets a U+3000
     * prefix, and a newline is added before it when it is not the first text taken.
     */
    private String getLineText(TextLineInfo line, boolean loopStartLine, boolean loopEndLine, boolean isIndent, boolean afterIndent) {
        boolean isAfterStart;
        boolean isBeforeEnd;
        StringBuilder sb = new StringBuilder();
        if (loopStartLine && loopEndLine) {
            for (int i = 0; i < line.wordArr.length; i++) {
                WordInfo word = line.wordArr[i];
                // The words are compared by content id and offset, not by position, so a reversed
                // pair selects nothing.
                isAfterStart = isAtOrAfter(word, startWord);
                isBeforeEnd = isAtOrBefore(word, endWord);
                if (isAfterStart && isBeforeEnd) {
                    sb.append(word.toWord());
                }
            }
        } else if (loopStartLine) {
            for (int i = 0; i < line.wordArr.length; i++) {
                WordInfo word = line.wordArr[i];
                isAfterStart = isAtOrAfter(word, startWord);
                if (isAfterStart) {
                    // The indent goes before the first word taken, the start word.
                    if (sb.length() == 0 && isIndent && afterIndent) {
                        sb.append("\n").append("\u3000");
                    } else if (sb.length() == 0 && isIndent) {
                        sb.append("\u3000");
                    }
                    sb.append(word.toWord());
                }
            }
        } else if (loopEndLine) {
            for (int i = 0; i < line.wordArr.length; i++) {
                WordInfo word = line.wordArr[i];
                isBeforeEnd = isAtOrBefore(word, endWord);
                if (isBeforeEnd) {
                    // An indented end line starts on a new line, but only when its first word is
                    // taken.
                    if (i == 0 && isIndent) {
                        sb.append("\n").append("\u3000");
                    }
                    sb.append(word.toWord());
                }
            }
        } else {
            // This local shadows the field and holds the line's own last word, so the loop takes
            // each word ordered at or before it.
            WordInfo endWord = line.wordArr[line.wordArr.length - 1];
            for (int i = 0; i < line.wordArr.length; i++) {
                WordInfo word = line.wordArr[i];
                isAfterStart = isAtOrBefore(word, endWord);
                if (isAfterStart) {
                    if (i == 0 && isIndent) {
                        sb.append("\n").append("\u3000");
                    }
                    sb.append(word.toWord());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Example with anchor (content 3, offset 10): (4, 0) and (3, 10) return true, and (3, 9)
     * returns false.
     */
    private boolean isAtOrAfter(WordInfo word, WordInfo anchor) {
        boolean inLastContent = word.contentId > anchor.contentId;
        boolean inLastOffset = (word.contentId == anchor.contentId)
                && (word.offset >= anchor.offset);
        return inLastContent || inLastOffset;
    }

    /**
     * Example with anchor (content 3, offset 10): (2, 99) and (3, 10) return true, and (3, 11)
     * returns false.
     */
    private boolean isAtOrBefore(WordInfo word, WordInfo anchor) {
        boolean inAnchorContent = word.contentId < anchor.contentId;
        boolean inAnchorOffset = (word.contentId == anchor.contentId)
                && (word.offset <= anchor.offset);
        return inAnchorContent || inAnchorOffset;
    }

    /**
     * Fetches the image bytes from the native document by path. Nothing happens when it returns
     * null.
     */
    public void saveImage(Context context, String src) {
        byte[] data = EpubDocument.get().nativeGetImageByPath(src);
        if (data != null) {
            File file = tempImageFile;
            File dir = file.getParentFile();
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            // The old file is removed before writing the new one.
            if (file.isFile()) file.delete();
            try (FileOutputStream output = new FileOutputStream(file)) {
                output.write(data);
                output.close();
                // The preview opens only after the write succeeded. An IOException is logged and
                // no preview opens.
                openImagePreview(context, file.getAbsolutePath());
            } catch (IOException e) {
                Log.e("PageMarkUtils", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 开启图片预览界面
     * @param copyFile 保存后的文件
     */
    private void openImagePreview(Context context, String copyFile) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra("filePath", copyFile);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
