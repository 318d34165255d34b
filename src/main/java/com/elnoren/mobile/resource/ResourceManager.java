package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps the user's resource screens current: refresh tells them to reload their resources.
 */
public class ResourceManager {
    public static final String ACTION_REFRESH = "com.elnoren.mobile.resource.REFRESH";

    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    public void refresh(Context context) {
        context.sendBroadcast(new Intent(ACTION_REFRESH).setPackage(context.getPackageName()));
    }
}
