/*
 * Checks the QR helper end to end: a bitmap it encodes is written as PNG and decoded back to the
 * same text, an empty path gives null, and a large image is shrunk to 300 pixels high before
 * decoding.
 */
package com.elnoren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives real pixel data, which encoding and decoding a QR code need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void qrCodeRoundTrips() throws Exception {
        Bitmap bitmap = QrCodeUtil.createQRCodeBitmap("hello 123", 300);
        File png = folder.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless and ignores the quality argument, so the modules are written
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("hello 123", QrCodeUtil.scanningImage(png.getPath(), activity).getText());
        assertNull(QrCodeUtil.scanningImage("", activity));
    }

    @Test
    public void anImageTallerThanTheWindowIsScaledDownBeforeDecoding() throws Exception {
        File png = folder.newFile("big.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            QrCodeUtil.createQRCodeBitmap("hello 123", 1200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getScanBitmap is private, so reflection reaches it to check the scaled size directly.
        Method scanBitmap = QrCodeUtil.class.getDeclaredMethod("getScanBitmap", String.class, Context.class);
        scanBitmap.setAccessible(true);
        assertEquals(300, ((Bitmap) scanBitmap.invoke(null, png.getPath(), activity)).getHeight());
        // The 1200-pixel code still decodes after scaling.
        assertEquals("hello 123", QrCodeUtil.scanningImage(png.getPath(), activity).getText());
    }
}
