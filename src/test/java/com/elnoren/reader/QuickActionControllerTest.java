/*
 * Drives the quick-action popup controller against a real popup window in a started activity. It
 * shows the window, moves it and dismisses it. Each step is checked through the layout params of
 * the popup's root view and through the window's showing state.
 */
package com.elnoren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickActionControllerTest {

    @Test
    public void showsMovesAndDismissesItsWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView actions = new TextView(activity);
        final QuickActionWindow window = new QuickActionWindow(activity.getWindow().getDecorView(), actions);
        // An anonymous subclass with an instance initializer sets the inherited mQAWindow field
        // before any call, so the controller works on this test's window.
        QuickActionController controller = new QuickActionController() {
            {
                mQAWindow = window;
            }
        };
        // A controller with no window must tolerate show() without throwing.
        new QuickActionController().show();

        controller.setMode(QuickActionWindow.MODE_TOP);
        // The mode must be set before showing; the left animation both shows the window and starts
        // an animation on the content view.
        controller.showLeftAnimation();
        assertTrue(window.isShowing());
        assertNotNull(actions.getAnimation());
        // The content's root view is the popup's window view, so its params are WindowManager
        // params.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) actions.getRootView().getLayoutParams();
        // Masking keeps only the vertical part of the gravity, so horizontal flags don't affect
        // the check.
        assertEquals(Gravity.TOP, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);

        // The offset is applied to the window while it is showing, so the new y can be read back
        // at once.
        controller.setOffsetY(40);
        params = (WindowManager.LayoutParams) actions.getRootView().getLayoutParams();
        assertEquals(40, params.y);

        controller.dismiss();
        assertFalse(window.isShowing());
    }
}
