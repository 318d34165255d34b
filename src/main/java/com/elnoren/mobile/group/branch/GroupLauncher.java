package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.HomeGroupContainerActivity;

/**
 * Opens a group, by its id and its board id, in the groups screen.
 */
public class GroupLauncher {

    /**
     * Starts from an Activity context, so no new-task flag is needed. Null ids are passed on as
     * null extras.
     */
    public static void launch(Activity activity, String groupId, String bbsid, String folderId) {
        Intent intent = new Intent(activity, HomeGroupContainerActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("bbsid", bbsid);
        intent.putExtra("folderId", folderId);
        activity.startActivity(intent);
    }
}
