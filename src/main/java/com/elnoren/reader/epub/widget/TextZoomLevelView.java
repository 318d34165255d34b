/*
 * Draws a horizontal slider by hand, with a thin track, seven tick marks and a thumb bitmap, and
 * maps thumb positions to the seven text sizes in FontUtil.TEXT_SIZES. onSizeChanged derives the
 * track width and the spacing between ticks from the view width minus the thumb width, and onDraw
 * paints the track, then the ticks, then the thumb on top. While the user drags, the thumb follows
 * the finger; on release or cancel it snaps to a tick and reports that tick's size to the
 * listener. A level set before layout is kept in pendingZoomLevel and applied once stepWidth is
 * known.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.util.FontUtil;

public class TextZoomLevelView extends View {
    private static final int DEFAULT_HEIGHT_DP = 24;
    /**
     * Six intervals give seven ticks, matching the indices 0 to 6 of TEXT_SIZES used below.
     */
    private static final int ZOOM_STEP_COUNT = 6;

    /**
     * Stays 0, a fully transparent color, until setThumbBgColor is called, so the track and ticks
     * do not show before then.
     */
    private int trackColor;

    private float thumbWidth;
    private float thumbHeight;
    private float viewHeight;
    private float trackWidth;
    private float centerY;
    private float stepWidth;
    /**
     * X of the thumb bitmap's left edge in view pixels; touch handling keeps it between 0 and
     * trackWidth.
     */
    private float thumbPosition;

    /**
     * X of the first tick. With its left edge at 0, the thumb is centered on this tick.
     */
    private float trackStartX;
    private Bitmap thumbBitmap;

    /**
     * -4 marks "no level requested yet"; a requested or dragged-to level is kept so it can be
     * reapplied once the size, and so stepWidth, is known.
     */
    private int pendingZoomLevel = -4;
    private OnTextZoomLevelChangeListener zoomLevelChangeListener;

    public TextZoomLevelView(Context context) {
        this(context, null);
    }

    public TextZoomLevelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextZoomLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThumb();
    }

    private void initThumb() {
        // Thumb size is read here and again in setThumbBitmap; the track geometry in onSizeChanged
        // depends on it.
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lib_reader_white_thumb);

        thumbWidth = thumbBitmap.getWidth();
        thumbHeight = thumbBitmap.getHeight();
        thumbPosition = 0;
        trackStartX = thumbWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTrack(canvas);
        drawTicks(canvas);
        drawThumb(canvas);
    }

    /**
     * trackWidth and stepWidth are computed only in onSizeChanged. A bitmap set after layout
     * therefore changes only the drawn image and trackStartX until the next size change.
     */
    public void setThumbBitmap(Bitmap bitmap) {
        thumbBitmap = bitmap;
        thumbWidth = bitmap.getWidth();
        thumbHeight = bitmap.getHeight();
        trackStartX = thumbWidth / 2;
    }

    public void setThumbBgColor(int color) {
        trackColor = color;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        // Example: with w = 320 and a 32-px thumb, trackWidth is 288 and stepWidth is 48. The
        // ticks then fall at x = 16, 64, ..., 304, and a thumb left edge of 288 centers the thumb
        // on the last tick.
        trackWidth = w - thumbBitmap.getWidth();
        stepWidth = trackWidth / ZOOM_STEP_COUNT;
        centerY = viewHeight / 2;
        if (pendingZoomLevel != -4) {
            setAccuracyThumbPosition(pendingZoomLevel);
        }
    }

    /**
     * Builds a new Paint on every draw call; the track and tick code overwrite the white color
     * with trackColor.
     */
    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.lib_reader_thumb_white_color));
        paint.setDither(true);
        return paint;
    }

    private void drawThumb(Canvas canvas) {
        Paint thumbPaint = createPaint();
        // Centers the bitmap vertically on the track line.
        float thumbTop = (viewHeight - thumbHeight) / 2;
        canvas.drawBitmap(thumbBitmap, thumbPosition, thumbTop, thumbPaint);
    }

    private void drawTrack(Canvas canvas) {
        Paint trackPaint = createPaint();
        trackPaint.setColor(trackColor);
        // A half-height of 1 gives a 2-px bar centered on centerY. It runs from the first tick
        // center to the last.
        final float translateY = 1;
        canvas.drawRect(new RectF(thumbWidth / 2,
                centerY - translateY,
                trackWidth + thumbWidth / 2,
                centerY + translateY), trackPaint);
    }

    private void drawTicks(Canvas canvas) {
        Paint tickPaint = createPaint();
        tickPaint.setColor(trackColor);
        tickPaint.setStrokeWidth(3);
        // Each tick is 8 px tall and 3 px wide, centered on the track.
        float translateY = 4;

        float startY = centerY - translateY;
        float stopY = centerY + translateY;

        for (int i = 0; i <= ZOOM_STEP_COUNT; i++) {
            canvas.drawLine(trackStartX + stepWidth * i, startY,
                    trackStartX + stepWidth * i, stopY, tickPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // wrap_content-style specs (AT_MOST or UNSPECIFIED) are replaced by exactly 24dp, for
        // example 48 px at density 2. An EXACTLY height from the parent is kept.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension
                    (TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT_DP,
                            getContext().getResources().getDisplayMetrics()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateThumbPosition(event.getX());
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                updateThumbPosition(event.getX());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateThumbPosition(event.getX());
                snapThumbAndNotify(event.getX());
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event keeps the whole gesture in this view, so MOVE and UP events arrive
        // here after DOWN.
        return true;
    }

    /**
     * The touch x is used directly as the thumb's left edge. Example, with trackStartX 16 and
     * trackWidth 288: x = 10 gives 0, x = 300 gives 288, and x = 100 gives 100.
     */
    private void updateThumbPosition(float x) {
        if (x <= trackStartX) {
            thumbPosition = 0;
        } else if (x >= trackWidth) {
            thumbPosition = trackWidth;
        } else {
            thumbPosition = x;
        }
    }

    /**
     * Snaps from the raw event x, not the clamped position. Storing the result in pendingZoomLevel
     * lets a later size change put the thumb back on the same tick. roundToStep returns exact
     * multiples of stepWidth, so getTextZoomLevel matches one exactly.
     */
    private void snapThumbAndNotify(float x) {
        thumbPosition = roundToStep(x);
        pendingZoomLevel = getTextZoomLevel();
        if (zoomLevelChangeListener != null) {
            zoomLevelChangeListener.onLevelChanged(getTextZoomLevel());
        }
    }

    /**
     * Before layout stepWidth is 0, so every tick resolves to position 0. Storing the level first
     * lets onSizeChanged place it correctly later.
     */
    public void setTextZoomLevel(int level) {
        pendingZoomLevel = level;
        setAccuracyThumbPosition(level);
    }

    /**
     * Thumb left edge for tick i is stepWidth * i, so with thumb centering the bitmap covers tick
     * i; FontUtil.TEXT_SIZES entry i pairs with tick i. Levels matching no entry leave the thumb
     * where it is.
     */
    private void setAccuracyThumbPosition(int level) {
        if (level == FontUtil.TEXT_SIZES[0]) {
            thumbPosition = 0;
        } else if (level == FontUtil.TEXT_SIZES[1]) {
            thumbPosition = stepWidth;
        } else if (level == FontUtil.TEXT_SIZES[2]) {
            thumbPosition = stepWidth * 2;
        } else if (level == FontUtil.TEXT_SIZES[3]) {
            thumbPosition = stepWidth * 3;
        } else if (level == FontUtil.TEXT_SIZES[4]) {
            thumbPosition = stepWidth * 4;
        } else if (level == FontUtil.TEXT_SIZES[5]) {
            thumbPosition = stepWidth * 5;
        } else if (level == FontUtil.TEXT_SIZES[6]) {
            thumbPosition = stepWidth * 6;
        }
        invalidate();
    }

    /**
     * Exact float comparison, so this only recognizes positions set by setAccuracyThumbPosition or
     * roundToStep; any other position reports FontUtil.TEXT_SIZES[2].
     */
    public int getTextZoomLevel() {
        if (thumbPosition == 0) {
            return FontUtil.TEXT_SIZES[0];
        } else if (thumbPosition == stepWidth) {
            return FontUtil.TEXT_SIZES[1];
        } else if (thumbPosition == stepWidth * 2) {
            return FontUtil.TEXT_SIZES[2];
        } else if (thumbPosition == stepWidth * 3) {
            return FontUtil.TEXT_SIZES[3];
        } else if (thumbPosition == stepWidth * 4) {
            return FontUtil.TEXT_SIZES[4];
        } else if (thumbPosition == stepWidth * 5) {
            return FontUtil.TEXT_SIZES[5];
        } else if (thumbPosition == stepWidth * 6) {
            return FontUtil.TEXT_SIZES[6];
        } else {
            return FontUtil.TEXT_SIZES[2];
        }
    }

    private float roundToStep(float position) {
        // Half-step boundaries round down. Example, with stepWidth 48: x = 24 gives 0, x = 25
        // gives 48, x = 72 gives 48, x = 73 gives 96. Negative x gives 0, and x past 288 gives
        // 288.
        if ((position >= 0 && position <= stepWidth / 2) || position < 0) {
            return 0;
        } else if (position > stepWidth / 2 && position <= stepWidth) {
            return stepWidth;
        } else if (position > stepWidth && position <= 1.5 * stepWidth) {
            return stepWidth;
        } else if (position > 1.5 * stepWidth && position <= 2 * stepWidth) {
            return 2 * stepWidth;
        } else if (position > 2 * stepWidth && position <= 2.5 * stepWidth) {
            return 2 * stepWidth;
        } else if (position > 2.5 * stepWidth && position <= 3 * stepWidth) {
            return 3 * stepWidth;
        } else if (position > 3 * stepWidth && position <= 3.5 * stepWidth) {
            return 3 * stepWidth;
        } else if (position > 3.5 * stepWidth && position <= 4 * stepWidth) {
            return 4 * stepWidth;
        } else if (position > 4 * stepWidth && position <= 4.5 * stepWidth) {
            return 4 * stepWidth;
        } else if (position > 4.5 * stepWidth && position <= 5 * stepWidth) {
            return 5 * stepWidth;
        } else if (position > 5 * stepWidth && position <= 5.5 * stepWidth) {
            return 5 * stepWidth;
        } else if (position > 5.5 * stepWidth && position <= 6 * stepWidth) {
            return 6 * stepWidth;
        } else if (position > 6 * stepWidth || position >= trackWidth) {
            return 6 * stepWidth;
        } else {
            return position;
        }
    }

    /**
     * A null listener is allowed; snapThumbAndNotify checks for it before calling.
     */
    public void setOnTextZoomLevelChangeListener(OnTextZoomLevelChangeListener listener) {
        this.zoomLevelChangeListener = listener;
    }

    /**
     * Receives a FontUtil.TEXT_SIZES value, not a tick index.
     */
    public interface OnTextZoomLevelChangeListener {
        void onLevelChanged(int level);
    }
}
