package com.elnoren.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's small settings: the guide flag and, per book, the sync cursors that the servers
 * hand back (the bookmark cursor as the cloud file id, the note cursor as the local file id).
 */
public class ReaderPrefs {
    /**
     * Package-private so GuideHelper can write the flag.
     */
    static final String KEY_GUIDE_FLAG = "guide_flag";
    /**
     * Per-book keys are the prefix plus bookId, e.g. "cloud_file_id_" + bookId. A null bookId
     * gives "cloud_file_id_null".
     */
    private static final String KEY_CLOUD_FILE_ID = "cloud_file_id_";
    private static final String KEY_LOCAL_FILE_ID = "local_file_id_";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("creader", Context.MODE_PRIVATE);
    }

    public static int getGuideFlag(Context context) {
        return prefs(context).getInt(KEY_GUIDE_FLAG, 0);
    }

    public static long getCloudFileId(Context context, String bookId) {
        // 0 when nothing has been stored for the book.
        return prefs(context).getLong(KEY_CLOUD_FILE_ID + bookId, 0);
    }

    public static long getLocalFileId(Context context, String bookId) {
        return prefs(context).getLong(KEY_LOCAL_FILE_ID + bookId, 0);
    }

    /**
     * Keeps the bookmark sync cursor, read back by getCloudFileId.
     */
    public static void putLastValue(Context context, String bookId, long value) {
        // Writes the cloud key, the one getCloudFileId reads, despite the method's name.
        prefs(context).edit().putLong(KEY_CLOUD_FILE_ID + bookId, value).apply();
    }

    /**
     * Keeps the note sync cursor, read back by getLocalFileId.
     */
    public static void putLocalValue(Context context, String bookId, long value) {
        prefs(context).edit().putLong(KEY_LOCAL_FILE_ID + bookId, value).apply();
    }
}
