/*
 * Finds the launcher activity from the package manager's launch intent, registers the account
 * service's binder, and builds that activity with Robolectric. It prints every visible, non-empty
 * text in the window to standard output and asserts that the decor view is shown. print walks the
 * tree depth-first and stops at any view that is not VISIBLE, so nothing inside a hidden group is
 * printed.
 */
package com.elnoren.mobile.main.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.login.ui.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the manifest's launcher runs, and what its screen shows is printed. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    @Test
    public void launcherStarts() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // Robolectric starts no service on bind: the account service's own binder is handed in.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AccountService.class),
                Robolectric.buildService(AccountService.class).create().get().onBind(null));
        // The launch intent is passed in, so the activity starts with the same intent a launcher
        // would send.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName() + ", showing:");
        print(activity.getWindow().getDecorView());
        assertTrue(activity.getWindow().getDecorView().isShown());
    }

    private static void print(View view) {
        // Returning here for INVISIBLE or GONE also skips all of that view's children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts of length 0 are skipped so blank labels add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
