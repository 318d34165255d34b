package com.fanzhou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG into the public Pictures folder and has the media scanner add it
     * to the gallery; returns the file, or null when it cannot be written.
     */
    public static File saveToGallery(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A millisecond timestamp keeps names apart unless two saves fall in the same millisecond.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // If the folder cannot be made, opening the file below throws, and the method returns
            // null.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // 100 is the highest JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Scans only after the stream is closed, so the scanner sees the whole file.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file;
    }
}
