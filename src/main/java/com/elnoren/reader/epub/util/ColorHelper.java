package com.elnoren.reader.epub.util;

import com.elnoren.reader.R;

/**
 * The four underline colours, each in a day and a night shade.
 */
public class ColorHelper {

    /**
     * The ordinals are the indexes into DAY and NIGHT, e.g. TWO is index 2.
     */
    public enum COLOR {
        ZERO, ONE, TWO, THREE
    }

    private static final int[] DAY = {R.color.lib_reader_mark_color_0, R.color.lib_reader_mark_color_1,
            R.color.lib_reader_mark_color_2, R.color.lib_reader_mark_color_3};
    private static final int[] NIGHT = {R.color.lib_reader_mark_color_0_night, R.color.lib_reader_mark_color_1_night,
            R.color.lib_reader_mark_color_2_night, R.color.lib_reader_mark_color_3_night};

    /**
     * The colour resource of colour index colorIndex on page style style (3 is night); an unknown
     * index gives colour ZERO.
     */
    public static int getMarkColorRes(int style, int colorIndex) {
        int[] colors = style == 3 ? NIGHT : DAY;
        // Negative or too large indexes fall back to index 0, e.g. 7 gives colour 0.
        return colorIndex >= 0 && colorIndex < colors.length ? colors[colorIndex] : colors[0];
    }
}
