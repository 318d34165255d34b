package com.elnoren.reader.util;

import android.content.Context;

import com.elnoren.reader.EpubCacheDirs;
import com.elnoren.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The reader's font file and text sizes. A text level is one of the sizes in TEXT_SIZES, in dp, and
 * is what the engine gets as its text level.
 */
public class FontUtil {

    public enum Language {
        ZH, EN
    }

    /**
     * The seven text sizes of the size slider, smallest first.
     */
    public static final int[] TEXT_SIZES = {14, 16, 18, 20, 22, 24, 26};

    private static final String FONT_FILE = "lib_reader_font.ttf";

    public static int getDefaultTextLevel() {
        // TEXT_SIZES[2] is 18.
        return TEXT_SIZES[2];
    }

    public static int getFontSize() {
        return getDefaultTextLevel();
    }

    /**
     * A level and a font size are the same number of dp.
     */
    public static int levelToFontSize(int level) {
        return level;
    }

    /**
     * The slider entry nearest to the size.
     */
    public static int fontSizeToLevel(int fontSize) {
        int level = TEXT_SIZES[0];
        for (int size : TEXT_SIZES) {
            // The strict less-than sends ties to the smaller size: 15 gives 14, not 16. Anything
            // over 26 gives 26.
            if (Math.abs(size - fontSize) < Math.abs(level - fontSize)) {
                level = size;
            }
        }
        return level;
    }

    /**
     * The font file, unpacked once from the app's resources into the font cache; null when it
     * cannot be written. Both languages use the one font.
     */
    public static String getFontPath(Context context, Language language) {
        File file = new File(EpubCacheDirs.getFontDir(context), FONT_FILE);
        // An existing file is taken as complete. A failed copy deletes its partial file, so the
        // next call writes it again.
        if (!file.exists()) {
            // The result is ignored; a failure surfaces when the output stream cannot be opened.
            file.getParentFile().mkdirs();
            try (InputStream in = context.getResources().openRawResource(R.raw.lib_reader_font);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
