/*
 * Draws a row of four colored circles and lets the user pick one by tapping. setThemeColor
 * resolves the four colors from ColorHelper for a theme. Each onDraw pass lays the circles out
 * left to right and records a hit rectangle for each. A finger lift sends the touch point to
 * selectAt, which tests those rectangles, stores the chosen index, redraws and reports the index
 * to the listener. setSelectColor maps a ColorHelper color ordinal to the same index without
 * calling the listener. Hit rectangles exist only after the first draw; before that they are the
 * empty rectangles made in init, and RectF.contains matches nothing for them.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.epub.util.ColorHelper;

public class EpubColorSelectorView extends View {
    /**
     * Loop count in drawColorCircles; the switch there only has cases 0 to 3, so a larger value
     * adds passes that draw nothing.
     */
    private int colorCount = 4;

    /**
     * Resolved color ints for the four slots; they stay 0 (fully transparent) until setThemeColor
     * runs.
     */
    private int twoColor;
    private int threeColor;
    private int zeroColor;
    private int oneColor;

    /**
     * Last laid-out height from onSizeChanged; circles are centered on half of it, so it is 0
     * before the first layout.
     */
    private int height;
    /**
     * Screen density, used once in init to turn the dp values of radius and spacing into pixels.
     */
    private float density;
    /**
     * 颜色背景的半径
     */
    private int radius = 10;

    /**
     * 圆之间的间隔
     */
    private int spacing = 20;
    /**
     * Used both as the outer ring's stroke width and as the margin between a circle and its white
     * or black backing disk; unlike radius and spacing it is not scaled by density.
     */
    private static final int selectionRingWidth = 4;

    /**
     * 选择框到圆的距离
     */
    private static final int selectionRingOffset = 7;


    /**
     * 当前选中的器号，-1表示不做选择
     */
    private int selectedIndex = -1;

    /**
     * Hit rectangles for selectAt, rebuilt on every draw so they follow the current height and
     * layout.
     */
    private RectF zeroBounds;
    private RectF oneBounds;
    private RectF twoBounds;
    private RectF threeBounds;


    /**
     * Fallback size in dp, applied by onMeasure when the parent leaves that dimension open.
     */
    private int defaultWidth = 150;
    private int defaultHeight = 40;


    private OnColorSelectListener colorSelectListener;

    public EpubColorSelectorView(Context context) {
        this(context, null);
    }

    public EpubColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpubColorSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Padding added on each side of a circle's hit rectangle, set to half the scaled spacing; for
     * example at density 2, spacing becomes 40 px and the inset 20 px.
     */
    private int boundsInset;

    /**
     * All constructors chain to the three-argument one, so the dp-to-pixel scaling here happens
     * once. boundsInset must be computed after spacing is scaled. For example, at density 2 the
     * radius becomes 20 px and the spacing 40 px.
     */
    private void init() {
        density = getContext().getResources().getDisplayMetrics().density;
        spacing = (int) (spacing * density);
        radius = (int) (radius * density);
        zeroBounds = new RectF();
        oneBounds = new RectF();
        twoBounds = new RectF();
        threeBounds = new RectF();
        boundsInset = spacing / 2;
    }

    /**
     * Each slot asks ColorHelper for the resource of the same-named COLOR ordinal under the given
     * theme. This does not invalidate, so new colors appear only on the next redraw.
     */
    public void setThemeColor(int theme) {
        twoColor = getContext().getResources().getColor(ColorHelper.getMarkColorRes(theme, ColorHelper.COLOR.TWO.ordinal()));
        threeColor = getContext().getResources().getColor(ColorHelper.getMarkColorRes(theme, ColorHelper.COLOR.THREE.ordinal()));
        zeroColor = getContext().getResources().getColor(ColorHelper.getMarkColorRes(theme, ColorHelper.COLOR.ZERO.ordinal()));
        oneColor = getContext().getResources().getColor(ColorHelper.getMarkColorRes(theme, ColorHelper.COLOR.ONE.ordinal()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawColorCircles(canvas, selectedIndex);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST or UNSPECIFIED dimension is replaced by an EXACTLY spec of the default dp
        // size, so the AT_MOST bound is not consulted; an EXACTLY spec from the parent passes
        // through unchanged.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);


        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, defaultHeight, getContext().getResources().getDisplayMetrics()), MeasureSpec.EXACTLY);
        }

        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {

            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, defaultWidth, getContext().getResources().getDisplayMetrics()), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * A fresh anti-aliased paint is made per draw pass, with a 2 px stroke that the selection
     * branches temporarily widen.
     */
    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2f);
        paint.setColor(zeroColor);
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the lift selects; returning true for every event, including ACTION_DOWN, keeps the
        // gesture delivered here so the ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectAt(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * The first center sits at radius + 10 px, not density-scaled, and each later center moves
     * right by diameter + spacing. For example, with radius 20 and spacing 40, the centers are at
     * 30, 110, 190 and 270 px. Circles are filled and drawn largest first: the selection ring in
     * twoColor, then a black disk, then the slot color. Each smaller disk covers the middle of the
     * one before, leaving visible rings. An unselected slot gets only a white backing disk.
     */
    private void drawColorCircles(Canvas canvas, int selectedColorIndex) {
        float startX = radius + 10;
        // Integer division, so an odd height centers half a pixel high.
        float y = height / 2;
        Paint paint = createPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        int diameter = radius * 2;

        for (int i = 0; i < colorCount; i++) {

            switch (i) {
                case 0:
                    if (i == selectedColorIndex) {
                        paint.setColor(twoColor);
                        paint.setStrokeWidth(selectionRingWidth);
                        canvas.drawCircle(startX, y, radius + selectionRingOffset, paint);
                        // The stroke goes back to 2 px so the black disk and the slot's own circle
                        // are not drawn with the wider ring stroke.
                        paint.setStrokeWidth(2f);
                        paint.setColor(Color.BLACK);
                        canvas.drawCircle(startX, y, radius + selectionRingWidth, paint);
                    } else {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(startX, y, radius + selectionRingWidth, paint);
                    }

                    // The slot color is set after the backing disks, so the final circle at the
                    // plain radius is drawn on top of them.
                    paint.setColor(zeroColor);
                    zeroBounds = new RectF(
                            startX - boundsInset,
                            y - boundsInset,
                            startX + diameter + boundsInset,
                            y + diameter + boundsInset
                    );
                    canvas.drawCircle(startX, y, radius, paint);
                    break;
                case 1:
                    // Each case from 1 on advances startX from the previous center before its
                    // bounds and circles use it.
                    startX = startX + diameter + spacing;
                    oneBounds = new RectF(
                            startX - boundsInset,
                            y - boundsInset,
                            startX + diameter + boundsInset,
                            y + diameter + boundsInset
                    );
                    if (i == selectedColorIndex) {
                        paint.setColor(twoColor);
                        paint.setStrokeWidth(selectionRingWidth);
                        canvas.drawCircle(startX, y, radius + selectionRingOffset, paint);
                        paint.setStrokeWidth(2f);
                        paint.setColor(Color.BLACK);
                        canvas.drawCircle(startX, y, radius + selectionRingWidth, paint);
                    } else {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(startX, y, radius + selectionRingWidth, paint);
                    }

                    paint.setColor(oneColor);
                    canvas.drawCircle(startX, y, radius, paint);
                    break;
                case 2:
                    startX = startX + diameter + spacing;
                    twoBounds = new RectF(
                            startX - boundsInset,
                            y - boundsInset,
                            startX + diameter + boundsInset,
                            y + diameter + boundsInset
                    );

                    if (i == selectedColorIndex) {
                        paint.setColor(twoColor);
                        paint.setStrokeWidth(selectionRingWidth);
                        canvas.drawCircle(startX, y, radius + selectionRingOffset, paint);
                        paint.setStrokeWidth(2f);
                        paint.setColor(Color.BLACK);
                        canvas.drawCircle(startX, y, radius + selectionRingWidth, paint);
                    } else {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(startX, y, radius + selectionRingWidth, paint);
                    }

                    // Slot 2 fills with twoColor, the same color used for every selection ring.
                    paint.setColor(twoColor);
                    canvas.drawCircle(startX, y, radius, paint);
                    break;
                case 3:

                    startX = startX + diameter + spacing;
                    threeBounds = new RectF(
                            startX - boundsInset,
                            y - boundsInset,
                            startX + diameter + boundsInset,
                            y + diameter + boundsInset
                    );
                    if (i == selectedColorIndex) {
                        paint.setColor(twoColor);
                        paint.setStrokeWidth(selectionRingWidth);
                        canvas.drawCircle(startX, y, radius + selectionRingOffset, paint);
                        paint.setStrokeWidth(2f);
                        paint.setColor(Color.BLACK);
                        canvas.drawCircle(startX, y, radius + selectionRingWidth, paint);
                    } else {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(startX, y, radius + selectionRingWidth, paint);
                    }

                    paint.setColor(threeColor);
                    canvas.drawCircle(startX, y, radius, paint);
                    break;
            }


        }

    }

    /**
     * Rectangles are tested in order zero to three, so if they overlap the lowest index wins. A
     * miss leaves selectedIndex as it was and skips invalidate.
     */
    public void selectAt(float x, float y) {

        if (zeroBounds.contains(x, y)) {
            selectedIndex = 0;
            invalidate();
        } else if (oneBounds.contains(x, y)) {
            selectedIndex = 1;
            invalidate();
        } else if (twoBounds.contains(x, y)) {
            selectedIndex = 2;
            invalidate();
        } else if (threeBounds.contains(x, y)) {
            selectedIndex = 3;
            invalidate();
        }

        // The listener fires on any call once something has been selected, even when the point
        // misses every circle or hits the current one again, and then reports the previous index.
        if (null != colorSelectListener && selectedIndex != -1) {
            colorSelectListener.onColorSelected(selectedIndex);
        }

    }

    /**
     * 根据颜色设置当前的选择
     *
     * @param colorType 颜色类型
     */
    public void setSelectColor(int colorType) {
        // Cleared first so an unrecognized color type leaves no circle selected. The listener is
        // not called here, so programmatic changes are not echoed back.
        selectedIndex = -1;
        if (colorType == ColorHelper.COLOR.TWO.ordinal()) {
            selectedIndex = 2;
        } else if (colorType == ColorHelper.COLOR.ZERO.ordinal()) {
            selectedIndex = 0;
        } else if (colorType == ColorHelper.COLOR.THREE.ordinal()) {
            selectedIndex = 3;
        } else if (colorType == ColorHelper.COLOR.ONE.ordinal()) {
            selectedIndex = 1;
        }

        invalidate();
    }

    /**
     * 颜色选择回调接口
     */
    public interface OnColorSelectListener {
        /**
         * 回调函数，返回选择的idx值
         *
         * @param idx idx值
         */
        void onColorSelected(int idx);
    }

    /**
     * Holds one listener; a later call replaces it.
     */
    public void setOnColorSelectChangeListener(OnColorSelectListener listener) {
        colorSelectListener = listener;
    }


}
