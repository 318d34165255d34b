/*
 * Builds File paths for the reader's caches under the app's external cache directory: an epub tree
 * with font and parse subfolders, and a pdzx tree with an unzip subfolder. The methods only
 * compose paths; none of them creates a directory.
 */
package com.elnoren.reader;

import android.content.Context;

import java.io.File;

public class EpubCacheDirs {

    public static final File getEpubCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "epub");
    }

    public static final File getFontDir(Context context) {
        return new File(getEpubCacheDir(context), "font");
    }

    /**
     * root becomes a subfolder, e.g. "abc" gives <cache>/epub/parse/abc.
     */
    public static final File getParseDir(Context context, String root) {
        return new File(getEpubCacheDir(context), "parse" + File.separator + root);
    }

    //获取pdzx的文件存储位置
    public static final File getPdzxCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "pdzx");
    }
    public static final File getUnzipDir(Context context){
        return new File(getPdzxCacheDir(context), "unzip");
    }
}
