package com.elnoren.reader;

import android.content.Context;

import java.io.File;

public class EpubCacheDirs {

    /**
     * getExternalCacheDir can return null when external storage is unavailable; File then resolves
     * "epub" as a relative path.
     */
    public static final File getEpubCacheDir(Context mContext) {
        return new File(mContext.getExternalCacheDir(), "epub");
    }

    public static final File getFontDir(Context mContext) {
        return new File(getEpubCacheDir(mContext), "font");
    }

    /**
     * mRoot becomes a subfolder, e.g. "abc" gives <cache>/epub/parse/abc.
     */
    public static final File getParseDir(Context mContext, String mRoot) {
        return new File(getEpubCacheDir(mContext), "parse" + File.separator + mRoot);
    }

    //获取pdzx的文件存储位置
    public static final File getPdzxCacheDir(Context mContext) {
        return new File(mContext.getExternalCacheDir(), "pdzx");
    }
    /**
     * Target for extracting pdzx archives, under <cache>/pdzx/unzip.
     */
    public static final File getUnzipDir(Context mContext){
        return new File(getPdzxCacheDir(mContext), "unzip");
    }
}
