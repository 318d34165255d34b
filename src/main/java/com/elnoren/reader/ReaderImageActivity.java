/*
 * Shows one image in a TouchImageView, reading it from the shared temp file in ReaderTempConfig
 * and deleting that file once decoded. Layout and view ids are looked up by name at runtime, and
 * the display's pixel size is handed to the view.
 */
package com.elnoren.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.elnoren.mobile.app.BaseActivity;
import com.elnoren.core.ResourceUtils;
import com.elnoren.reader.view.TouchImageView;

import java.io.File;

public class ReaderImageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "activity_reader_image"));

        TouchImageView ivReader = findViewById(ResourceUtils.getResourceId(this, "id", "iv_reader"));
        File imgFile = ReaderTempConfig.tempImageFile;
        // When no file exists the view is left without an image but still receives the screen
        // size.
        if (imgFile.isFile()) {
            Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ivReader.setImageBitmap(bmp);

            //获取图片后就马上删除
            imgFile.delete();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //传入屏幕尺寸
        ivReader.setScreenSize( metrics.widthPixels, metrics.heightPixels);

    }

}
