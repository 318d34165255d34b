package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * The cloud disk's file list of one folder (-1 is the top folder).
 */
public class CloudFileListActivity extends Activity {

    /**
     * The caller's activity starts the list, so it opens in the caller's task.
     */
    public static void start(Activity activity, int folderId) {
        activity.startActivity(new Intent(activity, CloudFileListActivity.class).putExtra("folderId", folderId));
    }
}
