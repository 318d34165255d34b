/*
 * An ImageView that shows a rendered page under a forced MATRIX scale type and paints annotation
 * marks over it with an UnderlineDrawer. It keeps a list of saved marks plus one edit mark, which
 * is drawn only while marking is on. onDraw draws the image, then each saved mark in list order,
 * then the edit mark on top. The marks are skipped when no page is set or its bitmap is null or
 * recycled. None of the mark setters invalidate, so callers must request the redraw themselves.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.mark.UnderlineDrawer;

import java.util.ArrayList;
import java.util.List;

public class PageView extends AppCompatImageView {
    private static final String TAG = "PageView";
    /**
     * Saved marks in draw order. getMarkList returns this live list, so changes made through it
     * reach the next draw.
     */
    protected List<PageMark> marks = new ArrayList<>();
    private EpubPage epubPage;
    private UnderlineDrawer markPainter;
    private PageMark editMark;

    private boolean marking;
    /**
     * Only stored and returned; the drawing shown here does not read it.
     */
    private int style;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
        markPainter = new UnderlineDrawer();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Any exception from drawing is logged instead of thrown; the marks after the failing one
        // are not drawn in that pass.
        try {
            super.onDraw(canvas);
            if (null == epubPage || epubPage.getBitmap() == null ||
                    epubPage.getBitmap().isRecycled() || null == markPainter) {
                return;
            }

            if (null != marks && !marks.isEmpty()) {
                for (PageMark mark : marks) {
                    markPainter.draw(this, canvas, mark);
                }
            }

            // Drawn after the saved marks so the mark being edited lies on top of them.
            if (isMarking() && editMark != null) {
                markPainter.draw(this, canvas, editMark);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public void setEpubPage(EpubPage epubPage) {
        this.epubPage = epubPage;
    }

    public EpubPage getEpubPage() {
        return epubPage;
    }

    @MainThread
    public int getMarkCount() {
        return marks.size();
    }

    @MainThread
    public void addMark(PageMark mark) {
        marks.add(mark);
    }

    @MainThread
    public void removeMark(PageMark mark) {
        marks.remove(mark);
    }

    @MainThread
    public void removeMarkAt(int indexOf) {
        // Out-of-range indexes are ignored without an error.
        if (0 <= indexOf && indexOf < marks.size()) {
            marks.remove(indexOf);
        }
    }

    @MainThread
    public void setMarkAt(int indexOf, PageMark mark) {
        if (0 <= indexOf && indexOf < marks.size()) {
            marks.set(indexOf, mark);
        }
    }

    @MainThread
    public PageMark getEditMark() {
        return editMark;
    }

    @MainThread
    public void setEditMark(PageMark editMark) {
        this.editMark = editMark;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Every request, including the one from init, ends up as MATRIX.
        super.setScaleType((scaleType != ScaleType.MATRIX) ? ScaleType.MATRIX : scaleType);
    }

    public boolean isMarking() {
        return marking;
    }

    public void setMarking(boolean marking) {
        this.marking = marking;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    /**
     * The list is cleared before copying, so null or an empty list removes all saved marks. The
     * caller's list is copied in, not kept.
     */
    public void setMarkList(List<PageMark> markList) {
        marks.clear();
        if (null == markList || markList.isEmpty()) {
            return;
        }
        marks.addAll(markList);
    }

    public List<PageMark> getMarkList() {
        return marks;
    }
}
