/*
 * Holds one snapshot of the page layout and drawing values, and maps a page style to its text and
 * background colours through app resources. needsRelayout compares two snapshots to tell whether
 * the pages must be counted again. copy gives a snapshot that can be changed without touching its
 * source. equals and hashCode let snapshots be compared or kept in hash-based collections.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.graphics.Rect;

import com.elnoren.reader.R;

/**
 * How pages are laid out and drawn: page style (0-2 day colours, 3 night), text level, colours,
 * brightness (0-100), page size and padding (right and bottom as coordinates).
 */
public class ReaderSettings {
    private int style;
    private int textLevel;
    private int textColor;
    private int backgroundColor;
    private int brightness;
    private int width;
    private int height;
    private Rect padding = new Rect();
    /**
     * Starts at 1, so getLineSpacing yields 6 pixels until setDensity is called.
     */
    private float density = 1;

    /**
     * Indexed by style; backgroundColorFor sends any style outside this array's range to the first
     * entry.
     */
    private static final int[] BACKGROUNDS = {R.color.lib_reader_page_background, R.color.lib_reader_page_background_1,
            R.color.lib_reader_page_background_2, R.color.lib_reader_page_background_night};

    public static int textColorFor(Context context, int style) {
        // Only style 3 gets the night text colour; every other value, including ones out of range,
        // gets the day colour.
        return context.getResources().getColor(style == 3 ? R.color.lib_reader_page_text_night : R.color.lib_reader_page_text);
    }

    public static int backgroundColorFor(Context context, int style) {
        // An out-of-range style falls back to index 0, so style -1 or 7 draws with the first
        // background.
        return context.getResources().getColor(BACKGROUNDS[style >= 0 && style < BACKGROUNDS.length ? style : 0]);
    }

    /**
     * The pages must be counted again when the text level or the page size changed.
     */
    public static boolean needsRelayout(ReaderSettings last, ReaderSettings next) {
        // A change of style, colours or brightness alone returns false, e.g. switching style 0 to
        // 3 with the same text level and page size.
        return last.textLevel != next.textLevel || last.width != next.width || last.height != next.height;
    }

    public ReaderSettings copy() {
        ReaderSettings copy = new ReaderSettings();
        copy.style = style;
        copy.textLevel = textLevel;
        copy.textColor = textColor;
        copy.backgroundColor = backgroundColor;
        copy.brightness = brightness;
        copy.width = width;
        copy.height = height;
        // The Rect is duplicated so that changing the copy's padding leaves this object's padding
        // as it was; every other field is a primitive.
        copy.padding = new Rect(padding);
        copy.density = density;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReaderSettings)) {
            return false;
        }
        ReaderSettings other = (ReaderSettings) o;
        return style == other.style && textLevel == other.textLevel && textColor == other.textColor
                && backgroundColor == other.backgroundColor && brightness == other.brightness && width == other.width
                && height == other.height && padding.equals(other.padding) && density == other.density;
    }

    @Override
    public int hashCode() {
        // Uses only style, text level, width and height; objects equal under equals share these
        // four, so equal objects always hash alike.
        return ((style * 31 + textLevel) * 31 + width) * 31 + height;
    }

    public int getStyle() {
        return style;
    }

    public int getPageStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getTextLevel() {
        return textLevel;
    }

    public int getFontSize() {
        return textLevel;
    }

    public void setTextLevel(int textLevel) {
        this.textLevel = textLevel;
    }

    public int getForegroundColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Rect getPadding() {
        return padding;
    }

    public void setPadding(Rect padding) {
        this.padding = padding;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * Space between lines, in pixels.
     */
    public int getLineSpacing() {
        // Truncated to an int: density 2.75 gives 16.5, returned as 16.
        return (int) (6 * density);
    }
}
