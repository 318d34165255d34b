package com.elnoren.reader.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen sizes and the status and navigation bars.
 */
public class ScreenUtils {

    private static int dimen(Context context, String name) {
        // Looks up the platform's own dimension by name. It gives 0 when the platform does not
        // define it.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static boolean hasNavBar(Context context) {
        // Only checks that the platform defines a non-zero height, not that a bar is showing.
        return getNavBarHeight(context) > 0;
    }

    /**
     * The page is laid out under a translucent status bar from KitKat on.
     */
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasPlaceHolder() {
        // The placeholder exists exactly when immersive layout does, and it is as tall as the
        // status bar.
        return isImmersiveSupported();
    }

    public static int getPlaceHolderHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * Full screen or not, with the status bar drawn over the content when translucent.
     */
    public static void setupWindow(Activity activity, boolean fullScreen, boolean translucent) {
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Below KitKat the translucent request is ignored.
        if (translucent && isImmersiveSupported()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarDark(Activity activity, boolean dark) {
        // The light-status-bar flag needs Marshmallow; below it the icons stay as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // dark sets LIGHT_STATUS_BAR, which gives dark icons for light backgrounds. Other
            // visibility flags are kept.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Status bar over the page: dark icons on the light styles, light ones at night.
     */
    public static void applyStatusBar(Activity activity, boolean fullScreen, boolean night) {
        // Flags are only added, never cleared, so calling again with fullScreen false does not
        // leave full screen.
        setupWindow(activity, fullScreen, true);
        setStatusBarDark(activity, !night);
    }
}
