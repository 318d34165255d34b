/*
 * Tests UserAvatarViewerActivity against a real HTTP server on a free local port that serves one
 * 40 by 30 red PNG. The activity loads the URL given in the "args" bundle and hides its progress
 * bar when loading is done. A single tap closes it, and a long press shows a popup whose save
 * button writes the image into the public Pictures directory. Native graphics mode makes bitmap
 * encoding, decoding and drawable sizes real.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserAvatarViewerActivityTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // The server is created inside open(), so each test must call open() first or this stop
        // would throw on null.
        server.stop(0);
    }

    private UserAvatarViewerActivity open() throws Exception {
        // Width and height differ, so the later width checks of 40 identify this image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // Port 0 asks the system for any free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/avatar.png", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Bundle args = new Bundle();
        args.putString("imageUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAvatarViewerActivity.class)
                .putExtra("args", args);
        UserAvatarViewerActivity activity = Robolectric.buildActivity(UserAvatarViewerActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.pbLoading);
        // Waits up to 200 rounds of 50 ms for the progress bar to become GONE, and returns even if
        // it never does.
        for (int i = 0; i < 200 && loading.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Sends a single event at the centre of the view, with the same down and event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void showsAvatarAndLongPressSavesIt() throws Exception {
        UserAvatarViewerActivity activity = open();
        View photo = activity.findViewById(R.id.ivImage);
        assertEquals(40, ((android.widget.ImageView) photo).getDrawable().getIntrinsicWidth());

        touch(photo, MotionEvent.ACTION_DOWN);
        // Holding down past the long-press timeout, with no ACTION_UP, triggers the long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btnSave).performClick();
        assertFalse(popup.isShowing());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file is expected, so the Pictures directory must be empty before the save.
        assertEquals(1, saved.length);
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void tapCloses() throws Exception {
        UserAvatarViewerActivity activity = open();
        View photo = activity.findViewById(R.id.ivImage);
        touch(photo, MotionEvent.ACTION_DOWN);
        touch(photo, MotionEvent.ACTION_UP);
        // Waiting past the double-tap timeout settles the touch as a single tap, which closes the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertTrue(activity.isFinishing());
    }
}
