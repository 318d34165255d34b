package com.elnoren.reader.util;

import android.content.Context;
import android.net.Uri;

public class PathUtils {

    /**
     * The file path of a file: uri; null for any other uri.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // content: and other schemes give null; the context is not used.
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
