package com.elnoren.core;

import android.content.Context;

/**
 * Looks up resource ids by type and name in the app's package.
 */
public class ResourceUtils {

    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier returns 0 when this package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }
}
