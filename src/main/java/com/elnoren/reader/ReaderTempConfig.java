/*
 * Static scratch values: the screen size fields start at -1, and tempImageFile is the fixed path
 * ReaderImageActivity reads and deletes.
 */
package com.elnoren.reader;

import android.os.Environment;

import java.io.File;

public class ReaderTempConfig {
    public static int screenWidth = -1;
    public static int screenHeight = -1;

    public static File tempImageFile = new File(Environment.getExternalStorageDirectory(), "samplevendor/iLibrary/tempImg/tempReaderImage.bmp");
}
