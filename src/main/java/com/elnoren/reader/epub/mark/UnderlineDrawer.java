/*
 * Draws an underline mark on a page view. While the mark is still being made, it paints the
 * selection highlight with its start and end handles; otherwise it renders the saved mark and logs
 * a JSONException instead of throwing it. The helper is fetched from the view's context on the
 * first draw.
 */
package com.elnoren.reader.epub.mark;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.elnoren.reader.epub.util.TextSelectionHelper;

import org.json.JSONException;

/**
 * 划线绘制
 */
public class UnderlineDrawer implements PageMarkDrawer {
    private TextSelectionHelper helper;

    @Override
    public void draw(View view, Canvas canvas, PageMark mark) {
        ensureHelper(view);
        if (mark.isMarking()) {  // 划线时的绘制逻辑
            helper.drawSelectionHighlight(view, canvas, mark);
            helper.drawStartHandle(canvas);
            helper.drawEndHandle(canvas);
        } else {
            try {
                helper.drawSavedMark(view, canvas, mark);
            } catch (JSONException e) {
                Log.e("EPUB_READER", Log.getStackTraceString(e));
            }
        }
    }

    private void ensureHelper(View view) {
        if (helper == null) {
            helper = TextSelectionHelper.getInstance(view.getContext());
        }
    }
}
